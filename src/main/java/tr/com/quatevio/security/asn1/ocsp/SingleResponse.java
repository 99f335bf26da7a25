package tr.com.quatevio.security.asn1.ocsp;

import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.ocsp.OCSPException;

/**
 * The status of one certificate in a basic OCSP response.
 */
public class SingleResponse extends ASN1Encodable {

	private org.bouncycastle.asn1.ocsp.SingleResponse singleResponse;

	SingleResponse(org.bouncycastle.asn1.ocsp.SingleResponse singleResponse) {
		this.singleResponse = singleResponse;
	}

	public CertStatus getCertStatus() {
		return new CertStatus(singleResponse.getCertStatus());
	}

	/**
	 * Whether the CertID of this response is that of the certificate and issuer, hashed with the
	 * response's own hash algorithm.
	 */
	public boolean isResponseFor(X509Certificate cert, X509Certificate issuerCert) {
		org.bouncycastle.asn1.ocsp.CertID certID = singleResponse.getCertID();
		CertID expected;
		try {
			// The expected CertID is rebuilt with this response's hash algorithm so the hashes are
			// comparable. An unsupported algorithm gives no match.
			expected = new CertID(certID.getHashAlgorithm(), issuerCert, cert.getSerialNumber());
		} catch (OCSPException e) {
			return false;
		}
		// All three parts must match. The hashes are compared as octet strings.
		return certID.getSerialNumber().getValue().equals(cert.getSerialNumber())
				&& certID.getIssuerNameHash().equals(expected.getIssuerNameHash())
				&& certID.getIssuerKeyHash().equals(expected.getIssuerKeyHash());
	}

	public Date getThisUpdate() {
		return toDate(singleResponse.getThisUpdate());
	}

	/**
	 * Null when the response gives no next update.
	 */
	public Date getNextUpdate() {
		return toDate(singleResponse.getNextUpdate());
	}

	/**
	 * Shared with BasicOCSPResponse. Null passes through as null, and an unparsable time throws
	 * IllegalStateException.
	 */
	static Date toDate(DERGeneralizedTime time) {
		if (time == null) {
			return null;
		}
		try {
			return time.getDate();
		} catch (ParseException e) {
			throw new IllegalStateException("bad time: " + e.getMessage());
		}
	}

	public DERObject toASN1Object() {
		return singleResponse.toASN1Object();
	}
}
