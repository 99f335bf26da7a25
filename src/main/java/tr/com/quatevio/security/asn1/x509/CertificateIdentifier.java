/*
 * Tests whether an X.509 certificate matches what this identifier references.
 */
package tr.com.quatevio.security.asn1.x509;

import java.security.cert.X509Certificate;

public interface CertificateIdentifier {
	boolean identifiesCert(X509Certificate cert);
}
