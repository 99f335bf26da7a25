/*
 * Signature engine pairing a JCA SHA256 digest with the token mechanism code 4161.
 */
package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256WithEcdsaSignature extends PKCS11SignatureEngine
{
	/**
	 * Throws NoSuchAlgorithmException if no installed provider offers SHA256.
	 */
	public Sha256WithEcdsaSignature() throws NoSuchAlgorithmException {
		super("SHA256WithECDSA", new Mechanism(4161L), MessageDigest.getInstance("SHA256"));
	}
}
