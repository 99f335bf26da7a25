/*
 * A JAX-RPC holder that carries one FieldData through its public value field as an out or in-out
 * parameter.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd.holders;

import de.minobex.xml.ws.DOCUMENTS_xsd.FieldData;

public final class FieldDataHolder implements javax.xml.rpc.holders.Holder {
    public FieldData value;

    public FieldDataHolder() {
    }

    public FieldDataHolder(FieldData value) {
        this.value = value;
    }

}
