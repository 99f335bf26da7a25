/*
 * Signature engine pairing a JCA SHA224 digest with the token mechanism code 4161.
 */
package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha224WithEcdsaSignature extends PKCS11SignatureEngine
{
	/**
	 * Throws NoSuchAlgorithmException if no installed provider offers SHA224.
	 */
	public Sha224WithEcdsaSignature() throws NoSuchAlgorithmException {
		super("SHA224WithECDSA", new Mechanism(4161L), MessageDigest.getInstance("SHA224"));
	}
}
