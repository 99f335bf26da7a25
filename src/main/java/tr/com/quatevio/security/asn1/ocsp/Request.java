package tr.com.quatevio.security.asn1.ocsp;

/**
 * One certificate of an OCSP request, without extensions.
 */
public class Request extends org.bouncycastle.asn1.ocsp.Request {

	public Request(CertID certID) {
		// No single-request extensions.
		super(certID, null);
	}
}
