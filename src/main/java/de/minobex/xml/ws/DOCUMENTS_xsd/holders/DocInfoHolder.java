/*
 * A JAX-RPC holder that carries one DocInfo through its public value field as an out or in-out
 * parameter.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd.holders;

import de.minobex.xml.ws.DOCUMENTS_xsd.DocInfo;

public final class DocInfoHolder implements javax.xml.rpc.holders.Holder {
    public DocInfo value;

    public DocInfoHolder() {
    }

    public DocInfoHolder(DocInfo value) {
        this.value = value;
    }

}
