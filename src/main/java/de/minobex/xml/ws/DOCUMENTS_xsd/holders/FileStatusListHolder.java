/*
 * A JAX-RPC holder that carries a FileStatus array through its public value field as an out or
 * in-out parameter.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd.holders;

import de.minobex.xml.ws.DOCUMENTS_xsd.FileStatus;

public final class FileStatusListHolder implements javax.xml.rpc.holders.Holder {
    public FileStatus[] value;

    public FileStatusListHolder() {
    }

    public FileStatusListHolder(FileStatus[] value) {
        this.value = value;
    }

}
