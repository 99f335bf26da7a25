/*
 * Holds a single name/value string pair as an Axis bean for the FieldData type in the
 * DOCUMENTS.xsd namespace. The static initializer registers both properties in a shared TypeDesc
 * as unqualified xsd:string elements named Name and Value. getSerializer and getDeserializer pass
 * that descriptor to Axis's bean serializer and deserializer, which read and write the pair
 * through the getters and setters.
 */
package de.minobex.xml.ws.DOCUMENTS_xsd;

/**
 * Bean for the FieldData XML type; typeDesc below maps its fields to unqualified elements for Axis
 * serialization.
 */
public class FieldData  implements java.io.Serializable {
    private java.lang.String name;

    private java.lang.String value;

    public FieldData() {
    }

    public FieldData(
           java.lang.String name,
           java.lang.String value) {
           this.name = name;
           this.value = value;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(FieldData.class, true);

    static {
        // The QName's local part must equal the schema type name; Axis uses it to resolve
        // FieldData in a payload.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "FieldData"));
        // The field name "name" must match the getName/setName property, or the bean serializer
        // cannot reach the value.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Marked as not nillable, so the element is not declared to accept xsi:nil.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("value");
        elemField.setXmlName(new javax.xml.namespace.QName("", "Value"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
        // Builds a fresh serializer per call around the shared static typeDesc; mechType is
        // ignored.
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
        // Mirrors getSerializer: the deserializer fills a new FieldData through its setters, using
        // the same field-to-element mapping.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
