/*
 * Wraps the Bouncy Castle SigningCertificateV2 attribute value, the form that records which digest
 * hashed the signer's certificate. Constructors chain from encoded bytes to a certificate. The
 * certificate and a digest name become an ESSCertIDv2 holding that digest's identifier, the hash
 * and the issuer-serial, and that single identifier becomes the attribute. identifiesCert reads
 * the digest OID back from the first identifier, so a check always uses the recorded digest, not
 * one chosen by the caller.
 */
package tr.com.quatevio.security.asn1.ess;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * Signing certificate v2 attribute (RFC 5035): the hash of the signer's certificate with the
 * named digest.
 */
public class SigningCertificateV2 extends AttributeValue implements CertificateIdentifier {

	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_signingCertificateV2;

	private org.bouncycastle.asn1.ess.SigningCertificateV2 signingCertificate;

	public SigningCertificateV2(org.bouncycastle.asn1.ess.ESSCertIDv2 certID) {
		// The attribute gets exactly one identifier, the given one.
		this.signingCertificate = new org.bouncycastle.asn1.ess.SigningCertificateV2(
				new org.bouncycastle.asn1.ess.ESSCertIDv2[] { certID });
	}

	public SigningCertificateV2(X509Certificate cert, String digestAlg) throws CertificateEncodingException,
			NoSuchAlgorithmException {
		// The three-argument form is used so the chosen algorithm is recorded, not the SHA-256
		// default of the hash-only constructor.
		this(new ESSCertIDv2(CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(digestAlg),
				ESSCertIdentifiers.hash(digestAlg, cert), ESSCertIdentifiers.issuerSerial(cert)));
	}

	public SigningCertificateV2(byte[] certificate, String digestAlg) throws CertificateParsingException,
			CertificateEncodingException, NoSuchAlgorithmException {
		// The bytes are parsed as a certificate, then handled by the certificate constructor with
		// the same digest name.
		this(new X509CertificateObject(certificate), digestAlg);
	}

	private SigningCertificateV2(org.bouncycastle.asn1.ess.SigningCertificateV2 signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public static SigningCertificateV2 getInstance(DEREncodable obj) {
		if (obj instanceof SigningCertificateV2) {
			return (SigningCertificateV2) obj;
		}
		// An instance of this class is returned unchanged. Anything else is parsed as the Bouncy
		// Castle structure.
		return new SigningCertificateV2(org.bouncycastle.asn1.ess.SigningCertificateV2.getInstance(obj));
	}

	/**
	 * Checked against the first ESSCertIDv2, the one of the signer's certificate.
	 */
	public boolean identifiesCert(X509Certificate cert) {
		org.bouncycastle.asn1.ess.ESSCertIDv2 certID = signingCertificate.getCerts()[0];
		// Example: an identifier recorded with SHA-512 is checked by hashing the candidate with
		// SHA-512, looked up by its OID string. A candidate whose hash cannot be computed gives
		// false.
		return ESSCertIdentifiers.identifies(certID.getHashAlgorithm().getAlgorithm().getId(), certID.getCertHash(),
				certID.getIssuerSerial(), cert);
	}

	public DERObjectIdentifier getAttributeType() {
		return OID;
	}

	public String getName() {
		return "SigningCertificateV2";
	}

	public boolean multipleAllowed() {
		// At most one value of this attribute is allowed.
		return false;
	}

	public String toString() {
		return getName();
	}

	public DERObject toASN1Object() {
		return signingCertificate.toASN1Object();
	}
}
