/*
 * A JCA provider that registers keystore and signature classes for PKCS#11 tokens and binds each
 * instance to one native library path and slot read from the supplied Properties. Each instance
 * owns a TokenManager pairing a PKCS11KeystoreSpi with the PKCS11KeyStore built over it. Instances
 * on the same library path are counted in the static modulKullananlar map, and dispose drops that
 * library's entries from both static maps only when the last user releases it.
 */
package tr.com.quatevio.eimza.provider;

import iaik.pkcs.pkcs11.Module;

import java.security.Provider;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class EgaPKCS11Provider extends Provider
{
	private static final long serialVersionUID = 1L;

	/**
	 * Non-static inner class tied to its provider; the keystore is built over the same SPI that
	 * getKeyStoreSpi returns, so both work through one SPI instance.
	 */
	public class TokenManager
	{
		private PKCS11KeystoreSpi keystorespi;
		private PKCS11KeyStore keystore;

		public TokenManager(EgaPKCS11Provider provider, int slot, String algorithm)
		{
			this.keystorespi = new PKCS11KeystoreSpi(provider, slot, algorithm);
			this.keystore = new PKCS11KeyStore(this.keystorespi, provider, algorithm);
		}

		public PKCS11KeystoreSpi getKeyStoreSpi()
		{
			return this.keystorespi;
		}

		public PKCS11KeyStore getKeyStore()
		{
			return this.keystore;
		}

		@Override
		public void finalize()
		{
			this.keystorespi.finalize();
			this.keystorespi = null;
			this.keystore = null;
		}
	}

	public static String PROVIDER_NAME = "EgaPKCS11Provider";
	/**
	 * Counts provider constructions starting from 1, so it reads 2 after the first instance.
	 */
	public static int sayac = 1;
	public static String bilgi = "EGA Security Provider v1.0";
	/**
	 * Maps a native library path to its Module; getModule reads it by kutuphane, and dispose
	 * removes this provider's entry.
	 */
	public static HashMap moduller = new HashMap();
	// Number of providers using each native module
	public static HashMap modulKullananlar = new HashMap();
	private TokenManager tokenManager;
	public String kutuphane;

	public EgaPKCS11Provider(Properties props)
	{
		super(PROVIDER_NAME, 1.0D, bilgi);
		sayac += 1;

		put("Keystore.EGAKeystore", "tr.com.quatevio.eimza.provider.PKCS11KeyStore");
		put("KeystoreSpi.EGAKeystoreSpi", "tr.com.quatevio.eimza.provider.PKCS11KeystoreSpi");
		put("Alg.Alias.CertificateFactory.X.509", "X509");

		put("Signature.SHAWithRSA", "tr.com.quatevio.eimza.provider.signature.ShaWithRsaSignature");
		put("Signature.SHA1WithRSA", "tr.com.quatevio.eimza.provider.signature.ShaWithRsaSignature");

		put("Signature.SHA224WithRSA", "tr.com.quatevio.eimza.provider.signature.Sha224WithRsaSignature");
		put("Signature.SHA256WithRSA", "tr.com.quatevio.eimza.provider.signature.Sha256WithRsaSignature");
		put("Signature.SHA384WithRSA", "tr.com.quatevio.eimza.provider.signature.Sha384WithRsaSignature");
		put("Signature.SHA512WithRSA", "tr.com.quatevio.eimza.provider.signature.Sha512WithRsaSignature");

		put("Signature.SHA224WithECDSA", "tr.com.quatevio.eimza.provider.signature.Sha224WithEcdsaSignature");
		put("Signature.SHA256WithECDSA", "tr.com.quatevio.eimza.provider.signature.Sha256WithEcdsaSignature");
		put("Signature.SHA384WithECDSA", "tr.com.quatevio.eimza.provider.signature.Sha384WithEcdsaSignature");
		put("Signature.SHA512WithECDSA", "tr.com.quatevio.eimza.provider.signature.Sha512WithEcdsaSignature");

		put("Signature.MD5/RSA", "tr.com.quatevio.eimza.provider.signature.Md5WithRsaSignature");
		put("Signature.MD2WithRSA", "tr.com.quatevio.eimza.provider.signature.MD2WithRsaSignature");

		put("Alg.Alias.Signature.SHAWithRSA", "SHAWithRSA");

		put("Alg.Alias.Signature.MD5withRSA", "MD5/RSA");

		put("Alg.Alias.Signature.1.2.840.113549.1.1.4", "MD5");

		// Both keys are required: a missing or non-numeric SLOT_ID makes Integer.valueOf throw
		// NumberFormatException before the token manager is built or the library counter changes.
		this.kutuphane = ((String)props.get("PKCS11_NATIVE_MODULE"));
		int slot_id = Integer.valueOf((String)props.get("SLOT_ID")).intValue();
		this.tokenManager = new TokenManager(this, slot_id, "EGAKeystore");

		// The first provider on a library starts its counter at 1 and later ones add to it; for
		// example, two providers on one path leave 2, and only the second dispose removes the
		// entries. The local sayac hides the static construction counter.
		if (modulKullananlar.containsKey(this.kutuphane))
		{
			Sayac sayac = (Sayac)modulKullananlar.get(this.kutuphane);
			sayac.arttir();
		}
		else
		{
			Sayac sayac = new Sayac(1);
			modulKullananlar.put(this.kutuphane, sayac);
		}
	}

	public Module getModule() {
		return (Module)moduller.get(this.kutuphane);
	}

	public TokenManager getTokenManager()
	{
		return this.tokenManager;
	}

	public void dispose()
	{
		// A missing counter skips the decrement and goes straight to removal.
		Sayac sayac = (Sayac)modulKullananlar.get(this.kutuphane);
		if (sayac != null)
		{
			sayac.azalt();
			// A positive count means another provider still uses this library, so its entries must
			// stay.
			if (sayac.getI() > 0)
				return;
		}
		modulKullananlar.remove(this.kutuphane);

		Iterator i = moduller.entrySet().iterator();

		while (i.hasNext())
		{
			Map.Entry mod = (Map.Entry)i.next();
			Module modul = (Module)mod.getValue();
			// The module stays initialized (no C_Finalize): the PKCS#11 wrapper shares it per
			// library path in the JVM and cannot initialize it again.
			modul = null;
		}
		// From here on getModule returns null for every provider on this library path.
		moduller.remove(this.kutuphane);
	}

	/**
	 * Mutable per-library use counter kept in modulKullananlar.
	 */
	public class Sayac
	{
		private int i;

		public Sayac(int i)
		{
			this.i = i;
		}

		public Sayac() {
			this.i = 0;
		}

		public void arttir() {
			this.i += 1;
		}

		public void azalt() {
			this.i -= 1;
		}

		public int getI() {
			return this.i;
		}
	}
}
