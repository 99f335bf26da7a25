/*
 * A JAX-RPC holder that carries a String array through its public value field as an out or in-out
 * parameter.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd.holders;

public final class StringListHolder implements javax.xml.rpc.holders.Holder {
    public String[] value;

    public StringListHolder() {
    }

    public StringListHolder(String[] value) {
        this.value = value;
    }

}
