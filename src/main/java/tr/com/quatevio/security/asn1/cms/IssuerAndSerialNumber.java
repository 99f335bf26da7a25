/*
 * Signer identifier built from a certificate's issuer name and serial number, or parsed, and able
 * to test whether a certificate matches it.
 */
package tr.com.quatevio.security.asn1.cms;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.X509Name;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;

/**
 * Issuer name and serial number of a certificate, as a signer identifier.
 */
public class IssuerAndSerialNumber extends org.bouncycastle.asn1.cms.IssuerAndSerialNumber implements CertificateIdentifier {

	public IssuerAndSerialNumber(X509Certificate cert) {
		// The encoded issuer is parsed as an X500Name and converted to the X509Name form that the
		// superclass constructor takes.
		super(X509Name.getInstance(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()).toASN1Object()),
				cert.getSerialNumber());
	}

	private IssuerAndSerialNumber(ASN1Sequence seq) {
		super(seq);
	}

	public static IssuerAndSerialNumber getInstance(Object obj) {
		// Null gives null, and an instance of this class is returned as it is.
		if (obj == null || obj instanceof IssuerAndSerialNumber) {
			return (IssuerAndSerialNumber) obj;
		}
		return new IssuerAndSerialNumber(ASN1Sequence.getInstance(obj));
	}

	public boolean identifiesCert(X509Certificate cert) {
		// Matches only when the serial numbers are equal and the stored issuer name equals the
		// issuer parsed from the certificate's encoded principal.
		return getSerialNumber().getValue().equals(cert.getSerialNumber())
				&& getName().equals(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()));
	}
}
