package de.minobex.xml.ws.DOCUMENTS_xsd;

/**
 * Bean for the DeleteStatus XML type; no caller reads its fields.
 */
public class DeleteStatus  implements java.io.Serializable {
    /**
     * Public no-argument constructor; the class declares no fields, so instances carry no data.
     */
    public DeleteStatus() {
    }

}
