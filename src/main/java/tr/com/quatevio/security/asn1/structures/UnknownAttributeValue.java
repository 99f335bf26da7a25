/*
 * Holds an attribute value whose OID the factory does not recognise, keeping the raw ASN.1 object
 * so it can be re-encoded unchanged.
 */
package tr.com.quatevio.security.asn1.structures;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;

public class UnknownAttributeValue 
	extends AttributeValue
{
	
	DERObjectIdentifier oid;
	DERObject value;

	/**
	 * Package-private, so only classes in this package, such as the factory, can create instances.
	 */
	UnknownAttributeValue(DERObjectIdentifier oid, DERObject value){
		this.oid = oid;
		this.value = value;
	}
	
	
	@Override
	public DERObjectIdentifier getAttributeType() {
		// Returns the stored OID.
		return oid;
	}
	

	@Override
	public String getName() {
		// The name is the same text as toString, so it includes the OID.
		return this.toString();
	}

	@Override
	public boolean multipleAllowed() {
		return false;
	}

	@Override
	public String toString() {
		return "Unknown AttributeValue, oid: " + oid.getId();
	}


	@Override
	public DERObject toASN1Object() {
		// Returns the stored object itself rather than a re-encoded copy.
		return value;
	}	
	
	
	
}
