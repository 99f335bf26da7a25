/*
 * Carries one hash-request reply as a JavaBean and tells Axis how to map it to XML. The static
 * TypeDesc, built once at class load, pairs each bean property with a namespace-qualified element
 * and schema type; the serializer and deserializer factories both read that same descriptor, so
 * the Java names, the element names and the HashResult type name the stub registers have to stay
 * in step.
 */
package tr.com.quatevio.mss_sender;

/**
 * Answer to the hash request: the fingerprint shown on the phone and the transaction id that the signature request passes back.
 */
public class HashResult  implements java.io.Serializable {
    /**
     * Maps to the IsSuccessful element; being primitive, it reads false when never set.
     */
    private boolean isSuccessful;

    /**
     * Null until set; the Message element is optional, so a reply without it leaves this null.
     */
    private java.lang.String message;

    private java.lang.String parmakIzi;

    private java.lang.String apTransId;

    public HashResult() {
    }

    public boolean isIsSuccessful() {
        return isSuccessful;
    }

    public void setIsSuccessful(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public java.lang.String getMessage() {
        return message;
    }

    public void setMessage(java.lang.String message) {
        this.message = message;
    }

    public java.lang.String getParmakIzi() {
        return parmakIzi;
    }

    public void setParmakIzi(java.lang.String parmakIzi) {
        this.parmakIzi = parmakIzi;
    }

    public java.lang.String getApTransId() {
        return apTransId;
    }

    public void setApTransId(java.lang.String apTransId) {
        this.apTransId = apTransId;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(HashResult.class, true);

    static {
        // Same namespace and local name the stub registers for HashResult, which is how replies
        // find this bean's deserializer.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "HashResult"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Field names are bean property names, so isSuccessful pairs with isIsSuccessful and
        // setIsSuccessful, while the XML element is IsSuccessful.
        elemField.setFieldName("isSuccessful");
        elemField.setXmlName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "IsSuccessful"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // Unlike the three string elements below, no minOccurs of 0 is set for this one.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("message");
        elemField.setXmlName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "Message"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 marks the Message element as optional.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parmakIzi");
        elemField.setXmlName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "ParmakIzi"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("apTransId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "ApTransId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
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
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanSerializer on each call from the shared typeDesc; mechType is not used.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Reading works the same way: a BeanDeserializer driven by typeDesc fills the bean through
        // its properties.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
