/*
 * Extends the Bouncy Castle OtherCertID so it can be built straight from a certificate and checked
 * against one. Hashing and the issuer-serial come from ESSCertIdentifiers. identifiesCert passes
 * the stored algorithm's OID back to the same helper, so a check uses the digest the value
 * records.
 */
package tr.com.quatevio.security.asn1.ess;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * OtherCertID of ETSI CAdES: the hash of a certificate with its issuer and serial number; SHA-1
 * unless another digest is named.
 */
public class OtherCertID extends org.bouncycastle.asn1.ess.OtherCertID implements CertificateIdentifier {

	public OtherCertID(X509Certificate cert) throws CertificateEncodingException, NoSuchAlgorithmException,
			NoSuchProviderException {
		// SHA-1 is the default digest when none is named.
		this(cert, "SHA1");
	}

	public OtherCertID(X509Certificate cert, String digestAlg) throws CertificateEncodingException,
			NoSuchAlgorithmException, NoSuchProviderException {
		// The recorded algorithm identifier and the hash are both derived from digestAlg, so they
		// name the same digest.
		super(CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(digestAlg), ESSCertIdentifiers.hash(digestAlg, cert),
				ESSCertIdentifiers.issuerSerial(cert));
	}

	private OtherCertID(ASN1Sequence seq) {
		super(seq);
	}

	public static OtherCertID getInstance(Object obj) {
		if (obj == null || obj instanceof OtherCertID) {
			return (OtherCertID) obj;
		}
		return new OtherCertID(ASN1Sequence.getInstance(obj));
	}

	public AlgorithmIdentifier getHashAlgorithm() {
		return getAlgorithmHash();
	}

	public boolean identifiesCert(X509Certificate cert) {
		// The digest is looked up by the recorded OID string. If it cannot be computed, the helper
		// returns false rather than throwing.
		return ESSCertIdentifiers.identifies(getAlgorithmHash().getAlgorithm().getId(), getCertHash(),
				getIssuerSerial(), cert);
	}
}
