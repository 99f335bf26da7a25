/*
 * Signature engine pairing a JCA MD2 digest with the token's CKM_RSA_PKCS mechanism.
 */
package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD2WithRsaSignature extends PKCS11SignatureEngine
{
	/**
	 * Throws NoSuchAlgorithmException when no installed provider offers an MD2 digest.
	 */
	public MD2WithRsaSignature() throws NoSuchAlgorithmException {
		super("MD2WithRSA", Mechanism.get(PKCS11Constants.CKM_RSA_PKCS), MessageDigest.getInstance("MD2"));
	}
}
