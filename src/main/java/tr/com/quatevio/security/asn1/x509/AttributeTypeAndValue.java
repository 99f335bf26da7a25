/*
 * Holds one attribute as an object identifier paired with a DER value and encodes it as a
 * two-element sequence, type first.
 */
package tr.com.quatevio.security.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.DERSequence;

public class AttributeTypeAndValue extends ASN1Encodable {
	private DERObjectIdentifier type;
	private DERObject value;

	/**
	 * Null passes through as null, and an existing instance is returned unchanged.
	 */
	public static AttributeTypeAndValue getInstance(Object o) {
		if (o == null || o instanceof AttributeTypeAndValue) {
			return (AttributeTypeAndValue) o;
		}

		if (o instanceof ASN1Sequence) {
			return new AttributeTypeAndValue((ASN1Sequence) o);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	/**
	 * Element 0 must be an identifier and element 1 a DER object, or the casts throw
	 * ClassCastException.
	 */
	public AttributeTypeAndValue(ASN1Sequence seq) {
		this.type = (DERObjectIdentifier) seq.getObjectAt(0);
		this.value = (DERObject) seq.getObjectAt(1);
	}

	public AttributeTypeAndValue(DERObjectIdentifier type, DERObject value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * Writes type then value, the same order the sequence constructor reads them.
	 */
	public DERObject toASN1Object() {
		DERSequence seq = new DERSequence();
		seq.addObject(this.type);
		seq.addObject(this.value);

		return seq;
	}

	public DERObjectIdentifier getType() {
		return this.type;
	}

	public DERObject getValue() {
		return this.value;
	}
}
