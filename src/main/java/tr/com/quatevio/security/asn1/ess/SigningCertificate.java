/*
 * Wraps the Bouncy Castle SigningCertificate attribute value. It can be built from an ESSCertID, a
 * certificate or its encoded bytes, or parsed by getInstance. The certificate constructors chain:
 * bytes are parsed into a certificate, and the certificate is reduced to a SHA-1 hash plus
 * issuer-serial. That ESSCertID becomes the sole entry. identifiesCert hashes a candidate with
 * SHA-1 again and compares it with the first entry.
 */
package tr.com.quatevio.security.asn1.ess;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.ess.ESSCertID;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

/**
 * Signing certificate attribute (RFC 2634): the SHA-1 hash of the signer's certificate.
 */
public class SigningCertificate extends AttributeValue implements CertificateIdentifier {

	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_signingCertificate;

	private org.bouncycastle.asn1.ess.SigningCertificate signingCertificate;

	public SigningCertificate(ESSCertID certID) {
		// The given identifier becomes the attribute's only entry.
		this.signingCertificate = new org.bouncycastle.asn1.ess.SigningCertificate(certID);
	}

	public SigningCertificate(X509Certificate cert) throws CertificateEncodingException, NoSuchAlgorithmException {
		// SHA-1 is fixed because ESSCertID has no algorithm field, and identifiesCert uses the
		// same name when checking.
		this(new ESSCertID(ESSCertIdentifiers.hash("SHA1", cert), ESSCertIdentifiers.issuerSerial(cert)));
	}

	public SigningCertificate(byte[] certificate) throws CertificateParsingException, CertificateEncodingException,
			NoSuchAlgorithmException {
		// The bytes are parsed as a certificate first, then handled like the certificate
		// constructor.
		this(new X509CertificateObject(certificate));
	}

	private SigningCertificate(org.bouncycastle.asn1.ess.SigningCertificate signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public static SigningCertificate getInstance(DEREncodable obj) {
		if (obj instanceof SigningCertificate) {
			return (SigningCertificate) obj;
		}
		// An instance of this class is returned unchanged. Anything else is parsed as the Bouncy
		// Castle structure.
		return new SigningCertificate(org.bouncycastle.asn1.ess.SigningCertificate.getInstance(obj));
	}

	/**
	 * Checked against the first ESSCertID, the one of the signer's certificate.
	 */
	public boolean identifiesCert(X509Certificate cert) {
		ESSCertID certID = signingCertificate.getCerts()[0];
		// With no issuer-serial only the hash is compared. With one, its serial number must also
		// equal the certificate's.
		return ESSCertIdentifiers.identifies("SHA1", certID.getCertHash(), certID.getIssuerSerial(), cert);
	}

	public DERObjectIdentifier getAttributeType() {
		return OID;
	}

	public String getName() {
		return "SigningCertificate";
	}

	public boolean multipleAllowed() {
		return false;
	}

	public String toString() {
		return getName();
	}

	public DERObject toASN1Object() {
		return signingCertificate.toASN1Object();
	}
}
