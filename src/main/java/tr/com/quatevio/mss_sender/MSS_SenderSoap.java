package tr.com.quatevio.mss_sender;

/**
 * Mobile signature service: the hash request sends the data to the operator and returns the
 * fingerprint shown on the phone; the signature request then waits for the user's signature.
 */
public interface MSS_SenderSoap extends java.rmi.Remote {
    /**
     * The returned HashResult carries the apTransId that the later signature request needs.
     */
    public tr.com.quatevio.mss_sender.HashResult getHashForGsmOperator(byte[] data, java.lang.String gsmNo, int operator) throws java.rmi.RemoteException;
    public tr.com.quatevio.mss_sender.HashResult getHashForSignedDataForGsmOperator(byte[] data, java.lang.String gsmNo, int operator) throws java.rmi.RemoteException;
    /**
     * apTransId comes from a preceding HashResult. displayMessage is passed to the service as
     * given.
     */
    public tr.com.quatevio.mss_sender.SignatureResult getSignature(java.lang.String displayMessage, java.lang.String apTransId) throws java.rmi.RemoteException;
    public tr.com.quatevio.mss_sender.SignatureResult addSignature(java.lang.String displayMessage, java.lang.String apTransId) throws java.rmi.RemoteException;
}
