/*
 * CRMF ProofOfPossession choice, encoded as obj under the implicit tag tagNo; subclasses set both
 * fields.
 */
package tr.com.quatevio.security.asn1.crmf;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * CRMF ProofOfPossession choice whose tag and value subclasses can reach.
 */
public class ProofOfPossession extends ASN1Encodable implements ASN1Choice {

	protected int tagNo;

	protected DEREncodable obj;

	public DERObject toASN1Object() {
		// Implicit tagging replaces the value's own tag with tagNo.
		return new DERTaggedObject(false, tagNo, obj);
	}
}
