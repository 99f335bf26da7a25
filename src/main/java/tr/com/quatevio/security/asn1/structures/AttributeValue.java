/*
 * Base type for decoded attribute values: each value is ASN.1-encodable and reports its OID, a
 * display name, and whether multiple values are allowed.
 */
package tr.com.quatevio.security.asn1.structures;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERObjectIdentifier;

public abstract class AttributeValue 
	extends ASN1Encodable
{

	public abstract DERObjectIdentifier getAttributeType();
	
	public abstract String getName();

	public abstract boolean multipleAllowed();

	public abstract String toString();
	
	
}
