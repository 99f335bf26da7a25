/*
 * Builds an OCSP CertID for a certificate from its issuer's certificate. The issuer's subject name
 * and public key bits are each hashed with the chosen algorithm and stored with the serial number.
 * Key-reading and hashing errors become OCSPException, so callers see one checked exception type.
 */
package tr.com.quatevio.security.asn1.ocsp;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.ocsp.OCSPException;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * OCSP CertID of a certificate: hashes of its issuer's name and public key, and its serial
 * number. Built with SHA-1 unless a hash algorithm is given.
 */
public class CertID extends org.bouncycastle.asn1.ocsp.CertID {

	public CertID(X509Certificate issuerCert, X509Certificate cert) throws OCSPException {
		// The public form always uses SHA-1 with explicit NULL parameters. Choosing another
		// algorithm needs the package-private form below.
		this(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE), issuerCert, cert.getSerialNumber());
	}

	CertID(AlgorithmIdentifier hashAlgorithm, X509Certificate issuerCert, BigInteger serialNumber) throws OCSPException {
		// The name hashed is the issuer certificate's subject, in its encoded form, and the key
		// hash covers the issuer's key bits.
		super(hashAlgorithm,
				new DEROctetString(hash(hashAlgorithm, issuerCert.getSubjectX500Principal().getEncoded())),
				new DEROctetString(hash(hashAlgorithm, publicKeyBits(issuerCert))),
				new DERInteger(serialNumber));
	}

	private static byte[] publicKeyBits(X509Certificate cert) throws OCSPException {
		try {
			// Only the bit string contents of SubjectPublicKeyInfo are hashed, without the
			// algorithm identifier or the tag and length bytes.
			return SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(cert.getPublicKey().getEncoded()))
					.getPublicKeyData().getBytes();
		} catch (IOException e) {
			throw new OCSPException("cannot read issuer public key: " + e.getMessage(), e);
		}
	}

	private static byte[] hash(AlgorithmIdentifier hashAlgorithm, byte[] data) throws OCSPException {
		try {
			// The digest is looked up by the algorithm's OID string, so the one identifier decides
			// both the recorded algorithm and the hash.
			MessageDigest md = CMSHelper.INSTANCE.getDigestInstance(hashAlgorithm.getAlgorithm().getId());
			return md.digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new OCSPException("hash algorithm not supported: " + hashAlgorithm.getAlgorithm().getId(), e);
		}
	}
}
