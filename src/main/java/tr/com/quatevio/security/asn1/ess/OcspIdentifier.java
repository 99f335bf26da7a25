/*
 * Wraps a Bouncy Castle ESF OcspIdentifier. It is built from a BasicOCSPResponse's responder ID
 * and production time, or parsed by getInstance. idenfiesOcspResponse later compares those same
 * two values against a response, to tell whether this identifier refers to it.
 */
package tr.com.quatevio.security.asn1.ess;

import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.ResponderID;

/**
 * OcspIdentifier of ETSI CAdES: the responder ID and production time of an OCSP response.
 */
public class OcspIdentifier extends ASN1Encodable {

	private org.bouncycastle.asn1.esf.OcspIdentifier ocspIdentifier;

	public OcspIdentifier(BasicOCSPResponse response) {
		// The responder ID is re-read from this package's ResponderID encoding into the Bouncy
		// Castle type the ESF structure takes.
		this.ocspIdentifier = new org.bouncycastle.asn1.esf.OcspIdentifier(
				org.bouncycastle.asn1.ocsp.ResponderID.getInstance(response.getResponderID().toASN1Object()),
				new DERGeneralizedTime(response.getProducedAt()));
	}

	private OcspIdentifier(org.bouncycastle.asn1.esf.OcspIdentifier ocspIdentifier) {
		this.ocspIdentifier = ocspIdentifier;
	}

	public static OcspIdentifier getInstance(DEREncodable obj) {
		if (obj instanceof OcspIdentifier) {
			return (OcspIdentifier) obj;
		}
		return new OcspIdentifier(org.bouncycastle.asn1.esf.OcspIdentifier.getInstance(obj));
	}

	public ResponderID getOcspResponderID() {
		// A fresh wrapper is made on each call, so its equals is used in the comparison below.
		return new ResponderID(ocspIdentifier.getOcspResponderID());
	}

	public DERGeneralizedTime getProducedAt() {
		return ocspIdentifier.getProducedAt();
	}

	/**
	 * Whether the response has the same responder ID and production time.
	 */
	public boolean idenfiesOcspResponse(BasicOCSPResponse response) {
		Date producedAt = response.getProducedAt();
		try {
			// Both times are cut to whole seconds before comparing. A stored 10:00:00 therefore
			// matches a response time of 10:00:00.700. A stored time that cannot be parsed gives
			// false.
			return getOcspResponderID().equals(response.getResponderID())
					&& getProducedAt().getDate().getTime() / 1000 == producedAt.getTime() / 1000;
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	public DERObject toASN1Object() {
		return ocspIdentifier.toASN1Object();
	}
}
