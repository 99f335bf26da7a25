/*
 * JAX-RPC service contract offering two ports, CrlServiceSoap12 and CrlServiceSoap, both typed as
 * CrlServiceSoap and reachable at a configured address or a caller-given URL.
 */
package tr.com.quatevio.crl;

/**
 * CRL Service
 */
public interface CrlService extends javax.xml.rpc.Service {
    public java.lang.String getCrlServiceSoap12Address();

    public CrlServiceSoap getCrlServiceSoap12() throws javax.xml.rpc.ServiceException;

    public CrlServiceSoap getCrlServiceSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
    public java.lang.String getCrlServiceSoapAddress();

    public CrlServiceSoap getCrlServiceSoap() throws javax.xml.rpc.ServiceException;

    public CrlServiceSoap getCrlServiceSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
