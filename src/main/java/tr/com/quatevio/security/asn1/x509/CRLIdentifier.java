/*
 * Tests whether a given CRL object is the one this identifier designates.
 */
package tr.com.quatevio.security.asn1.x509;

import tr.com.quatevio.security.jce.provider.X509CRLObject;

public interface CRLIdentifier {
	boolean identifiesCrl(X509CRLObject crl);
}
