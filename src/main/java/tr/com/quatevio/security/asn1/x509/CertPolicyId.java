/*
 * Certificate policy identifier, an object identifier built from its dotted string form.
 */
package tr.com.quatevio.security.asn1.x509;

import org.bouncycastle.asn1.DERObjectIdentifier;

public class CertPolicyId extends DERObjectIdentifier {
	public CertPolicyId(String id) {
		super(id);
	}

}
