/*
 * Wraps the UploadSoap stub obtained from UploadLocator, creating it lazily and keeping its
 * endpoint in step with the proxy's own _endpoint field. An endpoint given to the constructor or
 * to setEndpoint overrides the stub's address. Without one, the stub's default address is read
 * back into _endpoint.
 */
package tr.com.quatevio.eimza.upload;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

public class UploadSoapProxy implements tr.com.quatevio.eimza.upload.UploadSoap {
  private String _endpoint = null;
  private tr.com.quatevio.eimza.upload.UploadSoap uploadSoap = null;
  
  public UploadSoapProxy() {
    _initUploadSoapProxy();
  }
  
  public UploadSoapProxy(String endpoint) {
    _endpoint = endpoint;
    _initUploadSoapProxy();
  }
  
  /**
   * A ServiceException is swallowed, leaving uploadSoap null so that later calls retry.
   */
  private void _initUploadSoapProxy() {
    try {
      uploadSoap = (new tr.com.quatevio.eimza.upload.UploadLocator()).getUploadSoap();
      if (uploadSoap != null) {
        // A preset endpoint is pushed into the stub; otherwise the stub's address is copied out.
        if (_endpoint != null)
          ((Stub)uploadSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((Stub)uploadSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    // If no stub exists yet, the value is only stored and gets applied when the stub is next
    // created.
    if (uploadSoap != null)
      ((Stub)uploadSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public tr.com.quatevio.eimza.upload.UploadSoap getUploadSoap() {
    if (uploadSoap == null)
      _initUploadSoapProxy();
    return uploadSoap;
  }
  
  public boolean uploadFile(java.lang.String fileName, byte[] file) throws RemoteException{
    // Retries creation; if it still yields null, the next line throws NullPointerException.
    if (uploadSoap == null)
      _initUploadSoapProxy();
    return uploadSoap.uploadFile(fileName, file);
  }
  
  
}
