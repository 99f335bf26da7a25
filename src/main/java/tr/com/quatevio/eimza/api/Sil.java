/*
 * Wraps a decoded X.509 certificate revocation list and answers questions about it. The list is
 * built from bytes, a stream or an HTTP distribution-point address. It reports issuer names, the
 * CRL number, the publication and next-update dates, whether a given time falls in its validity
 * window, whether a certificate is listed as revoked, and which candidate root certificate issued
 * it. Checks write their outcome into a shared Bilgi message object, which imzasiniDogrula clears
 * first, so callers read bilgiAl after a check. Root matching prefers the authority key identifier
 * and falls back to comparing the issuer common name with the root's subject.
 */
package tr.com.quatevio.eimza.api;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.util.Arrays;
import java.util.Date;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.exceptions.EgaApiException;
import tr.com.quatevio.eimza.exceptions.ImzaHatasi;
import tr.com.quatevio.eimza.exceptions.SilHatasi;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolSonucu;
import tr.com.quatevio.eimza.utils.DateFormatter;
import tr.com.quatevio.eimza.utils.Utilities;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityKeyIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.CRLNumber;
import tr.com.quatevio.security.asn1.x509.extensions.CRLReason;
import tr.com.quatevio.security.asn1.x509.extensions.structure.DistributionPoint;
import tr.com.quatevio.security.jce.X509Principal;
import tr.com.quatevio.security.jce.provider.X509CRLEntryObject;
import tr.com.quatevio.security.jce.provider.X509CRLObject;

public final class Sil implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Status codes that iptalSonucuAl places in IptalKontrolSonucu: 0 when the certificate is not
	 * on the list, 1 when it is.
	 */
	public static final int SERTIFIKA_GECERLI   = 0;
	public static final int SERTIFIKA_IPTAL	    = 1;

	/**
	 * Collects info, incomplete-reason and invalidity messages from the check methods; it keeps
	 * growing across calls until imzasiniDogrula clears it.
	 */
	private Bilgi islemMesaj =  new Bilgi();

	public X509CRLObject crl = null;

	/**
	 * Decode failures are rethrown as a plain Exception without the original cause, and the same
	 * holds for the stream constructor below.
	 */
	public Sil(byte[] veri) throws Exception
	{
		try
		{
			this.crl = new X509CRLObject(veri);
		}
		catch(CRLException e)
		{
			throw new Exception("Sil Decode Edilemedi");
		}
	}

	public Sil(InputStream inputStream) throws Exception
	{
		try
		{
			crl = new X509CRLObject(inputStream);
		}
		catch(CRLException e)
		{
			throw new Exception("Sil Decode Edilemedi");
		}
		catch(IOException e)
		{
			throw new Exception("Sil Okunurken Hata Oluştu");
		}
	}

	/**
	 * Only addresses that DistributionPoint reports as HTTP are fetched; anything else fails at
	 * once. Unlike the other constructors, these errors keep the original exception as cause.
	 */
	public Sil(String silAdresi) throws Exception
	{
		DistributionPoint dp = new DistributionPoint(silAdresi);
		if (dp.containsHttpDpName())
		{
			try
			{
				crl = (X509CRLObject)dp.loadCRL();
			}
			catch(CRLException e)
			{
				throw new Exception("Sil Decode Edilemedi: " + e.getMessage(), e);
			}
			catch(MalformedURLException e)
			{
				throw new Exception("Url hatalı:" + e.getMessage(), e);
			}
			catch(IOException e)
			{
				throw new Exception("Sil Alınamadı:" + e.getMessage(), e);
			}
		}
		else
			throw new Exception("Geçerli Bir Sil Adresi Değil");
	}

	public String ESHSDNAl()
	{
		return crl.getIssuerDN().getName();
	}

	public String ESHSDNAl_Ters()
	{
		return ((X509Principal)crl.getIssuerDN()).getNameReversed();
	}
	/**
	 * Cuts the common name out of the issuer DN. For 'CN=Kok,O=X' the start index is 0 and the
	 * next comma is at 6, giving substring(3, 6) = 'Kok'. With no comma after CN it takes the rest
	 * of the string.
	 */
	public String ESHSAdiAl()
	{
		String issuer = crl.getIssuerDN().getName();
		int cn_bas_index = issuer.indexOf("CN=");
		int cn_bit_index = issuer.indexOf(',', cn_bas_index);
		String ESHS_adi = "";
		if(cn_bit_index == -1)
		{
			ESHS_adi = issuer.substring(cn_bas_index +3);
		}
		else
		{
      ESHS_adi = issuer.substring(cn_bas_index +3, cn_bit_index);
		}
		return ESHS_adi;
	}
	/**
	 * Reads the CRL number extension. It returns an empty string when the list has none, which
	 * toString then shows as a blank number.
	 */
	public String crlNoAl()
	{
		CRLNumber extension = (CRLNumber)
			crl.getExtension(new DERObjectIdentifier("2.5.29.20"));

		if (extension != null)
			return extension.getCRLNumber().toString();
		return "";
	}

	public Date yayinlanmaTarihiAl()
	{
		return crl.getThisUpdate();
	}

	public Date sonGecerlilikTarihiAl()
	{
		return crl.getNextUpdate();
	}


	/**
	 * Writes the encoded list to path, replacing an existing file; the finally block closes the
	 * stream even when writing fails.
	 */
	public void dosyayaYaz(String path) throws FileNotFoundException,
	IOException
	{
		FileOutputStream fout = null;
		try
		{
			fout = new FileOutputStream(path);
			crl.writeTo(fout);
			fout.flush();
		}
		finally
		{
			if(fout != null)
				fout.close();
		}
	}

	public byte[] byteArrayAl() throws EgaApiException
	{
		try
		{
			return crl.getEncoded();
		}
		catch (CRLException e)
		{
			throw new EgaApiException(e);
		}
	}

	/**
	 * True only when tarih is strictly before the next-update date; the publication date is not
	 * looked at here.
	 */
	public boolean kullanimaUygunMu(Date tarih)
	{
		if(tarih.before(sonGecerlilikTarihiAl()))
			return true;
		return false;
	}

	/**
	 * Needs tarih strictly before the next update. It then also needs either a publication date
	 * before the certificate's end date or the setting that accepts later CRLs for expired
	 * certificates. Each rejection appends its reason to islemMesaj, prefixed with toString.
	 */
	public boolean kullanimaUygunMu(Date tarih, Sertifika
		sertifika)
	{
		if(tarih.before(sonGecerlilikTarihiAl()))
		{
			if( yayinlanmaTarihiAl().before(sertifika.bitisTarihiAl()) )
				return true;
			else if(ApiAyarlari.bitenSertifikaIcinSilIleriTarihKabulEtAyarAl())
				return true;
			else
			{
				islemMesaj.bilgiEkle(this.toString() +
				" yayınlanma tarihi sertifika geçerlilik süresi bitiş tarihinden(" +
				DateFormatter.goster(tarih) + ")sonra.");
				islemMesaj.tamamlanamamaSebebiEkle(this.toString() +
				" yayınlanma tarihi sertifika geçerlilik süresi bitiş tarihinden(" +
				DateFormatter.goster(tarih) + ")sonra.");
				return false;
			}
		}
		else
		{
			islemMesaj.bilgiEkle(this.toString() +
			" son geçerlilik tarihi kontrol zamanından(" +
			DateFormatter.goster(tarih) + ")önce.");
			islemMesaj.tamamlanamamaSebebiEkle(this.toString() +
			" son geçerlilik tarihi kontrol zamanından(" +
			DateFormatter.goster(tarih) + ")önce.");
			return false;
		}
	}

	/**
	 * With the forward-date setting on, only the next update bounds tarih. Otherwise tarih must
	 * lie strictly between publication and next update, so a time equal to either end returns
	 * false.
	 */
	public boolean imzaTarihindekiMi(Date tarih)
	{
		if(ApiAyarlari.silIleriTarihKabulEtAyarAl())
		{
			if(tarih.before(sonGecerlilikTarihiAl()))
				return true;
		}
		else
		{
			if(tarih.before(sonGecerlilikTarihiAl()) &&
				tarih.after(yayinlanmaTarihiAl()))
				return true;
		}

		return false;
	}

	/**
	 * True only when tarih lies strictly inside the window from publication to next update.
	 */
	public boolean gracePeriodDahilindeMi(Date tarih, int gracePeriodSaat)
	{

		if(tarih.before(sonGecerlilikTarihiAl()) &&
			yayinlanmaTarihiAl().before(tarih))
				return true;

		return false;
	}

	/**
	 * Clears earlier messages, then verifies the CRL signature with the root certificate's public
	 * key. Each failure records the same reason as info, incomplete reason and invalidity reason
	 * before throwing. A malformed list raises SilHatasi and the other failures raise ImzaHatasi.
	 * The success message is added only when verify returns normally.
	 */
	public void imzasiniDogrula(Sertifika kokSertifikasi)
		throws SilHatasi, ImzaHatasi
	{
	    islemMesaj.temizle();

		try
			{
			  crl.verify(kokSertifikasi.signerCertificate.getPublicKey());
			}
			catch(InvalidKeyException e)
			{
				islemMesaj.bilgiEkle("[x] " + kokSertifikasi.sahibiAl() +
					"acik anahtarı sil imzasını doğrulamak için uygun değil.");
				islemMesaj.tamamlanamamaSebebiEkle(kokSertifikasi.sahibiAl() +
					"acik anahtarı sil imzasını doğrulamak için uygun değil.");
				islemMesaj.gecersizlikSebebiBelirle(kokSertifikasi
						.sahibiAl()
						+ "acik anahtarı sil imzasını doğrulamak için uygun değil.");

				throw new ImzaHatasi(e);
			}
			catch(SignatureException e)
			{
				islemMesaj.bilgiEkle("[x] Sil imzası geçersiz.");
				islemMesaj.tamamlanamamaSebebiEkle("Sil imzası geçersiz");
				islemMesaj.gecersizlikSebebiBelirle("Sil imzası geçersiz");
				throw new ImzaHatasi(e);
			}
			catch(NoSuchProviderException e)
			{
				islemMesaj.bilgiEkle("[x] Provider hatası.");
				islemMesaj.tamamlanamamaSebebiEkle("provider hatası");
				islemMesaj.gecersizlikSebebiBelirle("provider hatası");
				throw new ImzaHatasi(e);
			}
			catch(NoSuchAlgorithmException e)
			{
				islemMesaj.bilgiEkle("[x] Algoritma tanımlı değil.");
				islemMesaj.tamamlanamamaSebebiEkle("Algoritma tanımlı değil.");
				islemMesaj.gecersizlikSebebiBelirle("Algoritma tanımlı değil.");
				throw new ImzaHatasi(e);
			}
			catch(CRLException e)
			{
				islemMesaj.bilgiEkle("[x] Sil yapısı bozuk. Sil listesi okunamadı.");
				islemMesaj.tamamlanamamaSebebiEkle("Sil yapısı bozuk." +
					" Sil listesi okunamadı.");
				islemMesaj.gecersizlikSebebiBelirle("Sil yapısı bozuk." +
					" Sil listesi okunamadı.");
				throw new SilHatasi(e);
			}
			islemMesaj.bilgiEkle("SİL in imzasi geçerli. Sil geçerli.");
	}

	/**
	 * Returns the live message object, so later checks keep appending to what the caller holds.
	 */
	public Bilgi bilgiAl()
	{
		return islemMesaj;
	}


	/**
	 * Looks the certificate up among the revoked entries. No entry gives status 0 with a null
	 * reason and date. An entry gives status 1 with its revocation date and reason name, and the
	 * name stays null when the entry carries no reason.
	 */
	public IptalKontrolSonucu iptalSonucuAl(Sertifika sertifika)
	{
		X509CRLEntryObject revokedCertificate = (X509CRLEntryObject)
		crl.getRevokedCertificate(
		sertifika.signerCertificate);

		String reasonCodeName = null;
		if(revokedCertificate == null)
			return new IptalKontrolSonucu(SERTIFIKA_GECERLI, reasonCodeName, null);

		Date revocationDate = revokedCertificate.getRevocationDate();

		CRLReason reason = revokedCertificate.getReason();
		if (reason != null)
			reasonCodeName = reason.getReasonCodeName();


		return new IptalKontrolSonucu(SERTIFIKA_IPTAL, reasonCodeName,
			revocationDate);
	}

	@Override
	public int hashCode()
	{
		return crl.hashCode();
	}

	/**
	 * Compares the DN strings returned by both ESHSDNAl methods for exact string equality.
	 */
	public boolean sertifikayaAitMi(Sertifika sertifika)
	{
		return sertifika.ESHSDNAl().equals(ESHSDNAl());
	}

	public String authKeyIdAl()
	{
		AuthorityKeyIdentifier auth = (AuthorityKeyIdentifier)crl.getExtension(
				AuthorityKeyIdentifier.oid);
			return Utilities.byteArrayToHexString(auth.getKeyIdentifier());
	}

	/**
	 * Keeps only the last 20 bytes of the key identifier, as hex, so a longer identifier is cut
	 * from the front; the identifier must be at least 20 bytes. Returns an empty string when the
	 * extension holds no key identifier.
	 */
	public String AuthKeyIdAl2()
	{
		String key = "";
		AuthorityKeyIdentifier auth = (AuthorityKeyIdentifier)crl.getExtension(
				AuthorityKeyIdentifier.oid);

				byte[] origAuthKey = auth.getKeyIdentifier();
				if(origAuthKey != null)
				{
					byte[] trimmedAuthKey = new byte[20];
					System.arraycopy(origAuthKey, origAuthKey.length - 20,
						trimmedAuthKey, 0, 20);
					key = Utilities.byteArrayToHexString( trimmedAuthKey);
				}

		return key;
	}

	/**
	 * Trims the same way as AuthKeyIdAl2 but returns raw bytes, or null when there is no key
	 * identifier; turedigiKokMu uses that null to choose its comparison.
	 */
	private byte[] yetkiliAnahtarIdAl()
	{
		AuthorityKeyIdentifier auth = (AuthorityKeyIdentifier)crl.getExtension(
				AuthorityKeyIdentifier.oid);

			byte[] origAuthKey = auth.getKeyIdentifier();
			if(origAuthKey != null)
			{
				byte[] trimmedAuthKey = new byte[20];
				System.arraycopy(origAuthKey, origAuthKey.length - 20,
					trimmedAuthKey, 0, 20);
				return  trimmedAuthKey;
			}
		return null;
	}

	/**
	 * With a key identifier, the root matches only if its subject key id equals those 20 bytes.
	 * Without one, the issuer CN from ESHSAdiAl is compared with konuAl of the root.
	 */
	public boolean turedigiKokMu(Sertifika kokSertifika)
	{
		byte[] authKey = yetkiliAnahtarIdAl();

		if(authKey != null)
		{
			byte[] subjKey = kokSertifika.konuAnahtarIdAl();
			return Arrays.equals(authKey, subjKey);
		}
		return ESHSAdiAl().equals(kokSertifika.konuAl());
	}


	/**
	 * Returns the first certificate, in array order, that turedigiKokMu accepts, or null for a
	 * null array or when none matches.
	 */
	public Sertifika turedigiKokuAl(Sertifika[] sertifikalar)
	{
		if(sertifikalar == null)
			return null;
		int len = sertifikalar.length;
		for(int i = 0; i < len; i++)
		{
			if(turedigiKokMu(sertifikalar[i]))
				return sertifikalar[i];
		}
		return null;
	}
	/**
	 * Gives for example 'Kok' SİL No:12; kullanimaUygunMu uses this text as the prefix of its
	 * messages.
	 */
	@Override
	public String toString()
	{
		return "'" + ESHSAdiAl() + "' SİL No:" + crlNoAl();
	}

}
