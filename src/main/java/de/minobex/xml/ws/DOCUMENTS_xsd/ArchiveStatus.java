package de.minobex.xml.ws.DOCUMENTS_xsd;

/**
 * Bean for the ArchiveStatus XML type; no caller reads its fields.
 */
public class ArchiveStatus  implements java.io.Serializable {
    /**
     * Public no-argument constructor; the class declares no fields, so instances carry no data.
     */
    public ArchiveStatus() {
    }

}
