package tr.com.quatevio.security.asn1.cms;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Signature policy qualifier; the URI form (id-spq-ets-uri) is built and read here.
 */
public class SigPolicyQualifierInfo extends org.bouncycastle.asn1.esf.SigPolicyQualifierInfo {

	/**
	 * Stored as an IA5String, so the URI must be ASCII.
	 */
	public SigPolicyQualifierInfo(String spUri) {
		super(PKCSObjectIdentifiers.id_spq_ets_uri, new DERIA5String(spUri));
	}

	/**
	 * Package-private; SignaturePolicyId uses it when it parses qualifiers.
	 */
	SigPolicyQualifierInfo(ASN1Sequence seq) {
		super(seq);
	}

	/**
	 * The URI of a URI qualifier, null for any other qualifier.
	 */
	public String getSPuri() {
		// Any other qualifier type gives null instead of failing.
		if (!getSigPolicyQualifierId().equals(PKCSObjectIdentifiers.id_spq_ets_uri)) {
			return null;
		}
		return DERIA5String.getInstance(getSigQualifier()).getString();
	}
}
