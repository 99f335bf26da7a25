/*
 * Wraps an OCTET STRING as a content identifier and returns that same string as its ASN.1 form.
 */
package tr.com.quatevio.security.asn1.ess;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;

public class ContentIdentifier 
	extends ASN1Encodable{
	
	
	ASN1OctetString value;
	
	public static ContentIdentifier getInstance(Object o) {
        // A null argument returns null instead of throwing.
        if (o == null || o instanceof ContentIdentifier) {
            return (ContentIdentifier) o;
        }

        if (o instanceof ASN1OctetString) {
            return new ContentIdentifier((ASN1OctetString) o);
        }

        throw new IllegalArgumentException(
                "unknown object in 'ContentIdentifier' factory : "
                        + o.getClass().getName() + ".");
    }
	/**
    *<pre>
    *     ContentIdentifier :: OCTET STRING
    *</pre>
    */
	public ContentIdentifier(ASN1OctetString value){
		this.value = value;
	}
	
	public ContentIdentifier(byte[] value) {
		// Raw bytes are wrapped in a DEROctetString, so both constructors end up storing an octet
		// string.
		this(new DEROctetString(value));
	}

    public ASN1OctetString getValue(){
    	return this.value;
    }
    
    public DERObject toASN1Object() { 
    	// The stored octet string itself is returned, so the encoding carries exactly the bytes
    	// that were supplied.
    	return value;
    } 
}
