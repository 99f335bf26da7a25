package de.minobex.xml.ws.DOCUMENTS_xsd;

/**
 * Bean for the FolderDescription2 XML type; no caller reads its fields.
 */
public class FolderDescription2  implements java.io.Serializable {
    /**
     * Public no-argument constructor; the class declares no fields, so instances carry no data.
     */
    public FolderDescription2() {
    }

}
