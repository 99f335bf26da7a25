/*
 * Signature engine pairing a JCA SHA512 digest with the token mechanism code 4161.
 */
package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha512WithEcdsaSignature extends PKCS11SignatureEngine
{
	/**
	 * Throws NoSuchAlgorithmException if no installed provider offers SHA512.
	 */
	public Sha512WithEcdsaSignature() throws NoSuchAlgorithmException {
		super("SHA512WithECDSA", new Mechanism(4161L), MessageDigest.getInstance("SHA512"));
	}
}
