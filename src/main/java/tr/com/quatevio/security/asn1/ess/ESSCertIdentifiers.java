package tr.com.quatevio.security.asn1.ess;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.util.Arrays;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * Hashes and issuer-serial pairs shared by the ESS certificate identifiers.
 */
class ESSCertIdentifiers {

	/**
	 * The digest covers the whole DER encoding of the certificate. Callers pass either a name such
	 * as "SHA1" or an OID string.
	 */
	static byte[] hash(String digestAlg, X509Certificate cert) throws CertificateEncodingException,
			NoSuchAlgorithmException {
		return CMSHelper.INSTANCE.getDigestInstance(digestAlg).digest(cert.getEncoded());
	}

	/**
	 * The issuer name is taken from the encoded principal, so it is the certificate's issuer as
	 * encoded.
	 */
	static IssuerSerial issuerSerial(X509Certificate cert) {
		return new IssuerSerial(
				new GeneralNames(new GeneralName(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()))),
				new DERInteger(cert.getSerialNumber()));
	}

	/**
	 * Whether the hash is that of the certificate and, when an issuer-serial is given, the serial
	 * number is the certificate's.
	 */
	static boolean identifies(String digestAlg, byte[] certHash, IssuerSerial issuerSerial, X509Certificate cert) {
		// Any failure while hashing, such as an unknown algorithm or an encoding error, counts as
		// no match rather than an error.
		try {
			if (!Arrays.areEqual(certHash, hash(digestAlg, cert))) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		// Only the serial number of the issuer-serial is compared; the issuer name is not.
		return issuerSerial == null || issuerSerial.getSerial().getValue().equals(cert.getSerialNumber());
	}
}
