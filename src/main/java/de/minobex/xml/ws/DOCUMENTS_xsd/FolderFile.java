package de.minobex.xml.ws.DOCUMENTS_xsd;

/**
 * Bean for the FolderFile XML type; no caller reads its fields.
 */
public class FolderFile  implements java.io.Serializable {
    /**
     * Public no-argument constructor; the class declares no fields, so instances carry no data.
     */
    public FolderFile() {
    }

}
