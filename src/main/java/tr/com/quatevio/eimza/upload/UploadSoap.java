/*
 * Remote interface for one operation that sends a file name with its bytes and returns a boolean
 * from the service.
 */
package tr.com.quatevio.eimza.upload;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface UploadSoap extends Remote {

    public boolean uploadFile(java.lang.String fileName, byte[] file) throws RemoteException;
}
