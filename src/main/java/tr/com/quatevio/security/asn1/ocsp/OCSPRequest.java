/*
 * Builds the encoding of an unsigned OCSP request for one Request, computed fresh from the current
 * fields on each toASN1Object call. If setAcceptableResponseType is called before encoding, the
 * request gets an acceptable-responses extension listing that one type.
 */
package tr.com.quatevio.security.asn1.ocsp;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.TBSRequest;
import org.bouncycastle.asn1.x509.X509ExtensionsGenerator;

/**
 * Unsigned OCSP request for one certificate, optionally naming the acceptable response type.
 */
public class OCSPRequest extends ASN1Encodable {

	private Request request;

	private DERObjectIdentifier acceptableResponseType;

	public OCSPRequest(Request request) {
		this.request = request;
	}

	/**
	 * Passing null removes the extension from later encodings.
	 */
	public void setAcceptableResponseType(DERObjectIdentifier responseType) {
		this.acceptableResponseType = responseType;
	}

	public DERObject toASN1Object() {
		X509ExtensionsGenerator extensions = null;
		if (acceptableResponseType != null) {
			extensions = new X509ExtensionsGenerator();
			// The extension is non-critical and holds a sequence of one OID.
			extensions.addExtension(OCSPObjectIdentifiers.id_pkix_ocsp_response, false,
					new DERSequence(acceptableResponseType));
		}
		// No requestor name is set, and the request list has exactly one entry.
		TBSRequest tbsRequest = new TBSRequest(null, new DERSequence(request),
				extensions == null ? null : extensions.generate());
		// A null signature leaves the request unsigned.
		return new org.bouncycastle.asn1.ocsp.OCSPRequest(tbsRequest, null).toASN1Object();
	}
}
