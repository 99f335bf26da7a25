/*
 * Axis client locator that builds UploadSoapStub and UploadSoap12Stub clients for the upload
 * service. Each port keeps a mutable endpoint address and port name. The no-argument getters parse
 * the stored address into a URL and delegate to the URL overloads, which build the stub and tag it
 * with the port name. getPort resolves a stub by port name or by interface. setEndpointAddress
 * only changes the address used for stubs created afterwards.
 */
package tr.com.quatevio.eimza.upload;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class UploadLocator extends Service implements Upload {

    public UploadLocator() {
    }


    public UploadLocator(EngineConfiguration config) {
        super(config);
    }

    public UploadLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for UploadSoap
    private String UploadSoap_address = "http://upload.example:81/UploadService/Upload.asmx";

    /**
     * Returns the current value, which setUploadSoapEndpointAddress or setEndpointAddress may have
     * replaced.
     */
    public String getUploadSoapAddress() {
        return UploadSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private String UploadSoapWSDDServiceName = "UploadSoap";

    public String getUploadSoapWSDDServiceName() {
        return UploadSoapWSDDServiceName;
    }

    public void setUploadSoapWSDDServiceName(String name) {
        UploadSoapWSDDServiceName = name;
    }

    public UploadSoap getUploadSoap() throws ServiceException {
       URL endpoint;
        try {
            // The stored address is parsed on every call, so a malformed one surfaces here as a
            // ServiceException.
            endpoint = new URL(UploadSoap_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getUploadSoap(endpoint);
    }

    public UploadSoap getUploadSoap(URL portAddress) throws ServiceException {
      try {
        // If stub creation raises AxisFault, the method returns null instead of throwing, so
        // callers must check for null.
        UploadSoapStub _stub = new UploadSoapStub(portAddress, this);
        _stub.setPortName(getUploadSoapWSDDServiceName());
        return _stub;
      }
      catch (AxisFault e) {
        return null;
      }
    }

    /**
     * Affects only stubs created after this call.
     */
    public void setUploadSoapEndpointAddress(String address) {
        UploadSoap_address = address;
    }


    // Use to get a proxy class for UploadSoap12
    private String UploadSoap12_address = "http://upload.example:81/UploadService/Upload.asmx";

    public String getUploadSoap12Address() {
        return UploadSoap12_address;
    }

    // The WSDD service name defaults to the port name.
    private String UploadSoap12WSDDServiceName = "UploadSoap12";

    public String getUploadSoap12WSDDServiceName() {
        return UploadSoap12WSDDServiceName;
    }

    public void setUploadSoap12WSDDServiceName(String name) {
        UploadSoap12WSDDServiceName = name;
    }

    public UploadSoap getUploadSoap12() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(UploadSoap12_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        // Same flow as getUploadSoap, using the UploadSoap12 address.
        return getUploadSoap12(endpoint);
    }

    public UploadSoap getUploadSoap12(URL portAddress) throws ServiceException {
      try {
        // As in getUploadSoap, an AxisFault yields null.
        UploadSoap12Stub _stub = new UploadSoap12Stub(portAddress, this);
        _stub.setPortName(getUploadSoap12WSDDServiceName());
        return _stub;
      }
      catch (AxisFault e) {
        return null;
      }
    }

    public void setUploadSoap12EndpointAddress(String address) {
        UploadSoap12_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
      try {
        // Any interface assignable to UploadSoap gets an UploadSoapStub at the current UploadSoap
        // address.
        if (UploadSoap.class.isAssignableFrom(serviceEndpointInterface)) {
          UploadSoapStub _stub = new UploadSoapStub(new URL(UploadSoap_address), this);
          _stub.setPortName(getUploadSoapWSDDServiceName());
          return _stub;
        }
        if (UploadSoap.class.isAssignableFrom(serviceEndpointInterface)) {
          UploadSoap12Stub _stub = new UploadSoap12Stub(new URL(UploadSoap12_address), this);
          _stub.setPortName(getUploadSoap12WSDDServiceName());
          return _stub;
        }
      }
      catch (Throwable t) {
        // Any failure in the block, such as a malformed address, is wrapped in ServiceException.
        throw new ServiceException(t);
      }
      // Reached when the interface is not UploadSoap or a subtype of it.
      throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        // With no port name, the lookup falls back to matching by interface.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the namespace of portName is ignored.
        if ("UploadSoap".equals(inputPortName)) {
            return getUploadSoap();
        }
        else if ("UploadSoap12".equals(inputPortName)) {
            return getUploadSoap12();
        }
        else  {
            // For an unknown port name, the stub is found by interface and then relabeled with the
            // caller's QName.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        // Namespace and local name that identify this service.
        return new QName("http://upload.eimza.quatevio.com.tr/", "Upload");
    }

    /**
     * Built lazily by getPorts.
     */
    private HashSet ports = null;

    public Iterator getPorts() {
        // Filled on the first call and reused on later calls; both port names share the service
        // namespace.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://upload.eimza.quatevio.com.tr/", "UploadSoap"));
            ports.add(new QName("http://upload.eimza.quatevio.com.tr/", "UploadSoap12"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        // Port names must match exactly, including case.
        if ("UploadSoap".equals(portName)) {
            setUploadSoapEndpointAddress(address);
        }
        else 
if ("UploadSoap12".equals(portName)) {
            setUploadSoap12EndpointAddress(address);
        }
        else
{ // Unknown Port Name
            // An unknown name throws rather than being silently ignored.
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // The namespace is dropped; only the local part selects the port.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
