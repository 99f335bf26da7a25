package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha384WithRsaSignature extends PKCS11SignatureEngine
{
	public Sha384WithRsaSignature() throws NoSuchAlgorithmException {
		super("SHA384WithRSA", Mechanism.RSA_PKCS, MessageDigest.getInstance("SHA384"));
	}
}
