/*
 * Implements MSS_SenderSoap by forwarding each call to a stub obtained from MSS_SenderLocator.
 * Construction builds the stub and settles the endpoint: a given endpoint overrides the stub's
 * address, otherwise the stub's default address is read back into _endpoint. Each operation
 * repeats that setup when no stub exists and then forwards.
 */
package tr.com.quatevio.mss_sender;

public class MSS_SenderSoapProxy implements tr.com.quatevio.mss_sender.MSS_SenderSoap {
  /**
   * Null until a constructor supplies one or setup reads the stub's address.
   */
  private String _endpoint = null;
  private tr.com.quatevio.mss_sender.MSS_SenderSoap mSS_SenderSoap = null;
  
  public MSS_SenderSoapProxy() {
    _initMSS_SenderSoapProxy();
  }
  
  public MSS_SenderSoapProxy(String endpoint) {
    _endpoint = endpoint;
    _initMSS_SenderSoapProxy();
  }
  
  private void _initMSS_SenderSoapProxy() {
    // A ServiceException from a malformed address is swallowed, leaving mSS_SenderSoap null.
    try {
      mSS_SenderSoap = (new tr.com.quatevio.mss_sender.MSS_SenderLocator()).getMSS_SenderSoap();
      // The locator returns null when the stub cannot be built; the endpoint is then left as it
      // was.
      if (mSS_SenderSoap != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)mSS_SenderSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)mSS_SenderSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public tr.com.quatevio.mss_sender.HashResult getHashForGsmOperator(byte[] data, java.lang.String gsmNo, int operator) throws java.rmi.RemoteException{
    // Repeats setup; the forward below needs a stub to exist after this.
    if (mSS_SenderSoap == null)
      _initMSS_SenderSoapProxy();
    return mSS_SenderSoap.getHashForGsmOperator(data, gsmNo, operator);
  }
  
  public tr.com.quatevio.mss_sender.HashResult getHashForSignedDataForGsmOperator(byte[] data, java.lang.String gsmNo, int operator) throws java.rmi.RemoteException{
    if (mSS_SenderSoap == null)
      _initMSS_SenderSoapProxy();
    return mSS_SenderSoap.getHashForSignedDataForGsmOperator(data, gsmNo, operator);
  }
  
  public tr.com.quatevio.mss_sender.SignatureResult getSignature(java.lang.String displayMessage, java.lang.String apTransId) throws java.rmi.RemoteException{
    if (mSS_SenderSoap == null)
      _initMSS_SenderSoapProxy();
    return mSS_SenderSoap.getSignature(displayMessage, apTransId);
  }
  
  public tr.com.quatevio.mss_sender.SignatureResult addSignature(java.lang.String displayMessage, java.lang.String apTransId) throws java.rmi.RemoteException{
    if (mSS_SenderSoap == null)
      _initMSS_SenderSoapProxy();
    return mSS_SenderSoap.addSignature(displayMessage, apTransId);
  }
  
  
}
