/*
 * Signature engine pairing a JCA MD5 digest with the token's CKM_RSA_PKCS mechanism.
 */
package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5WithRsaSignature extends PKCS11SignatureEngine
{
	/**
	 * The provider reaches this class through the MD5/RSA key and the MD5withRSA alias.
	 */
	public Md5WithRsaSignature() throws NoSuchAlgorithmException {
		super("MD5WithRSA", Mechanism.get(PKCS11Constants.CKM_RSA_PKCS), MessageDigest.getInstance("MD5"));
	}
}
