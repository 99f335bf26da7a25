package de.minobex.xml.ws.DOCUMENTS_xsd;

/**
 * Bean for the FileStatus XML type; no caller reads its fields.
 */
public class FileStatus  implements java.io.Serializable {
    /**
     * Public no-argument constructor; the class declares no fields, so instances carry no data.
     */
    public FileStatus() {
    }

}
