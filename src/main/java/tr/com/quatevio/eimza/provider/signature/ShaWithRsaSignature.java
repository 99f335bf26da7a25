/*
 * Signature engine pairing a JCA SHA-1 digest with the token's CKM_RSA_PKCS mechanism.
 */
package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShaWithRsaSignature extends PKCS11SignatureEngine
{
	/**
	 * The provider maps both the SHAWithRSA and SHA1WithRSA keys to this class.
	 */
	public ShaWithRsaSignature() throws NoSuchAlgorithmException {
		super("SHAWithRSA", Mechanism.get(PKCS11Constants.CKM_RSA_PKCS), MessageDigest.getInstance("SHA-1"));
	}
}
