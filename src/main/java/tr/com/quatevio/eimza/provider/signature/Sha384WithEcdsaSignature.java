/*
 * Signature engine pairing a JCA SHA384 digest with the token mechanism code 4161.
 */
package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha384WithEcdsaSignature extends PKCS11SignatureEngine
{
	/**
	 * Throws NoSuchAlgorithmException if no installed provider offers SHA384.
	 */
	public Sha384WithEcdsaSignature() throws NoSuchAlgorithmException {
		super("SHA384WithECDSA", new Mechanism(4161L), MessageDigest.getInstance("SHA384"));
	}
}
