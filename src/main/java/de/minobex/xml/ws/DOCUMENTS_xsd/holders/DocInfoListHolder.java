/*
 * A JAX-RPC holder that carries a DocInfo array through its public value field as an out or in-out
 * parameter.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd.holders;

import de.minobex.xml.ws.DOCUMENTS_xsd.DocInfo;

public final class DocInfoListHolder implements javax.xml.rpc.holders.Holder {
    public DocInfo[] value;

    public DocInfoListHolder() {
    }

    public DocInfoListHolder(DocInfo[] value) {
        this.value = value;
    }

}
