/*
 * Adapts an IAIK PKCS#11 private key object to java.security.PrivateKey, keeping the token object
 * and its owning provider for the signature engines; getEncoded and getFormat return null.
 */
package tr.com.quatevio.eimza.provider;

import iaik.pkcs.pkcs11.objects.DSAPrivateKey;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.security.PrivateKey;

public class EGAPKCS11PrivateKey implements PrivateKey
{
	private iaik.pkcs.pkcs11.objects.PrivateKey privateKey;
	private EgaPKCS11Provider provider;
	private String encryptionAlgorithmName;

	public EGAPKCS11PrivateKey(EgaPKCS11Provider provider, iaik.pkcs.pkcs11.objects.PrivateKey privateKey)
	{
		this.provider = provider;
		this.privateKey = privateKey;

		if(privateKey instanceof RSAPrivateKey)
			encryptionAlgorithmName = "RSA";
		if(privateKey instanceof DSAPrivateKey)
			encryptionAlgorithmName = "DSA";
		// RSA and DSA are told apart by wrapper class, EC by the key-type value; a key matching
		// none leaves getAlgorithm returning null.
		if(Long.valueOf(PKCS11Constants.CKK_EC).equals(privateKey.getKeyType().getLongValue()))
			encryptionAlgorithmName = "ECDSA";
	}

	@Override
	public String getAlgorithm()
	{
		return encryptionAlgorithmName;
	}

	@Override
	public byte[] getEncoded()
	{
		return null;
	}

	@Override
	public String getFormat()
	{
		return null;
	}

	public iaik.pkcs.pkcs11.objects.PrivateKey getPrivateKey()
	{
		return privateKey;
	}

	public EgaPKCS11Provider getProvider()
	{
		return provider;
	}

}
