/*
 * Builds Axis client stubs for the DOCUMENTS port and holds the endpoint address and port name
 * that each new stub receives. getDOCUMENTS() turns the stored address string into a URL and
 * passes it to getDOCUMENTS(URL), which creates the stub and labels it with the service name.
 * getPort and the endpoint setters route through the same two fields. The address is read when a
 * stub is built, so set it before asking for a stub.
 */
package de.minobex.xml.ws.DOCUMENTS_4_0_wsdl;

public class DOCUMENTSLocator extends org.apache.axis.client.Service implements de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTS {

    public DOCUMENTSLocator() {
    }


    public DOCUMENTSLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public DOCUMENTSLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    /**
     * Default endpoint, replaced through setDOCUMENTSEndpointAddress or setEndpointAddress. It is
     * parsed each time getDOCUMENTS() or getPort(Class) builds a stub, so a malformed value fails
     * only then, as a ServiceException.
     */
    private java.lang.String DOCUMENTS_address = "http://localhost:11001";

    @Override
    public java.lang.String getDOCUMENTSAddress() {
        return DOCUMENTS_address;
    }

    /**
     * Set as the port name of every stub this locator creates through getDOCUMENTS(URL) or
     * getPort(Class).
     */
    private java.lang.String DOCUMENTSWSDDServiceName = "DOCUMENTS";

    public java.lang.String getDOCUMENTSWSDDServiceName() {
        return DOCUMENTSWSDDServiceName;
    }

    public void setDOCUMENTSWSDDServiceName(java.lang.String name) {
        DOCUMENTSWSDDServiceName = name;
    }

    @Override
    public de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSPortType getDOCUMENTS() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(DOCUMENTS_address);
        } catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getDOCUMENTS(endpoint);
    }

    @Override
    public de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSPortType getDOCUMENTS(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSStub _stub = new de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSStub(portAddress, this);
            _stub.setPortName(getDOCUMENTSWSDDServiceName());
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            // An AxisFault while building the stub yields null rather than an exception, so
            // callers of either getDOCUMENTS overload must check for null.
            return null;
        }
    }

    public void setDOCUMENTSEndpointAddress(java.lang.String address) {
        DOCUMENTS_address = address;
    }


    // Use to get a proxy class for DOCUMENTS
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Accepts DOCUMENTSPortType or any subinterface of it. A broader type such as
            // java.rmi.Remote fails this test and reaches the exception below. Any error while
            // building the stub, including a bad address, is rethrown as a ServiceException.
            if (de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSPortType.class.isAssignableFrom(serviceEndpointInterface)) {
                de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSStub _stub = new de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSStub(new java.net.URL(DOCUMENTS_address), this);
                _stub.setPortName(getDOCUMENTSWSDDServiceName());
                return _stub;
            }
        } catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a QName with local part DOCUMENTS in any namespace
        // takes this branch. The class argument is then ignored, and the result may be null.
        if ("DOCUMENTS".equals(inputPortName)) {
            return getDOCUMENTS();
        }
        else  {
            // Other names still need a matching interface. The stub is then relabelled with the
            // caller's full QName, replacing the service name that getPort(Class) set.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS-4.0.wsdl", "DOCUMENTS");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // The set is built once, on the first call, and holds the single DOCUMENTS port QName.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS-4.0.wsdl", "DOCUMENTS"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {

if ("DOCUMENTS".equals(portName)) {
            setDOCUMENTSEndpointAddress(address);
        }
        else
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // The namespace is dropped, so only the local part decides whether the port is known.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
