/*
 * Creates stubs for the single MSS_SenderSoap port: it turns the stored address string into a URL,
 * builds a stub bound to this locator as its service and names the port. The stored address can be
 * changed, and only stubs built afterwards see the new value.
 */
package tr.com.quatevio.mss_sender;

/**
 * Axis service locator for the MSS_SenderSoap port; the address is replaced by the proxy's
 * endpoint.
 */
public class MSS_SenderLocator extends org.apache.axis.client.Service {

    public MSS_SenderLocator() {
    }

    // Use to get a proxy class for MSS_SenderSoap
    private java.lang.String MSS_SenderSoap_address = "http://localhost/MSS_Sender/MSS_Sender.asmx";

    public java.lang.String getMSS_SenderSoapAddress() {
        return MSS_SenderSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String MSS_SenderSoapWSDDServiceName = "MSS_SenderSoap";

    public java.lang.String getMSS_SenderSoapWSDDServiceName() {
        return MSS_SenderSoapWSDDServiceName;
    }

    public tr.com.quatevio.mss_sender.MSS_SenderSoap getMSS_SenderSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(MSS_SenderSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            // A malformed stored address becomes a ServiceException before any stub exists.
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getMSS_SenderSoap(endpoint);
    }

    public tr.com.quatevio.mss_sender.MSS_SenderSoap getMSS_SenderSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            tr.com.quatevio.mss_sender.MSS_SenderSoapStub _stub = new tr.com.quatevio.mss_sender.MSS_SenderSoapStub(portAddress, this);
            _stub.setPortName(getMSS_SenderSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // A stub that fails to build yields null rather than an exception, so callers must
            // check the result.
            return null;
        }
    }

    public void setMSS_SenderSoapEndpointAddress(java.lang.String address) {
        MSS_SenderSoap_address = address;
    }

    public javax.xml.namespace.QName getServiceName() {
        // Uses the same namespace as the operations and result types.
        return new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "MSS_Sender");
    }

}
