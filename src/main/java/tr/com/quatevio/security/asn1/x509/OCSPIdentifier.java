/*
 * Tests whether a basic OCSP response matches what this identifier references.
 */
package tr.com.quatevio.security.asn1.x509;

import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;

public interface OCSPIdentifier {
	boolean idenfiesOcspResponse(BasicOCSPResponse ocspResponse);
}
