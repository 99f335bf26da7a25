/*
 * Signature engine pairing a JCA SHA224 digest with the token's CKM_RSA_PKCS mechanism.
 */
package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha224WithRsaSignature extends PKCS11SignatureEngine
{
	/**
	 * Throws NoSuchAlgorithmException when no installed provider offers a SHA224 digest.
	 */
	public Sha224WithRsaSignature() throws NoSuchAlgorithmException {
		super("SHA224WithRSA", Mechanism.get(PKCS11Constants.CKM_RSA_PKCS), MessageDigest.getInstance("SHA224"));
	}
}
