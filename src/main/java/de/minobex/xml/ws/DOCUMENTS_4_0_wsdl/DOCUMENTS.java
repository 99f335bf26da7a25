/*
 * Declares the JAX-RPC service contract for obtaining a DOCUMENTSPortType, either at the
 * configured default address or at a caller-given URL.
 */
package de.minobex.xml.ws.DOCUMENTS_4_0_wsdl;

public interface DOCUMENTS extends javax.xml.rpc.Service {
    public java.lang.String getDOCUMENTSAddress();

    public de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSPortType getDOCUMENTS() throws javax.xml.rpc.ServiceException;

    public de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSPortType getDOCUMENTS(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
