/*
 * Abstract base that holds one replaceable, process-wide provider, defaulting to
 * EGAPKCS11SecurityProvider. It builds its sign, verify and hash helpers on four abstract factory
 * methods. Each helper asks the subclass for a Signature or MessageDigest that is already
 * initialized, feeds the whole byte array in a single update, and finishes with sign, verify or
 * digest. When a caller passes separate digest and encryption identifiers, CMSHelper combines them
 * into one signature algorithm name.
 */
package tr.com.quatevio.eimza.security;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.util.CMSHelper;

public abstract class SecurityProvider {

	/**
	 * Static, so setSecurityProvider changes the provider every later getSecurityProvider caller
	 * receives.
	 */
	private static SecurityProvider INSTANCE = new EGAPKCS11SecurityProvider();

	/**
	 * Mode values passed to getSignature; how any other value is handled is up to the subclass.
	 */
	public static final int SIGNATURE_SIGN = 0;
	public static final int SIGNATURE_VERIFY = 1;

	public static void setSecurityProvider(SecurityProvider provider) {
		SecurityProvider.INSTANCE = provider;
	}

	public static SecurityProvider getSecurityProvider() {
		return INSTANCE;
	}	

	public byte[] calculateSignature(AlgorithmIdentifier encryptionAlgorithm, AlgorithmIdentifier digestAlgorithm,
			PrivateKey privateKey, byte[] data) throws InvalidKeyException, NoSuchProviderException,
			NoSuchAlgorithmException, SignatureException, IOException {
		// The name comes from the digest identifier followed by the encryption identifier.
		String algorithmName = CMSHelper.INSTANCE.getSignatureAlgorithmName(digestAlgorithm, encryptionAlgorithm);			
		// The returned Signature is already initialized for signing with privateKey, so only
		// update and sign remain.
		Signature signature = this.getSignature(algorithmName, SecurityProvider.SIGNATURE_SIGN, privateKey);
		signature.update(data);
		return signature.sign();
	}

	public boolean verifySignature(AlgorithmIdentifier encryptionAlgorithm, AlgorithmIdentifier digestAlgorithm,
			PublicKey publicKey, byte[] signedData, byte[] signatureValue) throws NoSuchAlgorithmException,
			NoSuchProviderException, InvalidKeyException, SignatureException {		
		// The name is resolved the same way as in calculateSignature, so a signature made there
		// can be checked here with the matching public key.
		String algorithmName = CMSHelper.INSTANCE.getSignatureAlgorithmName(digestAlgorithm, encryptionAlgorithm);
		Signature signature = this.getSignature(algorithmName, SecurityProvider.SIGNATURE_VERIFY, publicKey);
		signature.update(signedData);
		return signature.verify(signatureValue);
	}
	
	public boolean verifySignature(AlgorithmIdentifier signatureAlgorithm, PublicKey publicKey, byte[] signedData,
			byte[] signatureValue) throws NoSuchAlgorithmException,
			NoSuchProviderException, InvalidKeyException, SignatureException {		
		// The identifier overload lets the subclass apply the algorithm's parameters before the
		// data is fed in.
		Signature signature = this.getSignature(signatureAlgorithm, SecurityProvider.SIGNATURE_VERIFY, publicKey);
		signature.initVerify(publicKey);
		signature.update(signedData);
		return signature.verify(signatureValue);
	}
	
	/**
	 * Takes a full algorithm name directly and skips CMSHelper name resolution.
	 */
	public boolean verifySignature(String signatureAlgorithmName, PublicKey publicKey, byte[] signedData,	byte[] signatureValue) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException {
		Signature signature = this.getSignature(signatureAlgorithmName, SecurityProvider.SIGNATURE_VERIFY, publicKey);
		signature.update(signedData);
		return signature.verify(signatureValue);
	}
	
	/**
	 * One-shot hash: the whole array goes in one update, and digest() returns the result and
	 * resets the instance.
	 */
	public byte[] getHash(String algorithm, byte[] data) throws NoSuchAlgorithmException, NoSuchProviderException {
		MessageDigest md = this.getMessageDigest(algorithm);
		md.update(data);		
		return md.digest();
	}
	
	/**
	 * Same as the string overload, but the subclass resolves the digest from the identifier.
	 */
	public byte[] getHash(AlgorithmIdentifier algorithm, byte[] data) throws NoSuchAlgorithmException, NoSuchProviderException {		
		MessageDigest md = this.getMessageDigest(algorithm);
		md.update(data);
		return md.digest();
	}

	/**
	 * Implementations map the identifier to a digest instance.
	 */
	public abstract MessageDigest getMessageDigest(AlgorithmIdentifier algorithm) throws NoSuchAlgorithmException,
			NoSuchProviderException;
	public abstract MessageDigest getMessageDigest(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
	
	/**
	 * Implementations must return a Signature initialized with key for the given mode, ready for
	 * update.
	 */
	public abstract Signature getSignature(AlgorithmIdentifier algorithm, int mode, Key key) throws NoSuchProviderException,
			NoSuchAlgorithmException, InvalidKeyException, SignatureException;
	public abstract Signature getSignature(String algorithm, int mode, Key key) throws NoSuchProviderException,
			NoSuchAlgorithmException, InvalidKeyException;
}
