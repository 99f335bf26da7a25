package tr.com.quatevio.security.asn1.ocsp;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERObject;

/**
 * Status of a certificate in an OCSP response: 0 good, 1 revoked, 2 unknown.
 */
public class CertStatus extends ASN1Encodable implements ASN1Choice {

	private org.bouncycastle.asn1.ocsp.CertStatus certStatus;

	CertStatus(org.bouncycastle.asn1.ocsp.CertStatus certStatus) {
		this.certStatus = certStatus;
	}

	/**
	 * The CHOICE tag number: 0 good, 1 revoked, 2 unknown.
	 */
	public int getCertStatus() {
		return certStatus.getTagNo();
	}

	/**
	 * Null unless the certificate is revoked.
	 */
	public RevokedInfo getRevokedInfo() {
		// Only tag 1 carries RevokedInfo.
		if (certStatus.getTagNo() != 1) {
			return null;
		}
		return new RevokedInfo(org.bouncycastle.asn1.ocsp.RevokedInfo.getInstance(certStatus.getStatus()));
	}

	public DERObject toASN1Object() {
		return certStatus.toASN1Object();
	}
}
