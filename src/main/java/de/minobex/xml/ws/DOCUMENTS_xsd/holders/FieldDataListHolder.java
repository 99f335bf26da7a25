/*
 * A JAX-RPC holder that carries a FieldData array through its public value field as an out or
 * in-out parameter.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd.holders;

import de.minobex.xml.ws.DOCUMENTS_xsd.FieldData;

public final class FieldDataListHolder implements javax.xml.rpc.holders.Holder {
    public FieldData[] value;

    public FieldDataListHolder() {
    }

    public FieldDataListHolder(FieldData[] value) {
        this.value = value;
    }

}
