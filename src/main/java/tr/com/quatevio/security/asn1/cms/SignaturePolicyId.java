/*
 * Models the ETSI CAdES SignaturePolicyId: a policy OID, a policy hash in DigestInfo form and
 * optional qualifiers. Values come from the constructors or from a sequence read by position.
 * toASN1Object writes them in the same order, with the qualifiers as a third element only when
 * present.
 */
package tr.com.quatevio.security.asn1.cms;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.DigestInfo;

/**
 * SignaturePolicyId of ETSI CAdES: policy OID, policy hash (same layout as DigestInfo) and the
 * optional qualifiers.
 */
public class SignaturePolicyId extends ASN1Encodable {

	private DERObjectIdentifier sigPolicyId;

	private DigestInfo sigPolicyHash;

	/**
	 * Null means there are no qualifiers, and the encoding then has only two elements.
	 */
	private SigPolicyQualifierInfo[] sigPolicyQualifiers;

	public SignaturePolicyId(DERObjectIdentifier sigPolicyId, DigestInfo sigPolicyHash) {
		this(sigPolicyId, sigPolicyHash, null);
	}

	public SignaturePolicyId(DERObjectIdentifier sigPolicyId, DigestInfo sigPolicyHash,
			SigPolicyQualifierInfo[] sigPolicyQualifiers) {
		this.sigPolicyId = sigPolicyId;
		this.sigPolicyHash = sigPolicyHash;
		this.sigPolicyQualifiers = sigPolicyQualifiers;
	}

	private SignaturePolicyId(ASN1Sequence seq) {
		// Reads by position: OID first, hash second, qualifiers third if present.
		sigPolicyId = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
		sigPolicyHash = DigestInfo.getInstance(seq.getObjectAt(1));
		if (seq.size() > 2) {
			ASN1Sequence qualifiers = ASN1Sequence.getInstance(seq.getObjectAt(2));
			// An empty qualifier sequence gives a zero-length array, not null, so re-encoding
			// writes an empty sequence again; for example, 3 elements with an empty third give 3
			// elements back.
			sigPolicyQualifiers = new SigPolicyQualifierInfo[qualifiers.size()];
			for (int i = 0; i < qualifiers.size(); i++) {
				// Each qualifier goes through the package-private sequence constructor of this
				// package's SigPolicyQualifierInfo.
				sigPolicyQualifiers[i] = new SigPolicyQualifierInfo(ASN1Sequence.getInstance(qualifiers.getObjectAt(i)));
			}
		}
	}

	public static SignaturePolicyId getInstance(Object obj) {
		// Null gives null, and an existing instance is returned as it is.
		if (obj == null || obj instanceof SignaturePolicyId) {
			return (SignaturePolicyId) obj;
		}
		return new SignaturePolicyId(ASN1Sequence.getInstance(obj));
	}

	public DERObjectIdentifier getSigPolicyId() {
		return sigPolicyId;
	}

	public DigestInfo getSigPolicyHash() {
		return sigPolicyHash;
	}

	public SigPolicyQualifierInfo[] getSigPolicyQualifiers() {
		return sigPolicyQualifiers;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(sigPolicyId);
		v.add(sigPolicyHash);
		if (sigPolicyQualifiers != null) {
			// The qualifiers are encoded in array order.
			v.add(new DERSequence(sigPolicyQualifiers));
		}
		return new DERSequence(v);
	}
}
