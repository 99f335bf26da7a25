/*
 * Gives the revocation reason and time of an OCSP RevokedInfo. Instances are made only inside this
 * package, from an already parsed structure.
 */
package tr.com.quatevio.security.asn1.ocsp;

import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERObject;
import tr.com.quatevio.security.asn1.x509.extensions.CRLReason;

/**
 * Revocation time and optional reason of a revoked certificate.
 */
public class RevokedInfo extends ASN1Encodable {

	private org.bouncycastle.asn1.ocsp.RevokedInfo revokedInfo;

	RevokedInfo(org.bouncycastle.asn1.ocsp.RevokedInfo revokedInfo) {
		this.revokedInfo = revokedInfo;
	}

	/**
	 * Null when the response gives no reason.
	 */
	public CRLReason getRevocationReason() {
		if (revokedInfo.getRevocationReason() == null) {
			return null;
		}
		// Wrapped in this project's CRLReason type.
		return new CRLReason(revokedInfo.getRevocationReason());
	}

	public Date getRevocationTime() {
		try {
			return revokedInfo.getRevocationTime().getDate();
		} catch (ParseException e) {
			// A time that cannot be parsed becomes an unchecked IllegalStateException, so callers
			// do not handle ParseException.
			throw new IllegalStateException("bad revocation time: " + e.getMessage());
		}
	}

	public DERObject toASN1Object() {
		return revokedInfo.toASN1Object();
	}
}
