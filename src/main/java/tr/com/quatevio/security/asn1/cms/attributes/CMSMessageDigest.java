/*
 * Holds a message digest as a single-valued CMS attribute value under the PKCS#9 message-digest
 * OID. Construction takes either an ASN.1 octet string or raw bytes, which are wrapped in a DER
 * octet string. toASN1Object hands back that octet string as the encoded value, while
 * getMessageDigest exposes its octets.
 */
package tr.com.quatevio.security.asn1.cms.attributes;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;

public class CMSMessageDigest extends AttributeValue{

	
	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.pkcs_9_at_messageDigest;
	
	
	ASN1OctetString messageDigest;
	
	/**
	 * Dispatches on runtime type: an existing instance is returned as is, and an octet string or
	 * byte array is wrapped. Null or anything else throws IllegalArgumentException.
	 */
	public static CMSMessageDigest getInstance(Object obj) {
        if (obj instanceof CMSMessageDigest) {
            return (CMSMessageDigest) obj;
        }
        else if (obj instanceof ASN1OctetString) {
        	return new CMSMessageDigest((ASN1OctetString)obj);
        }
        else if (obj instanceof byte[]) {
        	return new CMSMessageDigest((byte[])obj);
        }
        else {
        	throw new IllegalArgumentException("unknown object in getInstance");
        }
    }
	
	public CMSMessageDigest(ASN1OctetString messageDigest) {
		this.messageDigest = messageDigest;
	}
	
	public CMSMessageDigest(byte[] bytes) {
		this.messageDigest = new DEROctetString(bytes);
	}
	
	
	
	@Override
	public DERObjectIdentifier getAttributeType() {
		return OID;
	}

	@Override
	public String getName() {

		return "CMSMessageDigest";
	}

	@Override
	public boolean multipleAllowed() {
		
		return false;
	}

	@Override
	public DERObject toASN1Object() {
		
		return messageDigest;
	}

	

	

	public byte[] getMessageDigest(){
		return messageDigest.getOctets();
	}
	
	public String toString() {
        return "CMSMessageDigest";
    }

	
}
