package de.minobex.xml.ws.DOCUMENTS_xsd;

/**
 * Bean for the WorkflowPattern XML type; no caller reads its fields.
 */
public class WorkflowPattern  implements java.io.Serializable {
    /**
     * Public no-argument constructor; the class declares no fields, so instances carry no data.
     */
    public WorkflowPattern() {
    }

}
