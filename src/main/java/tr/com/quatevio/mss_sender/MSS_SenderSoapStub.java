/*
 * Sends the four mobile-signature operations as SOAP 1.1 calls through Axis. A static table of
 * operation descriptors, filled once at class load, fixes each operation's parameters, return type
 * and style; the constructor records which bean classes map to which XML types, and createCall
 * copies the stub's endpoint, credentials, timeout and properties onto a fresh Call, registering
 * the type mappings on the first call only. Each operation method sets its descriptor, SOAPAction
 * and literal encoding, invokes with arguments in descriptor order and turns the reply into the
 * result type, failing fast when no endpoint is set.
 */
package tr.com.quatevio.mss_sender;

/**
 * Axis stub for the MSS_SenderSoap port (document/literal, wrapped).
 * Namespace of the operations, their elements and the result types: http://mss_sender.quatevio.com.tr/ ;
 * SOAPAction is the namespace followed by the operation name; each response element is the
 * operation name followed by "Response" and holds one element named after the operation followed
 * by "Result" (HashResult or SignatureResult, whose fields are elements of the same namespace).
 */
public class MSS_SenderSoapStub extends org.apache.axis.client.Stub implements tr.com.quatevio.mss_sender.MSS_SenderSoap {
    /**
     * These four vectors run in parallel: entry i of each describes one mapped type, its class,
     * its XML name, its serializer factory and its deserializer factory, so they are always added
     * to together.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Indexed 0 to 3 in the order the descriptors are built, and each operation method picks its
     * entry by that fixed index.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        // The length must match the number of descriptors _initOperationDesc1 stores, or the last
        // store fails during class initialisation.
        _operations = new org.apache.axis.description.OperationDesc[4];
        _initOperationDesc1();
    }

    /**
     * Adds parameters in the order the service expects them; the operation methods build their
     * argument arrays in this same order.
     */
    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("getHashForGsmOperator");
        // Sent as xsd:base64Binary; omittable lets a null array be left out of the request.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "data"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "base64Binary"), byte[].class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "gsmNo"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        // operator is a primitive int, so it can never be null and is not marked omittable.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "operator"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        // The reply is read into HashResult, found inside the element named by the return QName.
        oper.setReturnType(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "HashResult"));
        oper.setReturnClass(tr.com.quatevio.mss_sender.HashResult.class);
        oper.setReturnQName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "getHashForGsmOperatorResult"));
        // Wrapped style with literal use: the parameters become child elements of one element
        // named after the operation.
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[0] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        // Same parameter list and return type as operation 0; only the name and result element
        // differ.
        oper.setName("getHashForSignedDataForGsmOperator");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "data"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "base64Binary"), byte[].class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "gsmNo"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "operator"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "HashResult"));
        oper.setReturnClass(tr.com.quatevio.mss_sender.HashResult.class);
        oper.setReturnQName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "getHashForSignedDataForGsmOperatorResult"));
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[1] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        // Takes the display text and the apTransId, both omittable strings, and returns a
        // SignatureResult.
        oper.setName("getSignature");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "displayMessage"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "apTransId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "SignatureResult"));
        oper.setReturnClass(tr.com.quatevio.mss_sender.SignatureResult.class);
        oper.setReturnQName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "getSignatureResult"));
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[2] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        // Same shape as getSignature, under its own name and result element.
        oper.setName("addSignature");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "displayMessage"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "apTransId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "SignatureResult"));
        oper.setReturnClass(tr.com.quatevio.mss_sender.SignatureResult.class);
        oper.setReturnQName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "addSignatureResult"));
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[3] = oper;

    }

    /**
     * This stub starts with no endpoint, so each operation throws NoEndPointException unless one
     * is set later.
     */
    public MSS_SenderSoapStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    public MSS_SenderSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         // Every operation method checks this field before building a call.
         super.cachedEndpoint = endpointURL;
    }

    public MSS_SenderSoapStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            // A null service gets a fresh Axis Service, so the stub can still work without a
            // locator.
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
            java.lang.Class cls;
            javax.xml.namespace.QName qName;
            java.lang.Class beansf = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            java.lang.Class beandf = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            // The QName must equal the one HashResult's own type metadata declares, so replies
            // deserialize into that bean.
            qName = new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "HashResult");
            cachedSerQNames.add(qName);
            cls = tr.com.quatevio.mss_sender.HashResult.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            // SignatureResult is registered the same way, with the same bean factories.
            qName = new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "SignatureResult");
            cachedSerQNames.add(qName);
            cls = tr.com.quatevio.mss_sender.SignatureResult.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

    }

    /**
     * A new Call is built for every operation, so stub-level settings are copied on each time;
     * session, credentials, endpoint, timeout and port name are copied only when they are set.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            // maintainSessionSet tells whether a session choice was made at all; otherwise the
            // Call keeps its own default.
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
            // Each cached property is copied onto the call under the same key.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // The type mappings go into the service's registry, so they are registered on the
            // first call only.
            synchronized (this) {
                // firstCall() holds only once per stub, and the lock keeps two threads from
                // registering the mappings together.
                if (firstCall()) {
                    // A null encoding style means literal encoding, matching the descriptors; each
                    // operation method sets it again itself.
                    _call.setEncodingStyle(null);
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        java.lang.Object x = cachedSerFactories.get(i);
                        // Entries are either factory classes or factory instances; the constructor
                        // adds only classes, so the first branch is the one taken.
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
            // Any failure, even an Error, reaches the caller as an AxisFault, which is a
            // RemoteException.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public tr.com.quatevio.mss_sender.HashResult getHashForGsmOperator(byte[] data, java.lang.String gsmNo, int operator) throws java.rmi.RemoteException {
        // Without an endpoint the method fails before a Call is built.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Index 0 must stay the getHashForGsmOperator descriptor.
        _call.setOperation(_operations[0]);
        // Turns on the SOAPAction HTTP header, whose value is set next.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://mss_sender.quatevio.com.tr/getHashForGsmOperator");
        _call.setEncodingStyle(null);
        // No xsi:type attributes are written, and with multi-reference encoding off each value is
        // written inline.
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // The operation QName names the wrapper element of the request body.
        _call.setOperationName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "getHashForGsmOperator"));

        // Headers and attachments set on the stub are added to this call before it is sent.
        setRequestHeaders(_call);
        setAttachments(_call);
        // Arguments follow the descriptor order data, gsmNo, operator; the int is boxed because
        // invoke takes objects.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {data, gsmNo, java.lang.Integer.valueOf(operator)});

        // A fault returned as a RemoteException value is thrown rather than returned.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            // Attachments from the reply are copied back to the stub.
            extractAttachments(_call);
            try {
                // Normally the deserialized bean; if the cast fails, JavaUtils.convert tries to
                // turn the value into a HashResult.
                return (tr.com.quatevio.mss_sender.HashResult) _resp;
            } catch (java.lang.Exception _exception) {
                return (tr.com.quatevio.mss_sender.HashResult) org.apache.axis.utils.JavaUtils.convert(_resp, tr.com.quatevio.mss_sender.HashResult.class);
            }
        }
    }

    public tr.com.quatevio.mss_sender.HashResult getHashForSignedDataForGsmOperator(byte[] data, java.lang.String gsmNo, int operator) throws java.rmi.RemoteException {
        // Same guard and steps as getHashForGsmOperator, using descriptor 1 and its own
        // SOAPAction.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[1]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://mss_sender.quatevio.com.tr/getHashForSignedDataForGsmOperator");
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "getHashForSignedDataForGsmOperator"));

        setRequestHeaders(_call);
        setAttachments(_call);
        // Same argument order as operation 0: data, gsmNo, boxed operator.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {data, gsmNo, java.lang.Integer.valueOf(operator)});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // The cast and its conversion fallback mirror getHashForGsmOperator.
                return (tr.com.quatevio.mss_sender.HashResult) _resp;
            } catch (java.lang.Exception _exception) {
                return (tr.com.quatevio.mss_sender.HashResult) org.apache.axis.utils.JavaUtils.convert(_resp, tr.com.quatevio.mss_sender.HashResult.class);
            }
        }
    }

    public tr.com.quatevio.mss_sender.SignatureResult getSignature(java.lang.String displayMessage, java.lang.String apTransId) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Descriptor 2 belongs to getSignature.
        _call.setOperation(_operations[2]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://mss_sender.quatevio.com.tr/getSignature");
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "getSignature"));

        setRequestHeaders(_call);
        setAttachments(_call);
        // Arguments go in the order displayMessage, apTransId.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {displayMessage, apTransId});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // Falls back to JavaUtils.convert when the reply is not already a SignatureResult.
                return (tr.com.quatevio.mss_sender.SignatureResult) _resp;
            } catch (java.lang.Exception _exception) {
                return (tr.com.quatevio.mss_sender.SignatureResult) org.apache.axis.utils.JavaUtils.convert(_resp, tr.com.quatevio.mss_sender.SignatureResult.class);
            }
        }
    }

    public tr.com.quatevio.mss_sender.SignatureResult addSignature(java.lang.String displayMessage, java.lang.String apTransId) throws java.rmi.RemoteException {
        // Same endpoint guard as the other operations.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Descriptor 3 belongs to addSignature; the rest of the call setup matches getSignature.
        _call.setOperation(_operations[3]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("http://mss_sender.quatevio.com.tr/addSignature");
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "addSignature"));

        setRequestHeaders(_call);
        setAttachments(_call);
        // Same argument order as getSignature.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {displayMessage, apTransId});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // Cast first, with conversion as the fallback.
                return (tr.com.quatevio.mss_sender.SignatureResult) _resp;
            } catch (java.lang.Exception _exception) {
                return (tr.com.quatevio.mss_sender.SignatureResult) org.apache.axis.utils.JavaUtils.convert(_resp, tr.com.quatevio.mss_sender.SignatureResult.class);
            }
        }
    }

}
