/*
 * Signs data with a private key that stays on a PKCS#11 token, as a JCA SignatureSpi.
 * engineInitSign takes only the card key wrapper and resets the digest, and each update feeds the
 * digest. engineSign then hashes and wraps or formats the result as the mechanism needs, through
 * the session the keystore has open. Subclasses supply the algorithm name, mechanism and digest.
 */
package tr.com.quatevio.eimza.provider.signature;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

import tr.com.quatevio.eimza.provider.EGAPKCS11PrivateKey;

/**
 * Akıllı kart üzerindeki özel anahtarla imzalayan imza motoru. Veri yazılımda özetlenir; kart
 * CKM_RSA_PKCS ile DigestInfo yapısını, CKM_ECDSA ile özetin kendisini imzalar. Doğrulama bu
 * motorla yapılmaz.
 */
public abstract class PKCS11SignatureEngine extends SignatureSpi
{
	private String algoritma;
	private Mechanism mekanizma;
	/**
	 * Holds all data updated between engineInitSign and engineSign.
	 */
	private MessageDigest ozet;
	private EGAPKCS11PrivateKey anahtar;

	public PKCS11SignatureEngine(String algoritma, Mechanism mekanizma, MessageDigest ozet)
	{
		this.algoritma = algoritma;
		this.mekanizma = mekanizma;
		this.ozet = ozet;
	}

	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
	{
		throw new InvalidKeyException(algoritma + ": doğrulama bu sağlayıcıda desteklenmiyor");
	}

	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
	{
		if (!(privateKey instanceof EGAPKCS11PrivateKey))
			throw new InvalidKeyException("Akıllı kart anahtarı bekleniyor: " + privateKey);
		anahtar = (EGAPKCS11PrivateKey) privateKey;
		// Drops data left from an earlier, unfinished use.
		ozet.reset();
	}

	protected void engineUpdate(byte b) throws SignatureException
	{
		ozet.update(b);
	}

	protected void engineUpdate(byte[] b, int off, int len) throws SignatureException
	{
		ozet.update(b, off, len);
	}

	protected byte[] engineSign() throws SignatureException
	{
		if (anahtar == null)
			throw new SignatureException(algoritma + ": imza için başlatılmadı");
		// digest() also resets the digest, so the engine can sign again without a new init.
		byte[] hash = ozet.digest();
		// Needs the session the keystore opened and logged in; with none open the call fails
		// rather than opening one.
		Session session = anahtar.getProvider().getTokenManager().getKeyStoreSpi().getSession();
		if (session == null)
			throw new SignatureException("Akıllı kartta açık oturum yok");
		try
		{
			if (mekanizma.getMechanismCode() == PKCS11Constants.CKM_RSA_PKCS)
			{
				// PKCS#1 v1.5 with raw CKM_RSA_PKCS needs the DigestInfo: the hash algorithm OID
				// with NULL parameters, followed by the hash.
				byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(ozetOid(), new DERNull()), hash).getEncoded();
				session.signInit(mekanizma, anahtar.getPrivateKey());
				return session.sign(digestInfo);
			}
			session.signInit(mekanizma, anahtar.getPrivateKey());
			byte[] rs = session.sign(hash);
			// CKM_ECDSA returns r and s concatenated, while Java and X.509 expect a DER SEQUENCE
			// of two INTEGERs; other mechanisms return the token output unchanged.
			if (mekanizma.getMechanismCode() == PKCS11Constants.CKM_ECDSA)
				return derEcdsa(rs);
			return rs;
		}
		catch (TokenException e)
		{
			throw new SignatureException(algoritma + " imzalanamadı: " + e.getMessage(), e);
		}
		catch (IOException e)
		{
			throw new SignatureException(e.getMessage(), e);
		}
	}

	protected boolean engineVerify(byte[] sigBytes) throws SignatureException
	{
		throw new SignatureException(algoritma + ": doğrulama bu sağlayıcıda desteklenmiyor");
	}

	protected void engineSetParameter(String param, Object value) throws InvalidParameterException
	{
		throw new InvalidParameterException(algoritma + ": parametre desteklenmiyor");
	}

	protected Object engineGetParameter(String param) throws InvalidParameterException
	{
		throw new InvalidParameterException(algoritma + ": parametre desteklenmiyor");
	}

	private DERObjectIdentifier ozetOid() throws SignatureException
	{
		// Normalized, so SHA-256 and sha256 both become SHA256.
		String ad = ozet.getAlgorithm().toUpperCase().replace("-", "");
		if (ad.equals("SHA") || ad.equals("SHA1"))
			return OIWObjectIdentifiers.idSHA1;
		if (ad.equals("SHA224"))
			return NISTObjectIdentifiers.id_sha224;
		if (ad.equals("SHA256"))
			return NISTObjectIdentifiers.id_sha256;
		if (ad.equals("SHA384"))
			return NISTObjectIdentifiers.id_sha384;
		if (ad.equals("SHA512"))
			return NISTObjectIdentifiers.id_sha512;
		if (ad.equals("MD5"))
			return PKCSObjectIdentifiers.md5;
		if (ad.equals("MD2"))
			return PKCSObjectIdentifiers.md2;
		throw new SignatureException("Desteklenmeyen özet algoritması: " + ozet.getAlgorithm());
	}

	private static byte[] derEcdsa(byte[] rs) throws IOException
	{
		// Equal halves: a 64-byte P-256 result splits into two 32-byte values.
		int n = rs.length / 2;
		byte[] r = new byte[n];
		byte[] s = new byte[n];
		System.arraycopy(rs, 0, r, 0, n);
		System.arraycopy(rs, n, s, 0, n);
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Reading the halves unsigned keeps the INTEGERs positive; DER adds a leading zero byte
		// when the top bit is set.
		v.add(new DERInteger(new BigInteger(1, r)));
		v.add(new DERInteger(new BigInteger(1, s)));
		return new DERSequence(v).getEncoded();
	}
}
