/*
 * Signed attribute value holding an ETSI CAdES commitment type indication. It is built from a
 * dotted OID string or parsed from an encoded value, and it encodes as the BouncyCastle
 * CommitmentTypeIndication it wraps. Each attribute carries exactly one value.
 */
package tr.com.quatevio.security.asn1.esf.attributes;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;

/**
 * Commitment type indication attribute (ETSI CAdES), holding the commitment type OID.
 */
public class CommitmentTypeIndicationAttr extends AttributeValue {

	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_commitmentType;

	private CommitmentTypeIndication commitmentTypeIndication;

	public CommitmentTypeIndicationAttr(String commitmentTypeId) {
		// The string must be a dotted OID, or the DERObjectIdentifier constructor throws
		// IllegalArgumentException. The indication is built without qualifiers.
		this.commitmentTypeIndication = new CommitmentTypeIndication(new DERObjectIdentifier(commitmentTypeId));
	}

	private CommitmentTypeIndicationAttr(CommitmentTypeIndication commitmentTypeIndication) {
		this.commitmentTypeIndication = commitmentTypeIndication;
	}

	public static CommitmentTypeIndicationAttr getInstance(DEREncodable obj) {
		// An existing instance is returned as it is; any other value is parsed as a
		// CommitmentTypeIndication.
		if (obj instanceof CommitmentTypeIndicationAttr) {
			return (CommitmentTypeIndicationAttr) obj;
		}
		return new CommitmentTypeIndicationAttr(CommitmentTypeIndication.getInstance(obj));
	}

	public String getCommitmentTypeId() {
		// Returns the commitment type as a dotted OID string, the same form the public constructor
		// takes.
		return commitmentTypeIndication.getCommitmentTypeId().getId();
	}

	public DERObjectIdentifier getAttributeType() {
		return OID;
	}

	public String getName() {
		return "CommitmentTypeIndication";
	}

	public boolean multipleAllowed() {
		// False means one value only: an attribute of this type must not carry several values.
		return false;
	}

	public String toString() {
		return getName();
	}

	public DERObject toASN1Object() {
		// Encoding comes straight from the wrapped indication, so parsing and encoding give the
		// same structure.
		return commitmentTypeIndication.toASN1Object();
	}
}
