/*
 * Picks a time-stamp client by provider name and runs the RFC 3161 exchange: a digest is taken,
 * wrapped in a TimeStampReq that asks for the TSA certificate and posted over HTTP, and the
 * TimeStampResp becomes a token when its status is granted or granted with modifications. The
 * standard client and its TubitakV2 subclass share this path and differ only in basliklariEkle,
 * the hook that adds authentication headers before the body is written. jdkAdi and ozetOid turn
 * one loosely written algorithm name into both a JDK digest name and an ASN.1 identifier.
 */
package tr.com.quatevio.eimza.zamandamgasi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.eimza.utils.ESYAReqExt;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * Sağlayıcı adına göre zaman damgası istemcisi verir. "TubitakV2" Kamu SM (TÜBİTAK ESYA) zaman
 * damgası sunucusunun kimlik başlığını ekleyen istemciyi, boş ad ayarlardaki
 * zamanDamgasiAlmaSekli değerini, diğer adlar standart RFC 3161 istemcisini seçer.
 */
public class TimeStamperFactory
{
	public static final String TUBITAK_V2 = "TubitakV2";

	public static TimeStamper getTimeStamper(String saglayici)
	{
		// Null, empty or whitespace-only names defer to the configured setting; any other
		// non-blank name except TubitakV2, known or not, gets the standard client.
		if (saglayici == null || saglayici.trim().equals(""))
			return getDefaulTimestamper();
		if (saglayici.trim().equalsIgnoreCase(TUBITAK_V2))
			return new TubitakTimeStamper();
		return new StandartTimeStamper();
	}

	public static TimeStamper getDefaulTimestamper()
	{
		// The setting is compared as read, case-insensitively; null or any other value gives the
		// standard client.
		String saglayici = ApiAyarlari.zamanDamgasiAlmaSekliAl();
		if (saglayici != null && saglayici.equalsIgnoreCase(TUBITAK_V2))
			return new TubitakTimeStamper();
		return new StandartTimeStamper();
	}

	/**
	 * HTTP üzerinden application/timestamp-query isteği gönderen istemci; kullanıcı adı verilmişse
	 * HTTP Basic kimlik doğrulaması kullanılır.
	 */
	static class StandartTimeStamper implements TimeStamper
	{
		public TimeStampToken getTimeStamp(String url, String kullaniciId, String parola, byte[] veri)
				throws ZamanDamgasiHatasi
		{
			// The digest algorithm comes from settings, not from the caller, and falls back to
			// SHA256 when it is null or empty.
			String ozetAlgoritmasi = ApiAyarlari.zamanDamgasiOzetAlgoritmasiAl();
			if (ozetAlgoritmasi == null || ozetAlgoritmasi.equals(""))
				ozetAlgoritmasi = "SHA256";
			byte[] ozet;
			try
			{
				// Loose names are mapped first, e.g. sha256 becomes SHA-256; an unknown name fails
				// here and is rethrown as ZamanDamgasiHatasi.
				ozet = MessageDigest.getInstance(jdkAdi(ozetAlgoritmasi)).digest(veri);
			}
			catch (Exception e)
			{
				throw new ZamanDamgasiHatasi("Özet alınamadı: " + ozetAlgoritmasi, e);
			}
			return getTimeStampWithHash(url, kullaniciId, parola, ozetAlgoritmasi, ozet, null);
		}

		public TimeStampToken getTimeStampWithHash(String url, String kullaniciId, String parola,
				String ozetAlgoritmasi, byte[] ozet, BigInteger nonce) throws ZamanDamgasiHatasi
		{
			// ozetOid runs before the try blocks, so an unsupported name throws before any
			// connection is opened.
			MessageImprint imprint = new MessageImprint(
					new AlgorithmIdentifier(ozetOid(ozetAlgoritmasi), new DERNull()), ozet);
			// The policy and extensions are left out and certReq is true, which asks the TSA to
			// put its certificate in the token.
			TimeStampReq istek = new TimeStampReq(imprint, null, nonce == null ? null : new DERInteger(nonce),
					new DERBoolean(true), null);
			byte[] cevap;
			try
			{
				HttpURLConnection baglanti = (HttpURLConnection) new URL(url).openConnection();
				baglanti.setDoOutput(true);
				baglanti.setRequestMethod("POST");
				baglanti.setRequestProperty("Content-Type", "application/timestamp-query");
				// Headers must be set here, before getOutputStream starts the request; any
				// exception from the hook, such as a customer number that is not an integer, lands
				// in the generic catch below.
				basliklariEkle(baglanti, kullaniciId, parola, ozet);
				OutputStream os = baglanti.getOutputStream();
				os.write(istek.getEncoded());
				os.close();
				if (baglanti.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new ZamanDamgasiHatasi("Zaman damgası sunucusu hata döndü: " + baglanti.getResponseCode()
							+ " " + baglanti.getResponseMessage());
				InputStream is = baglanti.getInputStream();
				cevap = Utilities.readBytesFromStream(is);
				baglanti.disconnect();
			}
			catch (ZamanDamgasiHatasi e)
			{
				// Rethrown unchanged so the HTTP status message is not rewrapped as an
				// unreachable-server error.
				throw e;
			}
			catch (Exception e)
			{
				throw new ZamanDamgasiHatasi("Zaman damgası sunucusuna ulaşılamadı: " + url, e);
			}
			try
			{
				TimeStampResp resp = TimeStampResp.getInstance(new ASN1InputStream(cevap).readObject());
				int durum = resp.getStatus().getStatus().intValue();
				ContentInfo token = resp.getTimeStampToken();
				// Status 0 and 1 are granted and grantedWithMods in RFC 3161; any other status, or
				// a response without a token, is refused, with the first status text appended when
				// one is present.
				if ((durum != 0 && durum != 1) || token == null)
					throw new ZamanDamgasiHatasi("Zaman damgası verilmedi, durum: " + durum
							+ (resp.getStatus().getStatusString() != null ? " " + resp.getStatus().getStatusString().getStringAt(0).getString() : ""));
				// The BouncyCastle ContentInfo is re-encoded and parsed again by the project's own
				// TimeStampToken type.
				return new TimeStampToken(token.getEncoded());
			}
			catch (ZamanDamgasiHatasi e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new ZamanDamgasiHatasi("Zaman damgası cevabı çözülemedi", e);
			}
		}

		/**
		 * Adds HTTP Basic only when kullaniciId is non-empty and ignores the digest; a null
		 * password counts as empty, so user with a null password is sent as the Base64 of user:
		 * with nothing after the colon.
		 */
		protected void basliklariEkle(HttpURLConnection baglanti, String kullaniciId, String parola, byte[] ozet)
				throws Exception
		{
			if (kullaniciId != null && !kullaniciId.equals(""))
			{
				String kimlik = kullaniciId + ":" + (parola == null ? "" : parola);
				baglanti.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(kimlik.getBytes(StandardCharsets.UTF_8)));
			}
		}
	}

	/**
	 * Kamu SM (TÜBİTAK ESYA) istemcisi: "identity" başlığı, müşteri numarası ile parolada PBKDF2
	 * (HMAC-SHA256) ile türetilen anahtarla AES-256-CBC şifrelenmiş özeti taşıyan ESYAReqExt
	 * yapısının onaltılık gösterimidir.
	 */
	static class TubitakTimeStamper extends StandartTimeStamper
	{
		/**
		 * Goes into both the key derivation and the ESYAReqExt structure, so the two always carry
		 * the same count.
		 */
		private static final int ITERASYON = 100;

		protected void basliklariEkle(HttpURLConnection baglanti, String kullaniciId, String parola, byte[] ozet)
				throws Exception
		{
			// A fresh 16-byte salt and a fresh 16-byte IV are drawn for each request; 16 bytes is
			// the AES block size that CBC needs for its IV.
			SecureRandom rnd = new SecureRandom();
			byte[] salt = new byte[16];
			rnd.nextBytes(salt);
			byte[] iv = new byte[16];
			rnd.nextBytes(iv);
			SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			// parola must be non-null and is stretched into a 256-bit key, which makes the cipher
			// AES-256.
			byte[] anahtar = skf.generateSecret(new PBEKeySpec(parola.toCharArray(), salt, ITERASYON, 256)).getEncoded();
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(anahtar, "AES"), new IvParameterSpec(iv));
			// Encrypts the same digest bytes that also go into the request's MessageImprint.
			byte[] sifreli = cipher.doFinal(ozet);
			// kullaniciId must be a decimal integer after trimming, or parseInt throws and the
			// request fails as unreachable.
			ESYAReqExt ext = new ESYAReqExt(Integer.parseInt(kullaniciId.trim()), salt, ITERASYON, iv, sifreli);
			// The DER encoding is sent as hex in the identity header; no Basic header is added,
			// because this override does not call the base hook.
			baglanti.setRequestProperty("identity", Utilities.byteArrayToHexString(ext.getEncoded()));
		}
	}

	private static String normal(String ad)
	{
		// Upper-cases and drops hyphens and underscores, e.g. sha-256 and SHA_256 both become
		// SHA256.
		return ad.toUpperCase().replace("-", "").replace("_", "");
	}

	/**
	 * Gives the JDK MessageDigest name: SHA and SHA1 become SHA-1, other names starting with SHA
	 * get a hyphen after SHA, e.g. sha512 becomes SHA-512, and anything else, such as MD5, is
	 * returned exactly as given.
	 */
	static String jdkAdi(String ad)
	{
		String n = normal(ad);
		if (n.equals("SHA") || n.equals("SHA1"))
			return "SHA-1";
		if (n.startsWith("SHA"))
			return "SHA-" + n.substring(3);
		return ad;
	}

	/**
	 * Maps the same normalised names to digest OIDs, SHA-1 from OIW, the SHA-2 family from NIST
	 * and MD5 from PKCS; any other name throws.
	 */
	static DERObjectIdentifier ozetOid(String ad) throws ZamanDamgasiHatasi
	{
		String n = normal(ad);
		if (n.equals("SHA") || n.equals("SHA1"))
			return OIWObjectIdentifiers.idSHA1;
		if (n.equals("SHA224"))
			return NISTObjectIdentifiers.id_sha224;
		if (n.equals("SHA256"))
			return NISTObjectIdentifiers.id_sha256;
		if (n.equals("SHA384"))
			return NISTObjectIdentifiers.id_sha384;
		if (n.equals("SHA512"))
			return NISTObjectIdentifiers.id_sha512;
		if (n.equals("MD5"))
			return PKCSObjectIdentifiers.md5;
		throw new ZamanDamgasiHatasi("Desteklenmeyen özet algoritması: " + ad);
	}
}
