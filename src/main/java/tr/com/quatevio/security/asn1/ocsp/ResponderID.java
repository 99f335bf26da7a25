/*
 * Wraps an OCSP ResponderID, which holds either a responder name or a key hash. identifiesCert
 * matches a certificate against whichever form is present: its subject name for the first, or the
 * SHA-1 hash of its public key bits for the second.
 */
package tr.com.quatevio.security.asn1.ocsp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.Arrays;

/**
 * Identifies an OCSP responder by its name or by the SHA-1 hash of its public key.
 */
public class ResponderID extends ASN1Encodable implements ASN1Choice {

	private org.bouncycastle.asn1.ocsp.ResponderID responderID;

	public ResponderID(org.bouncycastle.asn1.ocsp.ResponderID responderID) {
		this.responderID = responderID;
	}

	public boolean byName() {
		// A responder with no name is treated as given by key hash.
		return responderID.getName() != null;
	}

	/**
	 * Null when the responder is given by key hash.
	 */
	public X509Name getName() {
		X500Name name = responderID.getName();
		// Converted from X500Name to X509Name through its ASN.1 form.
		return name == null ? null : X509Name.getInstance(name.toASN1Object());
	}

	/**
	 * Null when the responder is given by name.
	 */
	public byte[] getKeyHash() {
		return responderID.getKeyHash();
	}

	public boolean identifiesCert(X509Certificate cert) {
		if (byName()) {
			// Names are compared as X500Name objects built from the certificate's encoded subject.
			return responderID.getName().equals(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()));
		}
		try {
			// As in CertID, only the key's bit string contents are hashed, not the whole
			// SubjectPublicKeyInfo.
			byte[] keyBits = SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(cert.getPublicKey().getEncoded()))
					.getPublicKeyData().getBytes();
			return Arrays.areEqual(getKeyHash(), MessageDigest.getInstance("SHA-1").digest(keyBits));
		} catch (java.io.IOException e) {
			return false;
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}

	public DERObject toASN1Object() {
		return responderID.toASN1Object();
	}
}
