/*
 * Extends the Bouncy Castle ESSCertIDv2 with a hash-only constructor that defaults to SHA-256, and
 * with a getInstance that returns this type.
 */
package tr.com.quatevio.security.asn1.ess;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.IssuerSerial;

/**
 * ESSCertIDv2 (RFC 5035); the hash algorithm is SHA-256 unless given.
 */
public class ESSCertIDv2 extends org.bouncycastle.asn1.ess.ESSCertIDv2 {

	public ESSCertIDv2(AlgorithmIdentifier hashAlgorithm, byte[] certHash, IssuerSerial issuerSerial) {
		super(hashAlgorithm, certHash, issuerSerial);
	}

	public ESSCertIDv2(byte[] certHash) {
		// No issuer-serial is set here, so the identifier carries only the algorithm and the hash.
		super(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), certHash);
	}

	private ESSCertIDv2(ASN1Sequence seq) {
		super(seq);
	}

	public static ESSCertIDv2 getInstance(Object obj) {
		// Null passes through as null, and an instance of this class is returned as is. Anything
		// else is read as a sequence.
		if (obj == null || obj instanceof ESSCertIDv2) {
			return (ESSCertIDv2) obj;
		}
		return new ESSCertIDv2(ASN1Sequence.getInstance(obj));
	}
}
