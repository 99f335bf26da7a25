/*
 * A serializable bean that pairs a RegisterDescription (stdForwarding) with a WorkflowIdent
 * (workflow) and maps to the XML type FileTypeWorkflowInfo in the DOCUMENTS.xsd namespace. The
 * static block builds the Axis TypeDesc that binds each field to an element name. getSerializer
 * and getDeserializer hand that TypeDesc to the Axis bean serializer and deserializer. equals and
 * hashCode both use the two fields, treat null as a value, and keep per-instance flags under
 * synchronization to stop endless recursion through object graphs that refer back to themselves.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd;

public class FileTypeWorkflowInfo  implements java.io.Serializable {
    private RegisterDescription stdForwarding;

    private WorkflowIdent workflow;

    public FileTypeWorkflowInfo() {
    }

    public FileTypeWorkflowInfo(
           RegisterDescription stdForwarding,
           WorkflowIdent workflow) {
           this.stdForwarding = stdForwarding;
           this.workflow = workflow;
    }


    /**
     * Gets the stdForwarding value for this FileTypeWorkflowInfo.
     * 
     * @return stdForwarding
     */
    public RegisterDescription getStdForwarding() {
        return stdForwarding;
    }


    /**
     * Sets the stdForwarding value for this FileTypeWorkflowInfo.
     * 
     * @param stdForwarding
     */
    public void setStdForwarding(RegisterDescription stdForwarding) {
        this.stdForwarding = stdForwarding;
    }


    /**
     * Gets the workflow value for this FileTypeWorkflowInfo.
     * 
     * @return workflow
     */
    public WorkflowIdent getWorkflow() {
        return workflow;
    }


    /**
     * Sets the workflow value for this FileTypeWorkflowInfo.
     * 
     * @param workflow
     */
    public void setWorkflow(WorkflowIdent workflow) {
        this.workflow = workflow;
    }

    /**
     * Holds the object being compared while equals runs, so a nested call on the same instance can
     * be recognised; it is null between calls.
     */
    private Object __equalsCalc = null;
    @Override
	public synchronized boolean equals(Object obj) {
        // instanceof is false for null, so a null argument returns false here.
        if (!(obj instanceof FileTypeWorkflowInfo)) return false;
        FileTypeWorkflowInfo other = (FileTypeWorkflowInfo) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A nested equals call that reaches this instance during the same comparison answers by
        // identity instead of recursing again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both sides are null, or when this side is non-null and equals
        // the other's value.
        _equals = true && 
            ((this.stdForwarding==null && other.getStdForwarding()==null) || 
             (this.stdForwarding!=null &&
              this.stdForwarding.equals(other.getStdForwarding()))) &&
            ((this.workflow==null && other.getWorkflow()==null) || 
             (this.workflow!=null &&
              this.workflow.equals(other.getWorkflow())));
        // Cleared so the next call runs a full comparison.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs; a nested call made during that time returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    @Override
	public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field, so a bean with both fields null
        // hashes to 1.
        int _hashCode = 1;
        if (getStdForwarding() != null) {
            _hashCode += getStdForwarding().hashCode();
        }
        if (getWorkflow() != null) {
            _hashCode += getWorkflow().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(FileTypeWorkflowInfo.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "FileTypeWorkflowInfo"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("stdForwarding");
        elemField.setXmlName(new javax.xml.namespace.QName("", "StdForwarding"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "RegisterDescription"));
        // Both elements are declared non-nillable in the XML mapping.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workflow");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Workflow"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "WorkflowIdent"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // The serializer reads the field-to-element mapping from the typeDesc filled in by the
        // static block.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
