/*
 * Wraps a content-type OID as a single-valued CMS attribute value. getInstance or the constructor
 * stores the identifier, getAttributeType reports the fixed PKCS#9 content-type OID, and
 * toASN1Object returns the stored identifier itself as the encoded value.
 */
package tr.com.quatevio.security.asn1.cms.attributes;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;

public class CMSContentType extends AttributeValue{

	
	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.pkcs_9_at_contentType;
	
	DERObjectIdentifier contetntType;
	
	
	/**
	 * Returns an existing instance unchanged or wraps a bare identifier; null or any other type
	 * falls through and throws IllegalArgumentException.
	 */
	public static CMSContentType getInstance(Object obj) {
        if (obj instanceof CMSContentType) {
            return (CMSContentType) obj;
        }
        if (obj instanceof DERObjectIdentifier) {
            return new CMSContentType((DERObjectIdentifier) obj);
        }

        throw new IllegalArgumentException("unknown object in getInstance");
    }

	

	public CMSContentType(DERObjectIdentifier oid) {
		this.contetntType = oid;
	}
	
	@Override
	public DERObjectIdentifier getAttributeType() {

		return OID;
	}

	@Override
	public String getName() {

		return "CMSContentType";
	}

	@Override
	public boolean multipleAllowed() {

		return false;
	}

	@Override
	public DERObject toASN1Object() {
		return contetntType;
	}
	
	public String toString() {
        return "CMSContentType";
    }
}
