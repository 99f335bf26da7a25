/*
 * Sends SOAP 1.1 document/literal requests for five server operations through Apache Axis and maps
 * the replies back to Java values and holders. A static block fills _operations with one
 * OperationDesc per supported operation, giving the element names, XML types and Java classes of
 * its parameters and result, while the constructor queues bean type mappings for the two complex
 * types in parallel vectors. Each supported method checks that an endpoint is set, gets a fresh
 * Call from createCall, which copies the stub's settings and registers the queued mappings once,
 * then attaches its OperationDesc and invokes it. A returned RemoteException is rethrown;
 * otherwise a single result comes back as the return value and several results come back through
 * holders read from the Call's output parameters.
 */
package de.minobex.xml.ws.DOCUMENTS_4_0_wsdl;

/**
 * Axis stub for the DOCUMENTS port (document/literal, wrapped), with the operations this program
 * calls: login, logout, createFile, runScript and getDocument. The others of the port type answer
 * with a fault without calling the server.
 * Namespace of the operation elements, the types and the sessionID header:
 * http://xml.minobex.de/ws/DOCUMENTS.xsd ; the request element is the operation name, the response
 * element the operation name followed by "Response"; parameters and results are unqualified
 * elements named as below (arrays are repeated elements).
 */
public class DOCUMENTSStub extends org.apache.axis.client.Stub implements de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSPortType {
    /**
     * The four vectors are parallel: index i of each describes one type mapping (XML QName, Java
     * class, serializer factory, deserializer factory). The constructor appends to all four in
     * lockstep and createCall reads them by the same index, so an entry added to one vector but
     * not the others would pair a class with the wrong QName or throw an index error.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Indexed by position, not by name: 0 login, 1 logout, 2 createFile, 3 runScript, 4
     * getDocument. Each operation method picks its descriptor with a hard-coded index, so
     * reordering the slots would send the wrong element names and types without any error.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        // The length must equal the number of slots filled below; a sixth descriptor stored at
        // index 5 would throw during class initialisation and the class would then fail to load.
        _operations = new org.apache.axis.description.OperationDesc[5];
        _initOperationDesc1();
    }

    /**
     * Each ParameterDesc takes the element QName, the direction, the XML schema type, the Java
     * class and two flags that keep the value out of the SOAP header. Parameter names use the
     * empty namespace, which gives unqualified child elements, and the order of the addParameter
     * calls is the order the operation methods must use in the Object array passed to invoke.
     */
    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("login");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "user"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        // Omittable lets a null argument be left out of the request instead of being sent as an
        // element; each of the five login strings is marked this way.
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "principal"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "passwd"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "code"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "locale"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        oper.setReturnClass(java.lang.String.class);
        // The returned string is read from the unqualified sessionId element of the response.
        oper.setReturnQName(new javax.xml.namespace.QName("", "sessionId"));
        // WRAPPED style makes Axis build one element named after the operation and put each
        // parameter inside it; LITERAL means no SOAP encoding rules are applied to the values.
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[0] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("logout");
        // No parameters and AXIS_VOID as return type, so the request is an empty wrapper and
        // nothing is read from the response.
        oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[1] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("createFile");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "fileType"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        // The FieldData entries are written by the bean mapping the constructor queues; without
        // that mapping this parameter could not be serialized.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "fields"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "FieldData"), de.minobex.xml.ws.DOCUMENTS_xsd.FieldData[].class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "addDocs"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "DocUploadData"), de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData[].class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        oper.setReturnClass(java.lang.String.class);
        // The single createFile result is taken from the unqualified fileId element.
        oper.setReturnQName(new javax.xml.namespace.QName("", "fileId"));
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[2] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("runScript");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "fileId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "name"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        // The array class String[] with the element type xsd:string describes a parameter that
        // carries several strings; the Java class, not the XML type, tells Axis to expect more
        // than one value.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "paramList"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String[].class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        // OUT parameters are not sent; after the call they appear in the Call's output map under
        // these QNames, which runScript reads back. returnStatus is not omittable because it maps
        // to the primitive int, which cannot be null.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "returnStatus"), org.apache.axis.description.ParameterDesc.OUT, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "errorMsg"), org.apache.axis.description.ParameterDesc.OUT, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "returnValue"), org.apache.axis.description.ParameterDesc.OUT, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        // With a void return type every result arrives as an OUT parameter, never through the
        // return value of invoke.
        oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[3] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("getDocument");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "fileId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "docId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        // Only fileId and docId are sent; the four OUT elements name, size, mime and data are read
        // from the output map under these same QNames.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "name"), org.apache.axis.description.ParameterDesc.OUT, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "size"), org.apache.axis.description.ParameterDesc.OUT, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "mime"), org.apache.axis.description.ParameterDesc.OUT, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), java.lang.String.class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        // base64Binary maps to byte[], so Axis decodes the text of the data element into raw
        // bytes.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "data"), org.apache.axis.description.ParameterDesc.OUT, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "base64Binary"), byte[].class, false, false);
        param.setOmittable(true);
        oper.addParameter(param);
        oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[4] = oper;

    }

    /**
     * Passes null on, so a new Axis Service is created; no endpoint is set, and each supported
     * operation throws NoEndPointException until cachedEndpoint has a value.
     */
    public DOCUMENTSStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    /**
     * The endpoint is stored after the delegated constructor has run; a null URL leaves the stub
     * without an endpoint.
     */
    public DOCUMENTSStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    /**
     * Only queues the type mappings here; they reach a registry later, in createCall.
     */
    public DOCUMENTSStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
            java.lang.Class cls;
            javax.xml.namespace.QName qName;
            // Factory classes, not instances, are stored; createCall's Class branch handles them,
            // and its SerializerFactory branch covers entries that hold instances.
            java.lang.Class beansf = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            java.lang.Class beandf = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            // DocUploadData becomes entry 0 and FieldData entry 1 of each vector; both use bean
            // (de)serialization, which maps the bean's properties to child elements.
            qName = new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "DocUploadData");
            cachedSerQNames.add(qName);
            cls = de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            qName = new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "FieldData");
            cachedSerQNames.add(qName);
            cls = de.minobex.xml.ws.DOCUMENTS_xsd.FieldData.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

    }

    /**
     * Builds a new Call per operation and copies onto it each setting cached on the stub (session
     * handling, user name, password, endpoint, timeout, port name and custom properties), so a
     * setting changed on the stub takes effect from the next call on.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            // The maintainSessionSet guard means a stub that never chose session handling leaves
            // the Call's default alone.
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
            // Every cached property is copied; a key that is not a String would throw
            // ClassCastException here, which the catch below turns into an AxisFault.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // The type mappings go into the service's registry, so they are registered on the
            // first call only.
            synchronized (this) {
                // firstCall yields true once per stub and false afterwards. Holding the stub's
                // lock keeps two threads from both seeing true, and makes a second thread wait
                // until the first has finished registering.
                if (firstCall()) {
                    // With the encoding style cleared, the mappings registered below go into the
                    // literal type mapping that the operations use.
                    _call.setEncodingStyle(null);
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        java.lang.Object x = cachedSerFactories.get(i);
                        // Entries that hold a Class are registered as factory classes, entries
                        // holding factory instances take the second branch, and an entry of
                        // neither kind is skipped without notice.
                        if (x instanceof Class) {
                            java.lang.Class sf = (java.lang.Class)
                                 cachedSerFactories.get(i);
                            java.lang.Class df = (java.lang.Class)
                                 cachedDeserFactories.get(i);
                            // The final false keeps an existing mapping for the same class and
                            // QName instead of replacing it.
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
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Returns the string the server puts in sessionId. The Object array passed to invoke must
     * follow the parameter order of _operations[0]: user, principal, passwd, code, locale.
     */
    public java.lang.String login(java.lang.String user, java.lang.String principal, java.lang.String passwd, java.lang.String code, java.lang.String locale) throws java.rmi.RemoteException {
        // Checked before a Call is made, so a missing endpoint fails without registering the type
        // mappings and without any network traffic.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // setOperation supplies parameter names, types and return handling from the descriptor;
        // invoke relies on them to build the wrapper, so it must run first.
        _call.setOperation(_operations[0]);
        // A SOAPAction header is sent, with an empty value.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        // Repeated on every call, since the clearing in createCall happens only for the first
        // Call.
        _call.setEncodingStyle(null);
        // No xsi:type attributes and no multi-ref href elements are written, as literal messages
        // carry neither.
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // The operation QName in the DOCUMENTS.xsd namespace becomes the wrapper element of the
        // SOAP body.
        _call.setOperationName(new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "login"));

        // Copies the SOAP headers and attachments held by the stub onto this Call before it is
        // sent.
        setRequestHeaders(_call);
        setAttachments(_call);
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {user, principal, passwd, code, locale});

        // invoke can hand back a RemoteException as its value instead of throwing it; rethrowing
        // it gives callers one path for failures.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            // Response attachments are moved onto the stub, where the caller can fetch them after
            // the method returns.
            extractAttachments(_call);
            try {
                // The direct cast works for a String or null; any other object raises
                // ClassCastException and is converted by JavaUtils instead.
                return (java.lang.String) _resp;
            } catch (java.lang.Exception _exception) {
                return (java.lang.String) org.apache.axis.utils.JavaUtils.convert(_resp, java.lang.String.class);
            }
        }
    }

    public java.lang.String trustedLogin(java.lang.String userName, java.lang.String passwordHash, java.lang.String domainId, java.lang.String timeZone, java.lang.String userAgent, java.lang.String trustToken) throws java.rmi.RemoteException {
        // AxisFault extends RemoteException, so this lands in the same catch blocks as a network
        // or server fault; only the message, which names the operation, tells them apart.
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: trustedLogin");
    }

    /**
     * Sends an empty logout wrapper; there is no result to convert, so success is just the absence
     * of an exception.
     */
    public void logout() throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 1 of _operations; the operation name set below must name the same operation as this
        // descriptor.
        _call.setOperation(_operations[1]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "logout"));

        setRequestHeaders(_call);
        setAttachments(_call);
        // The empty Object array matches the descriptor's zero parameters.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
        }
    }

    /**
     * Throws before any endpoint check, so it faults the same way whether or not an endpoint is
     * set.
     */
    public boolean testSession() throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: testSession");
    }

    public void getInbox(javax.xml.rpc.holders.StringHolder folderId, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FileStatusListHolder fileList) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getInbox");
    }

    public void getSentFolder(javax.xml.rpc.holders.StringHolder folderId, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FileStatusListHolder fileList) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getSentFolder");
    }

    public java.lang.String[] getTasks(java.lang.String sessionId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getTasks");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.MonitorEntry[] getMonitor(java.lang.String sessionId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getMonitor");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.WorkflowStep[] getWorkflowSteps(java.lang.String sessionId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getWorkflowSteps");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.WorkflowPattern[] getWorkflowPattern() throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getWorkflowPattern");
    }

    public void startWorkflow(java.lang.String sessionId, java.lang.String patternId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: startWorkflow");
    }

    public void cancelWorkflow(java.lang.String sessionId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: cancelWorkflow");
    }

    public java.lang.String[] getAutoText(java.lang.String sessionId, java.lang.String[] names) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getAutoText");
    }

    public java.lang.String[] getProperty(java.lang.String sessionId, java.lang.String[] keys) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getProperty");
    }

    public void getFileInfo(java.lang.String sessionId, boolean showTranslation, boolean listDocuments, java.lang.String[] params, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FieldDataListHolder fieldData, de.minobex.xml.ws.DOCUMENTS_xsd.holders.DocInfoListHolder documents, javax.xml.rpc.holders.StringHolder fileTitle, javax.xml.rpc.holders.StringHolder fileTypeId, javax.xml.rpc.holders.StringHolder folderId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getFileInfo");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.FileInfo[] getFilesInfo(java.lang.String[] fileKeys, boolean returnDocs, boolean returnFields, java.lang.String[] fileFlds, boolean showTranslation) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getFilesInfo");
    }

    public java.lang.String report(java.lang.String[] field_names, java.lang.String[] field_vals, java.lang.String[] extra_fields, java.lang.String filter, java.lang.String parentFolderId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: report");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.HitList report2(java.lang.String[] field_names, java.lang.String[] field_vals, java.lang.String[] extra_fields, java.lang.String filter, java.lang.String parentFolderId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: report2");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.HitList report3(java.lang.String[] field_names, java.lang.String[] field_vals, java.lang.String[] extra_fields, java.lang.String filter, java.lang.String parentFolderId, java.lang.String formula) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: report3");
    }

    /**
     * The four holders carry the results back; each must be non-null, since they are written only
     * after the server has answered.
     */
    public void getDocument(java.lang.String fileId, java.lang.String docId, javax.xml.rpc.holders.StringHolder name, javax.xml.rpc.holders.IntHolder size, javax.xml.rpc.holders.StringHolder mime, javax.xml.rpc.holders.ByteArrayHolder data) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 4, the last descriptor built in the static block.
        _call.setOperation(_operations[4]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "getDocument"));

        setRequestHeaders(_call);
        setAttachments(_call);
        // Only the two IN values are passed; the OUT parameters of _operations[4] have no place in
        // this array.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {fileId, docId});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            java.util.Map _output;
            // The output map holds the response's OUT elements keyed by unqualified QName, so each
            // key below must match its ParameterDesc name exactly.
            _output = _call.getOutputParams();
            try {
                // A null holder fails here with NullPointerException, which is caught, and then
                // fails again in the fallback, so the exception propagates even though the request
                // succeeded.
                name.value = (java.lang.String) _output.get(new javax.xml.namespace.QName("", "name"));
            } catch (java.lang.Exception _exception) {
                name.value = (java.lang.String) org.apache.axis.utils.JavaUtils.convert(_output.get(new javax.xml.namespace.QName("", "name")), java.lang.String.class);
            }
            try {
                // For a response whose size element holds 1024, the Integer 1024 is unboxed and
                // size.value becomes 1024 on the first try. If the element is absent, unboxing
                // null throws and the fallback is handed that same null.
                size.value = ((java.lang.Integer) _output.get(new javax.xml.namespace.QName("", "size"))).intValue();
            } catch (java.lang.Exception _exception) {
                size.value = ((java.lang.Integer) org.apache.axis.utils.JavaUtils.convert(_output.get(new javax.xml.namespace.QName("", "size")), int.class)).intValue();
            }
            try {
                mime.value = (java.lang.String) _output.get(new javax.xml.namespace.QName("", "mime"));
            } catch (java.lang.Exception _exception) {
                mime.value = (java.lang.String) org.apache.axis.utils.JavaUtils.convert(_output.get(new javax.xml.namespace.QName("", "mime")), java.lang.String.class);
            }
            try {
                // The bytes are those Axis decoded from the base64 data element; a missing element
                // leaves data.value null, as a null cast to byte[] does not throw.
                data.value = (byte[]) _output.get(new javax.xml.namespace.QName("", "data"));
            } catch (java.lang.Exception _exception) {
                data.value = (byte[]) org.apache.axis.utils.JavaUtils.convert(_output.get(new javax.xml.namespace.QName("", "data")), byte[].class);
            }
        }
    }

    public java.lang.String editFile(java.lang.String sessionId, java.lang.String fileKey, java.lang.String folderId, java.lang.String fileTypeId, de.minobex.xml.ws.DOCUMENTS_xsd.FieldData[] fieldData, de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData[] documents) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: editFile");
    }

    /**
     * Returns the fileId string from the response. fields and addDocs are serialized through the
     * bean mappings queued in the constructor, which createCall registers on the first call this
     * stub makes.
     */
    public java.lang.String createFile(java.lang.String fileType, de.minobex.xml.ws.DOCUMENTS_xsd.FieldData[] fields, de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData[] addDocs) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 2, which differs from the order in which the methods appear in this class.
        _call.setOperation(_operations[2]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "createFile"));

        setRequestHeaders(_call);
        setAttachments(_call);
        // The order fileType, fields, addDocs follows the addParameter order of _operations[2]; as
        // omittable parameters, null arrays may be left out like null strings.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {fileType, fields, addDocs});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                return (java.lang.String) _resp;
            } catch (java.lang.Exception _exception) {
                return (java.lang.String) org.apache.axis.utils.JavaUtils.convert(_resp, java.lang.String.class);
            }
        }
    }

    /**
     * Shares the FieldData and DocUploadData types with createFile but has no descriptor; only
     * createFile's three parameters are ever sent.
     */
    public java.lang.String createFile2(java.lang.String sessionId, boolean keepInInbox, de.minobex.xml.ws.DOCUMENTS_xsd.FieldData[] fieldData, de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData[] documents) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: createFile2");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.FileTypeShortDescr[] getFileTypes(boolean showTranslation) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getFileTypes");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.FileTypeDescription describeFileType(java.lang.String sessionId, java.lang.String fileTypeId, java.lang.String timezone) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: describeFileType");
    }

    public void browseFolder(java.lang.String sessionId, java.lang.String folderId, java.lang.String filename, int offset, java.lang.Integer limit, boolean withFilestatus, javax.xml.rpc.holders.StringHolder folderLevelUp, de.minobex.xml.ws.DOCUMENTS_xsd.holders.StringListHolder folderList, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FolderFileListHolder fileList, javax.xml.rpc.holders.IntHolder nrMaxEntries, javax.xml.rpc.holders.IntHolder nrReturnedEntries) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: browseFolder");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.FolderDescription getFolderStructure(java.lang.String sessionId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getFolderStructure");
    }

    /**
     * Only a SOAP fault or transport error throws; whatever returnStatus and errorMsg hold is
     * handed to the caller unchecked, so it has to inspect them itself.
     */
    public void runScript(java.lang.String fileId, java.lang.String name, java.lang.String[] paramList, javax.xml.rpc.holders.IntHolder returnStatus, javax.xml.rpc.holders.StringHolder errorMsg, javax.xml.rpc.holders.StringHolder returnValue) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 3 holds the runScript descriptor with its three IN and three OUT parameters.
        _call.setOperation(_operations[3]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setEncodingStyle(null);
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "runScript"));

        setRequestHeaders(_call);
        setAttachments(_call);
        // A null paramList is allowed, as the parameter is omittable.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {fileId, name, paramList});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            java.util.Map _output;
            _output = _call.getOutputParams();
            try {
                // returnStatus is a primitive int, so an absent element makes this first attempt
                // throw and leaves the outcome to JavaUtils.convert on null.
                returnStatus.value = ((java.lang.Integer) _output.get(new javax.xml.namespace.QName("", "returnStatus"))).intValue();
            } catch (java.lang.Exception _exception) {
                returnStatus.value = ((java.lang.Integer) org.apache.axis.utils.JavaUtils.convert(_output.get(new javax.xml.namespace.QName("", "returnStatus")), int.class)).intValue();
            }
            try {
                // errorMsg and returnValue are omittable strings and come back null when the
                // response leaves them out.
                errorMsg.value = (java.lang.String) _output.get(new javax.xml.namespace.QName("", "errorMsg"));
            } catch (java.lang.Exception _exception) {
                errorMsg.value = (java.lang.String) org.apache.axis.utils.JavaUtils.convert(_output.get(new javax.xml.namespace.QName("", "errorMsg")), java.lang.String.class);
            }
            try {
                returnValue.value = (java.lang.String) _output.get(new javax.xml.namespace.QName("", "returnValue"));
            } catch (java.lang.Exception _exception) {
                returnValue.value = (java.lang.String) org.apache.axis.utils.JavaUtils.convert(_output.get(new javax.xml.namespace.QName("", "returnValue")), java.lang.String.class);
            }
        }
    }

    public java.lang.String userInfo() throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: userInfo");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.ArchiveStatus[] archiveFiles(java.lang.String[] fileIds, boolean archiveIncomingFiles) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: archiveFiles");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.DeleteStatus[] deleteFiles(java.lang.String[] fileIds) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: deleteFiles");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.DeleteStatus[] deleteDocuments(java.lang.String sessionId, java.lang.String[] docIds) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: deleteDocuments");
    }

    public de.minobex.xml.ws.DOCUMENTS_xsd.WorkflowAction[] listPossibleActions(java.lang.String fileKey) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: listPossibleActions");
    }

    public void triggerAction(java.lang.String sessionId, java.lang.String fileKey, java.lang.String actionId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: triggerAction");
    }

    public void followUp(java.lang.String sessionId, java.util.Calendar date, boolean waitForSubsequent, java.lang.String comment) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: followUp");
    }

    public void sendFileAdHoc(java.lang.String sessionId, java.lang.String[] recipients, java.lang.String comment, java.lang.String textField, boolean transferAll) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: sendFileAdHoc");
    }

    public java.lang.String getFileId(java.lang.String sessionId) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: getFileId");
    }

    /**
     * Like every method that builds no Call, it leaves the stub's first-call state untouched, so
     * the type mappings are still registered by the next supported operation.
     */
    public de.minobex.xml.ws.DOCUMENTS_xsd.FolderDescription2[] listPublicFolders(int start, int end) throws java.rmi.RemoteException {
        throw new org.apache.axis.AxisFault("DOCUMENTS operation not offered by this client: listPublicFolders");
    }

}
