/*
 * Client-side service interface for an upload web service with two ports, UploadSoap and
 * UploadSoap12. Each port exposes its default address and returns a client stub for that address
 * or for a given URL.
 */
package tr.com.quatevio.eimza.upload;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface Upload extends Service {

    public java.lang.String getUploadSoapAddress();

    public UploadSoap getUploadSoap() throws ServiceException;

    public UploadSoap getUploadSoap(URL portAddress) throws ServiceException;

    public java.lang.String getUploadSoap12Address();

    public UploadSoap getUploadSoap12() throws ServiceException;

    public UploadSoap getUploadSoap12(URL portAddress) throws ServiceException;
}
