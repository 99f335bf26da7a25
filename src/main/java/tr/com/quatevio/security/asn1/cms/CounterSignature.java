/*
 * Counter signature: a signer info that signs another signer's signature value. counterSign
 * records the signer being countersigned, hashes that signer's signature value with this signer's
 * digest algorithm, adds the hash as a message-digest signed attribute and signs the DER set of
 * signed attributes. verifySignature reads the stored signer, so it needs counterSign or
 * setSignedSignerInfo called first, otherwise a NullPointerException is thrown.
 */
package tr.com.quatevio.security.asn1.cms;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.List;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.security.asn1.DERSet;
import tr.com.quatevio.security.asn1.cms.attributes.CMSMessageDigest;
import tr.com.quatevio.security.asn1.structures.Attribute;

/**
 * Counter signature (RFC 5652 11.4): a signer info over the signature value of another signer.
 */
public class CounterSignature extends SignerInfoBase {

	/**
	 * Null until counterSign or setSignedSignerInfo sets it.
	 */
	private SignerInfoBase signedSignerInfo;

	/**
	 * Starts a new counter signature that counterSign will complete with this private key.
	 */
	public CounterSignature(SignerIdentifier sid, AlgorithmIdentifier digestAlgorithm, PrivateKey privateKey) {
		super(sid, digestAlgorithm, privateKey);
	}

	/**
	 * Rebuilds a counter signature from parts that are already known, including its signature
	 * value.
	 */
	public CounterSignature(SignerIdentifier sid,
			AlgorithmIdentifier digestAlgorithm,
			List authenticatedAttributes,
			AlgorithmIdentifier digEncryptionAlgorithm,
			ASN1OctetString encryptedDigest,
			List unauthenticatedAttributes) {
		super(sid, digestAlgorithm, authenticatedAttributes,
				digEncryptionAlgorithm, encryptedDigest, unauthenticatedAttributes);
	}

	private CounterSignature(ASN1Sequence seq) {
		super(seq);
	}

	/**
	 * Parses an encoded counter signature; the countersigned signer must still be set before
	 * verification.
	 */
	public static CounterSignature getInstance(ASN1Sequence seq) {
		return new CounterSignature(seq);
	}

	public void setSignedSignerInfo(SignerInfoBase signedSignerInfo) {
		this.signedSignerInfo = signedSignerInfo;
	}

	/**
	 * Adds the message digest of the signer's signature value to the signed attributes and signs
	 * their DER set with the private key.
	 */
	public void counterSign(SignerInfoBase signerInfo) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException, IOException {
		setSignedSignerInfo(signerInfo);
		// The hash covers only the signer's signature value octets, not its whole signer info.
		byte[] digest = SecurityProvider.getSecurityProvider().getHash(digestAlgorithm, signerInfo.getEncryptedDigest());
		// Appended to the signed attributes already present, so a second call adds a second
		// message digest.
		addSignedAttribute(new Attribute(new CMSMessageDigest(digest)));
		DERSet signedAttributes = new DERSet();
		// addObjects sorts the set into DER order, so the signed bytes match the canonical SET OF
		// encoding that a verifier rebuilds.
		signedAttributes.addObjects(authenticatedAttributes);
		setSignatureValue(SecurityProvider.getSecurityProvider().calculateSignature(encryptionAlgorithm, digestAlgorithm,
				privateKey, signedAttributes.getEncoded()));
	}

	public boolean verifySignature(PublicKey key) throws NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeyException, SignatureException, IOException {
		// Checks this signature over the stored signer's signature value.
		return verifySignature(signedSignerInfo.getEncryptedDigest(), key);
	}
}
