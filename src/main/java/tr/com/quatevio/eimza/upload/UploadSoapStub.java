/*
 * Client proxy for one remote operation that sends a file name and the file bytes and gets a
 * boolean back. The operation's metadata is built once in a static initializer and shared by all
 * instances. Each uploadFile call asks createCall for a fresh Axis Call, which copies the stub's
 * cached settings onto it; uploadFile then applies the operation and SOAP options, invokes, and
 * turns the reply into a primitive boolean. An endpoint must be in cachedEndpoint before
 * uploadFile is called, for example from the two-argument constructor.
 */
package tr.com.quatevio.eimza.upload;

/**
 * Axis stub for the UploadSoap port (document/literal, wrapped).
 * Namespace of the operation and its elements: http://upload.eimza.quatevio.com.tr/ ; SOAPAction
 * http://upload.eimza.quatevio.com.tr/uploadFile ; request element uploadFile (fileName, file as
 * base64Binary), response element uploadFileResponse/uploadFileResult (boolean).
 */
public class UploadSoapStub extends org.apache.axis.client.Stub implements tr.com.quatevio.eimza.upload.UploadSoap {
    /** The SOAP version of the calls; UploadSoap12Stub sets 1.2. */
    protected org.apache.axis.soap.SOAPConstants soapVersion = org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS;
    /**
     * These four vectors are read in parallel: index i of each describes one type mapping (Java
     * class, XML QName, serializer factory, deserializer factory), so entries must be added to all
     * four together.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Shared by every stub instance. Slot 0 holds the uploadFile operation and is filled in the
     * static initializer, before any constructor runs.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        _operations = new org.apache.axis.description.OperationDesc[1];
        _initOperationDesc1();
    }

    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("uploadFile");
        // The order in which parameters are added here is the order of the argument array in
        // uploadFile: fileName first, then file.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://upload.eimza.quatevio.com.tr/", "fileName"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        // Omittable marks the element as optional in the schema sense, so a null argument may be
        // left out of the request.
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://upload.eimza.quatevio.com.tr/", "file"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "base64Binary"), byte[].class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        oper.setReturnClass(boolean.class);
        // With the wrapped style the boolean is read from the uploadFileResult child of the
        // response wrapper.
        oper.setReturnQName(new javax.xml.namespace.QName("http://upload.eimza.quatevio.com.tr/", "uploadFileResult"));
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[0] = oper;

    }

    /**
     * Without a service the one-argument constructor creates a new Axis Service. No endpoint is
     * set, so uploadFile fails until one is supplied.
     */
    public UploadSoapStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    public UploadSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         // Set after this(service), so the service setup cannot overwrite the endpoint; createCall
         // copies it to each Call.
         super.cachedEndpoint = endpointURL;
    }

    public UploadSoapStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");

    }

    /**
     * Builds the Call for one invocation by copying each cached setting that was set on the stub
     * (session flag, credentials, endpoint, timeout, port name, properties). Changes made to the
     * stub therefore apply from the next call on.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Every cached property is copied. Keys are cast to String, so a non-String key fails
            // here and ends up in the AxisFault below.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // The type mappings go into the service's registry, so they are registered on the
            // first call only.
            synchronized (this) {
                if (firstCall()) {
                    _call.setEncodingStyle(null);
                    // Entries whose serializer is a Class use the class-based overload, factory
                    // instances use the instance overload, and anything else is skipped.
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        java.lang.Object x = cachedSerFactories.get(i);
                        if (x instanceof Class) {
                            java.lang.Class sf = (java.lang.Class)
                                 cachedSerFactories.get(i);
                            java.lang.Class df = (java.lang.Class)
                                 cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                        else if (x instanceof javax.xml.rpc.encoding.SerializerFactory) {
                            org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory)
                                 cachedSerFactories.get(i);
                            org.apache.axis.encoding.DeserializerFactory df = (org.apache.axis.encoding.DeserializerFactory)
                                 cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                    }
                }
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure, including unchecked ones, reaches the caller as an AxisFault, which is
            // a RemoteException, with the cause kept.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public boolean uploadFile(java.lang.String fileName, byte[] file) throws java.rmi.RemoteException {
        // Checked before a Call is created, so a stub without an endpoint fails at once with
        // NoEndPointException.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[0]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://upload.eimza.quatevio.com.tr/uploadFile");
        _call.setEncodingStyle(null);
        // Literal use: no xsi:type attributes are written and multi-ref encoding is turned off, so
        // every value is serialized inline in its own element.
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        // Taken per call from the field, which is how the SOAP 1.2 subclass changes the envelope
        // version without overriding this method.
        _call.setSOAPVersion(soapVersion);
        _call.setOperationName(new javax.xml.namespace.QName("http://upload.eimza.quatevio.com.tr/", "uploadFile"));

        // Headers and attachments set on the stub are attached before invoking. Reply attachments
        // are collected only after a response that is not a fault.
        setRequestHeaders(_call);
        setAttachments(_call);
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {fileName, file});

        // A RemoteException returned as the response object is rethrown instead of being
        // converted.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                return ((java.lang.Boolean) _resp).booleanValue();
            } catch (java.lang.Exception _exception) {
                // When the response is not a Boolean the cast fails, and JavaUtils.convert turns
                // it into a boolean instead.
                return ((java.lang.Boolean) org.apache.axis.utils.JavaUtils.convert(_resp, boolean.class)).booleanValue();
            }
        }
    }

}
