/*
 * Serializable bean carrying a signature reply: a success flag, a message, the Base64 CMS signed
 * data and the signer's TC identity number. A static TypeDesc, built once when the class loads,
 * maps each bean property to a qualified XML element and a schema type. The serializer and
 * deserializer factories hand that shared TypeDesc to Apache Axis bean (de)serializers, which use
 * it to turn the bean into SOAP XML and back.
 */
package tr.com.quatevio.mss_sender;

/**
 * Answer to the signature request: the Base64 CMS signed data and the signer's TC identity number.
 */
public class SignatureResult  implements java.io.Serializable {
    /**
     * Primitive, so it is false until set, and it is always present when serialized.
     */
    private boolean isSuccessful;

    private java.lang.String message;

    private java.lang.String signedData;

    private java.lang.String tcKimlikNo;

    public SignatureResult() {
    }

    /**
     * The doubled prefix gives the bean property the name isSuccessful, which must match the field
     * name registered in typeDesc below.
     */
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

    public java.lang.String getSignedData() {
        return signedData;
    }

    public void setSignedData(java.lang.String signedData) {
        this.signedData = signedData;
    }

    public java.lang.String getTcKimlikNo() {
        return tcKimlikNo;
    }

    public void setTcKimlikNo(java.lang.String tcKimlikNo) {
        this.tcKimlikNo = tcKimlikNo;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SignatureResult.class, true);

    static {
        // The XML type of the whole bean; its element QNames below share this namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "SignatureResult"));
        // A new ElementDesc is created for each property, so a descriptor already added to
        // typeDesc is never changed by the later setters.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isSuccessful");
        elemField.setXmlName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "IsSuccessful"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // The flag has no minOccurs of 0 and is not nillable, so the element is required.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("message");
        elemField.setXmlName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "Message"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 makes the element optional, unlike IsSuccessful.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("signedData");
        elemField.setXmlName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "SignedData"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tcKimlikNo");
        elemField.setXmlName(new javax.xml.namespace.QName("http://mss_sender.quatevio.com.tr/", "TcKimlikNo"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single shared instance; changes made through it affect every serializer
        // built afterwards.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored; each call builds a new bean serializer over the shared typeDesc.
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
        // Mirrors getSerializer: a new bean deserializer reads elements back into properties
        // through the same field-to-QName mapping.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
