/*
 * Wrapper that lazily gets a CrlServiceSoap stub from the locator's no-argument getter and
 * forwards findCrls to it. An endpoint given to the constructor or setEndpoint overrides the
 * stub's endpoint address property; otherwise the proxy reads back the address the stub already
 * uses.
 */
package tr.com.quatevio.crl;

public class CrlServiceSoapProxy implements CrlServiceSoap {
  private String _endpoint = null;
  private CrlServiceSoap crlServiceSoap = null;
  
  public CrlServiceSoapProxy() {
    _initCrlServiceSoapProxy();
  }
  
  public CrlServiceSoapProxy(String endpoint) {
    _endpoint = endpoint;
    _initCrlServiceSoapProxy();
  }
  
  /**
   * A ServiceException is swallowed, leaving crlServiceSoap null, so getCrlServiceSoap and
   * findCrls attempt initialisation again on their next call.
   */
  private void _initCrlServiceSoapProxy() {
    try {
      crlServiceSoap = (new CrlServiceLocator()).getCrlServiceSoap();
      if (crlServiceSoap != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)crlServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)crlServiceSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    // Before a stub exists only the field is stored; a later initialisation applies it because
    // _endpoint is then non-null.
    if (crlServiceSoap != null)
      ((javax.xml.rpc.Stub)crlServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public CrlServiceSoap getCrlServiceSoap() {
    if (crlServiceSoap == null)
      _initCrlServiceSoapProxy();
    return crlServiceSoap;
  }
  
  public byte[][] findCrls(byte[] certificate, java.util.Calendar date, boolean searchParents) throws java.rmi.RemoteException{
    if (crlServiceSoap == null)
      _initCrlServiceSoapProxy();
    return crlServiceSoap.findCrls(certificate, date, searchParents);
  }
  
  
}
