/*
 * Presents the objects on one PKCS#11 slot as a Java KeyStore that cannot be written through the
 * KeyStore API. The slot is looked up through the shared module table at construction or on first
 * use. engineLoad opens a session, logs in with the PIN and fills three alias maps from the card,
 * and the engine* queries answer only from those maps. kartiTemizle, generateKeyPair and
 * importCertificate open their own read-write session and change the card directly, while
 * getSession hands the current session to callers.
 */
package tr.com.quatevio.eimza.provider;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.Storage;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Akıllı kart üzerindeki sertifika ve özel anahtarları KeyStore olarak sunar. Sertifika nesneleri
 * sertifika girdisi, özel anahtarlar anahtar girdisidir; anahtarın zinciri aynı CKA_ID'li
 * sertifikadır. PKCS#11 modülü kütüphane yoluna göre EgaPKCS11Provider.moduller içinde
 * paylaşılır.
 */
public class PKCS11KeystoreSpi extends KeyStoreSpi
{
	/**
	 * Alias prefixes; since they differ, a certificate alias can never equal a key alias.
	 */
	private static final String SERTIFIKA = "Sertifika_";
	private static final String ANAHTAR = "Anahtar_";

	private EgaPKCS11Provider provider;
	private int slotId;
	private String tip;
	private Module module;
	private Slot slot;
	private Session session;
	/**
	 * Keyed by alias in card order; sertifikaIdleri keeps each certificate's CKA_ID so keys can be
	 * matched to certificates.
	 */
	private Map<String, X509Certificate> sertifikalar = new LinkedHashMap<String, X509Certificate>();
	private Map<String, byte[]> sertifikaIdleri = new LinkedHashMap<String, byte[]>();
	private Map<String, iaik.pkcs.pkcs11.objects.PrivateKey> anahtarlar = new LinkedHashMap<String, iaik.pkcs.pkcs11.objects.PrivateKey>();

	public PKCS11KeystoreSpi(EgaPKCS11Provider provider, int slotId, String tip)
	{
		this.provider = provider;
		this.slotId = slotId;
		this.tip = tip;
		try
		{
			// A missing slot is only printed; slot stays null and slotAl tries again later.
			slotBul();
		}
		catch (Exception e)
		{
			System.out.println("PKCS11 slot bulunamadi: " + e.getMessage() + " on " + provider.kutuphane);
		}
	}

	private void slotBul() throws IOException, TokenException
	{
		// Modules are shared per library path, so a native library is initialized once for every
		// keystore using it.
		module = (Module) EgaPKCS11Provider.moduller.get(provider.kutuphane);
		if (module == null)
		{
			module = Module.getInstance(provider.kutuphane);
			try
			{
				module.initialize(null);
			}
			catch (PKCS11Exception e)
			{
				// ALREADY_INITIALIZED means the library is already usable in this process, so it
				// is accepted.
				if (e.getErrorCode() != PKCS11Constants.CKR_CRYPTOKI_ALREADY_INITIALIZED)
					throw e;
			}
			EgaPKCS11Provider.moduller.put(provider.kutuphane, module);
		}
		Slot[] slots = module.getSlotList(false);
		for (int i = 0; i < slots.length; i++)
		{
			// Slot numarasi int olarak tasindigi icin isaretsiz 32 bit olarak karsilastirilir.
			if ((int) slots[i].getSlotID() == slotId)
			{
				slot = slots[i];
				return;
			}
		}
		// The id is printed unsigned, so slotId -1 prints as 4294967295.
		throw new TokenException("Slot bulunamadi: " + (slotId & 0xFFFFFFFFL));
	}

	private Slot slotAl() throws TokenException
	{
		if (slot == null)
		{
			try
			{
				slotBul();
			}
			catch (IOException e)
			{
				throw new TokenException(e.getMessage(), e);
			}
		}
		return slot;
	}

	public Slot getSlot()
	{
		return slot;
	}

	public Session getSession()
	{
		return session;
	}

	/**
	 * Yeni oturum acar, eski oturumu ondan sonra kapatir (boylece giris durumu ve nesne tutamaclari
	 * gecerli kalir); login istenirse kullanici olarak giris yapar.
	 */
	public void sessionAc(char[] pin, boolean rw, boolean login) throws TokenException
	{
		Token token = slotAl().getToken();
		Session eski = session;
		// A serial session, read-only or read-write by rw.
		session = token.openSession(true, rw, null, null);
		if (eski != null)
		{
			try
			{
				eski.closeSession();
			}
			catch (TokenException e)
			{
			}
		}
		// Without a PIN the session stays public and only public objects are visible.
		if (login && pin != null)
		{
			try
			{
				session.login(PKCS11Constants.CKU_USER, pin);
			}
			catch (PKCS11Exception e)
			{
				// Login state is held per token for the application, so a login from an earlier
				// session is accepted; any other failure closes the new session, leaves session
				// null and is rethrown.
				if (e.getErrorCode() != PKCS11Constants.CKR_USER_ALREADY_LOGGED_IN)
				{
					oturumuKapat();
					throw e;
				}
			}
		}
	}

	private void oturumuKapat()
	{
		if (session != null)
		{
			try
			{
				session.closeSession();
			}
			catch (TokenException e)
			{
			}
			session = null;
		}
	}

	public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
			CertificateException
	{
		// The stream is not used; the password is the card PIN.
		yukle(password, false);
	}

	public void loadRW(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
			CertificateException
	{
		yukle(password, true);
	}

	private void yukle(char[] pin, boolean rw) throws IOException, CertificateException
	{
		// Emptied first, so a failed load never mixes with an earlier one.
		sertifikalar.clear();
		sertifikaIdleri.clear();
		anahtarlar.clear();
		try
		{
			sessionAc(pin, rw, true);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			List<Object> nesneler = nesneleriBul(new X509PublicKeyCertificate());
			for (int i = 0; i < nesneler.size(); i++)
			{
				X509PublicKeyCertificate sertifika = (X509PublicKeyCertificate) nesneler.get(i);
				byte[] deger = sertifika.getValue().getByteArrayValue();
				if (deger == null)
					continue;
				String alias = takmaAd(SERTIFIKA, sertifika.getId().getByteArrayValue(), sertifikalar.keySet());
				sertifikalar.put(alias, (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(deger)));
				sertifikaIdleri.put(alias, sertifika.getId().getByteArrayValue());
			}
			// Private keys are searched only with a PIN, since they become visible after login.
			if (pin != null)
			{
				nesneler = nesneleriBul(new iaik.pkcs.pkcs11.objects.PrivateKey());
				for (int i = 0; i < nesneler.size(); i++)
				{
					iaik.pkcs.pkcs11.objects.PrivateKey anahtar = (iaik.pkcs.pkcs11.objects.PrivateKey) nesneler.get(i);
					anahtarlar.put(takmaAd(ANAHTAR, anahtar.getId().getByteArrayValue(), anahtarlar.keySet()), anahtar);
				}
			}
		}
		catch (TokenException e)
		{
			throw new IOException(e.toString(), e);
		}
	}

	private String takmaAd(String onEk, byte[] id, java.util.Set<String> mevcut)
	{
		// Example: id {0x0A, 0x1B} gives Anahtar_a1b, as BigInteger drops leading zeros; a second
		// key with that id gets Anahtar_a1b_2, and a null id gives the bare prefix.
		String ad = onEk + (id == null ? "" : new BigInteger(1, id).toString(16));
		String sonuc = ad;
		for (int i = 2; mevcut.contains(sonuc); i++)
			sonuc = ad + "_" + i;
		return sonuc;
	}

	/**
	 * Requires an open session; a null template matches every object.
	 */
	private List<Object> nesneleriBul(Storage sablon) throws TokenException
	{
		List<Object> liste = new ArrayList<Object>();
		session.findObjectsInit(sablon);
		try
		{
			Object[] bulunan;
			// Fetched 16 at a time until a batch comes back empty.
			while ((bulunan = session.findObjects(16)).length > 0)
				liste.addAll(Arrays.asList(bulunan));
		}
		finally
		{
			// Ending the search in finally lets later searches start on this session even after a
			// failure, since a session runs one search at a time.
			session.findObjectsFinal();
		}
		return liste;
	}

	/**
	 * Oturumdaki tum nesneleri dondurur.
	 */
	public List tumObjeleriDondur() throws TokenException
	{
		return nesneleriBul(null);
	}

	public void logout()
	{
		// Key handles depend on the login, so the key map goes with it; certificates stay.
		if (session != null)
		{
			try
			{
				session.logout();
			}
			catch (TokenException e)
			{
			}
		}
		oturumuKapat();
		anahtarlar.clear();
	}

	/**
	 * Oturumu kapatir; cikis (logout) yapmaz: logout karttaki tum oturumlari kapatir ve bu nesne
	 * cop toplayicidan da cagrilir, o an kartla calisan yeni bir oturumu bozmamalidir.
	 */
	public void finalize()
	{
		oturumuKapat();
		anahtarlar.clear();
		sertifikalar.clear();
		sertifikaIdleri.clear();
	}

	public Enumeration<String> engineAliases()
	{
		// Key aliases come first, then certificates; a key and its certificate count as two
		// entries.
		List<String> liste = new ArrayList<String>(anahtarlar.keySet());
		liste.addAll(sertifikalar.keySet());
		return Collections.enumeration(liste);
	}

	public boolean engineContainsAlias(String alias)
	{
		return anahtarlar.containsKey(alias) || sertifikalar.containsKey(alias);
	}

	public int engineSize()
	{
		return anahtarlar.size() + sertifikalar.size();
	}

	public boolean engineIsKeyEntry(String alias)
	{
		return anahtarlar.containsKey(alias);
	}

	public boolean engineIsCertificateEntry(String alias)
	{
		return sertifikalar.containsKey(alias);
	}

	public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException
	{
		// The password is ignored; the key stays on the card and the returned object only refers
		// to it.
		iaik.pkcs.pkcs11.objects.PrivateKey anahtar = anahtarlar.get(alias);
		if (anahtar == null)
			return null;
		return new EGAPKCS11PrivateKey(provider, anahtar);
	}

	public Certificate[] engineGetCertificateChain(String alias)
	{
		iaik.pkcs.pkcs11.objects.PrivateKey anahtar = anahtarlar.get(alias);
		if (anahtar == null)
			return null;
		// The chain is the first certificate in load order with the key's CKA_ID; a key without an
		// id has no chain.
		byte[] id = anahtar.getId().getByteArrayValue();
		for (Map.Entry<String, byte[]> e : sertifikaIdleri.entrySet())
		{
			if (id != null && Arrays.equals(id, e.getValue()))
				return new Certificate[] { sertifikalar.get(e.getKey()) };
		}
		return null;
	}

	public Certificate engineGetCertificate(String alias)
	{
		if (sertifikalar.containsKey(alias))
			return sertifikalar.get(alias);
		Certificate[] zincir = engineGetCertificateChain(alias);
		return zincir == null ? null : zincir[0];
	}

	public String engineGetCertificateAlias(Certificate cert)
	{
		// Only certificate aliases are searched, by Certificate.equals.
		for (Map.Entry<String, X509Certificate> e : sertifikalar.entrySet())
		{
			if (e.getValue().equals(cert))
				return e.getKey();
		}
		return null;
	}

	public Date engineGetCreationDate(String alias)
	{
		return null;
	}

	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException
	{
		throw new KeyStoreException(tip + ": anahtar yazma desteklenmiyor");
	}

	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException
	{
		throw new KeyStoreException(tip + ": anahtar yazma desteklenmiyor");
	}

	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException
	{
		throw new KeyStoreException(tip + ": sertifika yazma icin importCertificate kullanilir");
	}

	public void engineDeleteEntry(String alias) throws KeyStoreException
	{
		throw new KeyStoreException(tip + ": silme desteklenmiyor");
	}

	public void engineStore(OutputStream stream, char[] password) throws IOException
	{
		throw new IOException(tip + ": kart icerigi disari yazilamaz");
	}

	/**
	 * Karttaki tum nesneleri siler.
	 */
	public void kartiTemizle(char[] pin) throws IOException, TokenException
	{
		// Destroys every object the logged-in read-write session can see.
		sessionAc(pin, true, true);
		try
		{
			List<Object> nesneler = nesneleriBul(null);
			for (int i = 0; i < nesneler.size(); i++)
			{
				if (nesneler.get(i) instanceof Storage)
					session.destroyObject((Storage) nesneler.get(i));
			}
		}
		finally
		{
			// Runs even when a destroy fails, so the maps are emptied and the user logged out
			// either way.
			sertifikalar.clear();
			sertifikaIdleri.clear();
			anahtarlar.clear();
			logout();
		}
	}

	/**
	 * Kart uzerinde RSA anahtar cifti uretir; acik ve ozel anahtar ayni CKA_ID'yi tasir. Hata
	 * olursa null doner.
	 */
	public KeyPair generateKeyPair(char[] pin, long bitUzunlugu)
	{
		try
		{
			sessionAc(pin, true, true);
			// Both halves share a random 20-byte CKA_ID so the key can later be matched to its
			// certificate.
			byte[] id = new byte[20];
			new SecureRandom().nextBytes(id);

			iaik.pkcs.pkcs11.objects.RSAPublicKey acikSablon = new iaik.pkcs.pkcs11.objects.RSAPublicKey();
			acikSablon.getModulusBits().setLongValue(Long.valueOf(bitUzunlugu));
			// 65537 as big-endian bytes; token true keeps both keys on the card after the session
			// ends.
			acikSablon.getPublicExponent().setByteArrayValue(BigInteger.valueOf(65537).toByteArray());
			acikSablon.getToken().setBooleanValue(Boolean.TRUE);
			acikSablon.getId().setByteArrayValue(id);
			acikSablon.getVerify().setBooleanValue(Boolean.TRUE);
			acikSablon.getEncrypt().setBooleanValue(Boolean.TRUE);

			RSAPrivateKey ozelSablon = new RSAPrivateKey();
			ozelSablon.getToken().setBooleanValue(Boolean.TRUE);
			ozelSablon.getPrivate().setBooleanValue(Boolean.TRUE);
			ozelSablon.getSensitive().setBooleanValue(Boolean.TRUE);
			ozelSablon.getId().setByteArrayValue(id);
			ozelSablon.getSign().setBooleanValue(Boolean.TRUE);
			ozelSablon.getDecrypt().setBooleanValue(Boolean.TRUE);

			iaik.pkcs.pkcs11.objects.KeyPair cift = session.generateKeyPair(
					Mechanism.get(PKCS11Constants.CKM_RSA_PKCS_KEY_PAIR_GEN), acikSablon, ozelSablon);
			iaik.pkcs.pkcs11.objects.RSAPublicKey acik = (iaik.pkcs.pkcs11.objects.RSAPublicKey) cift.getPublicKey();
			// The card's modulus and exponent are read unsigned into a Java RSA public key.
			RSAPublicKey javaAcik = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
					new BigInteger(1, acik.getModulus().getByteArrayValue()),
					new BigInteger(1, acik.getPublicExponent().getByteArrayValue())));
			return new KeyPair(javaAcik, new EGAPKCS11PrivateKey(provider, cift.getPrivateKey()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sertifikayi karta yazar; CKA_ID, acik anahtari ayni modulu tasiyan ozel anahtarinkidir,
	 * yoksa acik anahtar modulunun SHA-1 ozeti kullanilir.
	 */
	public void importCertificate(char[] pin, InputStream is) throws CertificateException, NoSuchProviderException,
			NoSuchAlgorithmException, IOException, TokenException
	{
		X509Certificate sertifika = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
		sessionAc(pin, true, true);
		try
		{
			byte[] id = null;
			if (sertifika.getPublicKey() instanceof RSAPublicKey)
			{
				BigInteger modul = ((RSAPublicKey) sertifika.getPublicKey()).getModulus();
				List<Object> anahtarlar = nesneleriBul(new RSAPrivateKey());
				// Stops at the first private key whose modulus, read unsigned, equals the
				// certificate's.
				for (int i = 0; i < anahtarlar.size() && id == null; i++)
				{
					RSAPrivateKey anahtar = (RSAPrivateKey) anahtarlar.get(i);
					byte[] m = anahtar.getModulus().getByteArrayValue();
					if (m != null && new BigInteger(1, m).equals(modul))
						id = anahtar.getId().getByteArrayValue();
				}
				if (id == null)
					id = MessageDigest.getInstance("SHA-1").digest(modul.toByteArray());
			}
			else
			{
				id = MessageDigest.getInstance("SHA-1").digest(sertifika.getPublicKey().getEncoded());
			}
			X509PublicKeyCertificate nesne = new X509PublicKeyCertificate();
			nesne.getToken().setBooleanValue(Boolean.TRUE);
			nesne.getPrivate().setBooleanValue(Boolean.FALSE);
			nesne.getId().setByteArrayValue(id);
			nesne.getSubject().setByteArrayValue(sertifika.getSubjectX500Principal().getEncoded());
			nesne.getIssuer().setByteArrayValue(sertifika.getIssuerX500Principal().getEncoded());
			// CKA_SERIAL_NUMBER takes the DER INTEGER encoding of the serial.
			nesne.getSerialNumber().setByteArrayValue(new org.bouncycastle.asn1.DERInteger(sertifika.getSerialNumber()).getEncoded());
			nesne.getValue().setByteArrayValue(sertifika.getEncoded());
			session.createObject(nesne);
		}
		finally
		{
			// Logging out clears the keys; the certificate maps are not refreshed, so the new
			// certificate appears only after the next load.
			logout();
		}
	}
}
