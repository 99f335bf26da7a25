/*
 * Axis client locator that builds stubs for the two ports of the CRL web service, each port
 * keeping its own mutable endpoint address and port name. The no-argument getters parse the stored
 * address into a URL and delegate to the URL overloads, which construct a stub bound to this
 * service and stamp it with the current port name. The generic JAX-RPC entry points getPort and
 * setEndpointAddress dispatch on a port's local name to these per-port methods. A stub receives
 * its URL when it is built, so later address changes affect only stubs created afterwards.
 */
package tr.com.quatevio.crl;

public class CrlServiceLocator extends org.apache.axis.client.Service implements CrlService {

/**
 * CRL Service
 */

    public CrlServiceLocator() {
    }


    /**
     * Hands the engine configuration to the Axis base service, so stubs built with this locator
     * run under it.
     */
    public CrlServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * Delegates to the Axis base constructor that works from a WSDL location and a service QName;
     * its failures surface as ServiceException.
     */
    public CrlServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for CrlServiceSoap12
    private java.lang.String CrlServiceSoap12_address = "http://192.168.2.2:81/crl/crl.asmx";

    public java.lang.String getCrlServiceSoap12Address() {
        return CrlServiceSoap12_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String CrlServiceSoap12WSDDServiceName = "CrlServiceSoap12";

    public java.lang.String getCrlServiceSoap12WSDDServiceName() {
        return CrlServiceSoap12WSDDServiceName;
    }

    public void setCrlServiceSoap12WSDDServiceName(java.lang.String name) {
        CrlServiceSoap12WSDDServiceName = name;
    }

    /**
     * Reads the address field at call time, so a prior setCrlServiceSoap12EndpointAddress takes
     * effect here.
     */
    public CrlServiceSoap getCrlServiceSoap12() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(CrlServiceSoap12_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getCrlServiceSoap12(endpoint);
    }

    public CrlServiceSoap getCrlServiceSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            CrlServiceSoap12Stub _stub = new CrlServiceSoap12Stub(portAddress, this);
            // The port name comes from the WSDD name field as it stands now, so
            // setCrlServiceSoap12WSDDServiceName changes what later stubs report.
            _stub.setPortName(getCrlServiceSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault during stub construction is not rethrown; callers get null and must
            // check for it.
            return null;
        }
    }

    /**
     * Stubs already built keep the URL they were given; only later getters see the new address.
     */
    public void setCrlServiceSoap12EndpointAddress(java.lang.String address) {
        CrlServiceSoap12_address = address;
    }


    // Use to get a proxy class for CrlServiceSoap
    private java.lang.String CrlServiceSoap_address = "http://192.168.2.2:81/crl/crl.asmx";

    public java.lang.String getCrlServiceSoapAddress() {
        return CrlServiceSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String CrlServiceSoapWSDDServiceName = "CrlServiceSoap";

    public java.lang.String getCrlServiceSoapWSDDServiceName() {
        return CrlServiceSoapWSDDServiceName;
    }

    public void setCrlServiceSoapWSDDServiceName(java.lang.String name) {
        CrlServiceSoapWSDDServiceName = name;
    }

    /**
     * Same flow as the SOAP12 pair above, but using this port's own address and name fields.
     */
    public CrlServiceSoap getCrlServiceSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(CrlServiceSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getCrlServiceSoap(endpoint);
    }

    public CrlServiceSoap getCrlServiceSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            CrlServiceSoapStub _stub = new CrlServiceSoapStub(portAddress, this);
            _stub.setPortName(getCrlServiceSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // As with the other port, an AxisFault yields null instead of an exception.
            return null;
        }
    }

    public void setCrlServiceSoapEndpointAddress(java.lang.String address) {
        CrlServiceSoap_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // isAssignableFrom accepts CrlServiceSoap itself or any subinterface; a match yields a
            // stub for the SOAP12 port at its current address.
            if (CrlServiceSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                CrlServiceSoap12Stub _stub = new CrlServiceSoap12Stub(new java.net.URL(CrlServiceSoap12_address), this);
                _stub.setPortName(getCrlServiceSoap12WSDDServiceName());
                return _stub;
            }
            if (CrlServiceSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                CrlServiceSoapStub _stub = new CrlServiceSoapStub(new java.net.URL(CrlServiceSoap_address), this);
                _stub.setPortName(getCrlServiceSoapWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // Any failure inside, including a malformed address, is rethrown as ServiceException
            // with the original as cause; a null interface ends here too, since isAssignableFrom
            // throws NullPointerException for it.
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
        // With no port name, the choice rests on the interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a QName from any namespace with one of these local
        // names selects that port.
        if ("CrlServiceSoap12".equals(inputPortName)) {
            return getCrlServiceSoap12();
        }
        else if ("CrlServiceSoap".equals(inputPortName)) {
            return getCrlServiceSoap();
        }
        else  {
            // For an unknown local name, the interface-based stub is used but relabelled with the
            // caller's full QName instead of the configured WSDD name.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // A new QName on each call; it is equal by namespace and local part to any other built the
        // same way.
        return new javax.xml.namespace.QName("http://crl.quatevio.com.tr/", "CrlService");
    }

    /**
     * Built on the first getPorts call and reused afterwards, so the two port QNames are created
     * once per locator.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://crl.quatevio.com.tr/", "CrlServiceSoap12"));
            ports.add(new javax.xml.namespace.QName("http://crl.quatevio.com.tr/", "CrlServiceSoap"));
        }
        // Iteration follows HashSet order, not the order the two ports were added.
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Exact, case-sensitive comparison; a null portName matches neither branch and is reported as an
// unknown port.
if ("CrlServiceSoap12".equals(portName)) {
            setCrlServiceSoap12EndpointAddress(address);
        }
        else 
if ("CrlServiceSoap".equals(portName)) {
            setCrlServiceSoapEndpointAddress(address);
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
        // Only the local part is passed on, so the namespace is ignored; a null QName throws
        // NullPointerException before any dispatch.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
