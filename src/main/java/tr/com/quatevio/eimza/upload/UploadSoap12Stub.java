package tr.com.quatevio.eimza.upload;

/**
 * Axis stub for the UploadSoap12 port: the UploadSoap port's stub, calling with SOAP 1.2.
 */
public class UploadSoap12Stub extends UploadSoapStub {

    public UploadSoap12Stub() throws org.apache.axis.AxisFault {
         this(null);
    }

    public UploadSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         // Set after this(service) has run, so the endpoint lands on the stub that createCall
         // copies it from on every call.
         super.cachedEndpoint = endpointURL;
    }

    public UploadSoap12Stub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(service);
        // Replaces the SOAP 1.1 default of UploadSoapStub; uploadFile hands this version to each
        // Call.
        soapVersion = org.apache.axis.soap.SOAPConstants.SOAP12_CONSTANTS;
    }
}
