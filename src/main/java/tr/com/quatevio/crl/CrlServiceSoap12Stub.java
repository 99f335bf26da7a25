package tr.com.quatevio.crl;

/**
 * Axis stub for the CrlServiceSoap12 port: the CrlServiceSoap port's stub, calling with SOAP 1.2.
 */
public class CrlServiceSoap12Stub extends CrlServiceSoapStub {

    public CrlServiceSoap12Stub() throws org.apache.axis.AxisFault {
         this(null);
    }

    public CrlServiceSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         // Runs the SOAP 1.2 setup before the endpoint is stored.
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    public CrlServiceSoap12Stub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(service);
        // Set after super(), so it replaces the SOAP 1.1 value that the superclass field
        // initializer assigned.
        soapVersion = org.apache.axis.soap.SOAPConstants.SOAP12_CONSTANTS;
    }
}
