/*
 * A JAX-RPC holder that carries one FileStatus through its public value field as an out or in-out
 * parameter.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd.holders;

import de.minobex.xml.ws.DOCUMENTS_xsd.FileStatus;

public final class FileStatusHolder implements javax.xml.rpc.holders.Holder {
    public FileStatus value;

    public FileStatusHolder() {
    }

    public FileStatusHolder(FileStatus value) {
        this.value = value;
    }

}
