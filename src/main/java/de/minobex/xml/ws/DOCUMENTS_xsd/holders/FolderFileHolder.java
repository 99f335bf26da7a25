/*
 * A JAX-RPC holder that carries one FolderFile through its public value field as an out or in-out
 * parameter.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd.holders;

import de.minobex.xml.ws.DOCUMENTS_xsd.FolderFile;

public final class FolderFileHolder implements javax.xml.rpc.holders.Holder {
    public FolderFile value;

    public FolderFileHolder() {
    }

    public FolderFileHolder(FolderFile value) {
        this.value = value;
    }

}
