/*
 * A JAX-RPC holder that carries a FolderFile array through its public value field as an out or
 * in-out parameter.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd.holders;

import de.minobex.xml.ws.DOCUMENTS_xsd.FolderFile;

public final class FolderFileListHolder implements javax.xml.rpc.holders.Holder {
    public FolderFile[] value;

    public FolderFileListHolder() {
    }

    public FolderFileListHolder(FolderFile[] value) {
        this.value = value;
    }

}
