package de.minobex.xml.ws.DOCUMENTS_xsd;

/**
 * Bean for the MonitorEntry XML type; no caller reads its fields.
 */
public class MonitorEntry  implements java.io.Serializable {
    /**
     * Public no-argument constructor; the class declares no fields, so instances carry no data.
     */
    public MonitorEntry() {
    }

}
