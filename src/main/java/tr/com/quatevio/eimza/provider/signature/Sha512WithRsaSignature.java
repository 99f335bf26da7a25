/*
 * Signature engine pairing a JCA SHA512 digest with the token's CKM_RSA_PKCS mechanism.
 */
package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha512WithRsaSignature extends PKCS11SignatureEngine
{
	/**
	 * Throws NoSuchAlgorithmException when no installed provider offers a SHA512 digest.
	 */
	public Sha512WithRsaSignature() throws NoSuchAlgorithmException {
		super("SHA512WithRSA", Mechanism.get(PKCS11Constants.CKM_RSA_PKCS), MessageDigest.getInstance("SHA512"));
	}
}
