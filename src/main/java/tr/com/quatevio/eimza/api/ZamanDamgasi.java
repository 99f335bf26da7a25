/*
 * Base for time-stamp tokens attached to signatures: it wraps a TimeStampToken and exposes the
 * token's signed data through ImzaliVeri. zamanDamgasiAl obtains a new token by trying the
 * configured services in order until one answers. imzaVeSertifikaKontroluYap first checks that the
 * token's message imprint matches the stamped bytes and that the token signature verifies with the
 * TSA certificate. It then checks that certificate's validity at the right moment, logging each
 * step into islemMesaj and returning 0 for valid, 1 for invalid or 2 for incomplete.
 */
package tr.com.quatevio.eimza.api;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolYoneticisi;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.zamandamgasi.TimeStamper;
import tr.com.quatevio.eimza.zamandamgasi.TimeStamperFactory;
import tr.com.quatevio.security.asn1.cms.SignerInfoBase;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

public abstract class ZamanDamgasi extends ImzaliVeri implements Serializable
{
	private static final long serialVersionUID = -5511808525847293466L;
	protected TimeStampToken timeStampToken;
	private static TimeStampReq request_;

	private static TimeStampResp response_;
	private static String tsaUrl_ =
		"http://tsp.iaik.at/tsp/TspRequest";

	protected IptalKontrolYoneticisi iptalKontrolYoneticisi;

	protected Imza imza;

	/**
	 * Sets the token and the inherited signedData from it, and starts with an empty message log.
	 */
	protected ZamanDamgasi(TimeStampToken tst)
	{
		this.setValues(tst);
		islemMesaj = new Bilgi();
	}

	private void setValues(TimeStampToken timeStampToken)
	{
		this.timeStampToken = timeStampToken;
		signedData = timeStampToken.getSignedData();
	}



	/**
	 * Walks the parameter sets in order and returns the first token obtained; an exception from
	 * one service is printed and the next entry is tried. A null or empty array, or failure on
	 * every entry, ends in ZamanDamgasiHatasi.
	 */
	static TimeStampToken zamanDamgasiAl(byte[] value, ZamanDamgasiParametreleri[] zdp) throws ZamanDamgasiHatasi
	{
		if (zdp != null && zdp.length >= 1)
		{
			int len = zdp.length;
			TimeStamper stamper;
			for (int i = 0; i < len; i++)
			{
				try
				{
					stamper = TimeStamperFactory.getTimeStamper(zdp[i].getSaglayici());
					return stamper.getTimeStamp(zdp[i].getUrl(), zdp[i].getKullaniciId(), zdp[i].getParola(), value);
				}
				catch (Exception zdh)
				{
					zdh.printStackTrace();
				}
			}
			throw new ZamanDamgasiHatasi("Hiçbir Zaman Damgasi Parametresi ile Zaman Damgası Alınamadı");
		}
		else
			throw new ZamanDamgasiHatasi("Zaman Damgasi Parametreleri Boş Olamaz!");
	}

	/**
	 * Uses the default time stamper, so the provider name in the parameters plays no part here.
	 */
	static TimeStampToken zamanDamgasiAlOld(byte[] value, ZamanDamgasiParametreleri zdp) throws ZamanDamgasiHatasi
	{
		TimeStamper stamper = TimeStamperFactory.getDefaulTimestamper();
		return stamper.getTimeStamp(zdp.getUrl(), zdp.getKullaniciId(), 
				zdp.getParola(), value);
	}

	public abstract int gecerliliginiKontrolEt() throws ZamanDamgasiHatasi;

	public abstract int gecerliliginiKontrolEt(byte[] imza) throws ZamanDamgasiHatasi;

	/**
	 * Returns 1 at the first failed step. The certificate status check runs only after both the
	 * imprint and the signature pass.
	 */
	protected int imzaVeSertifikaKontroluYap(byte[] damgaAlinan)
	{
		X509CertificateObject tsaCert = this.imzalariAl()[0].imzaciSertifikasiAl().signerCertificate;
		if (tsaCert == null)
		{
			islemMesaj.bilgiEkle("[x]Zaman damgasının imzacı sertifikası bulunamadı");
			return 1;
		}
		// The stamped bytes are hashed with the algorithm named in the token's imprint, so the
		// comparison holds whatever digest the service used.
		MessageImprint imprint = timeStampToken.getTSTInfo().getMessageImprint();
		AlgorithmIdentifier hashAlg = imprint.getHashAlgorithm();
		MessageDigest md = null;
		byte [] toBeTimeStamped = null;
		try {
			toBeTimeStamped = SecurityProvider.getSecurityProvider().getHash(hashAlg, damgaAlinan);
		} catch (Exception e) {
			e.printStackTrace();
			islemMesaj.bilgiEkle("[x]Zaman damgası doğrulanırken hata oluştu (imza hash i alınırken): " + e.getMessage());
			return 1;
		}
		// A null hash counts as a mismatch; MessageDigest.isEqual compares the whole arrays.
		if (toBeTimeStamped == null
				|| !MessageDigest.isEqual(toBeTimeStamped, imprint.getHashedMessage()))
		{
			islemMesaj.bilgiEkle("[x]Zaman damgası imzaya ait değil!");
			islemMesaj.gecersizlikSebebiBelirle("Zaman damgası imzaya ait değil!");
			return 1;
		}
		try {
			if(!timeStampToken.verifyTimeStampToken(tsaCert)){
				islemMesaj.bilgiEkle("[x]Zaman damgasının imzası geçersiz!");
				islemMesaj.gecersizlikSebebiBelirle("Zaman damgasının imzası geçersiz!");
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			islemMesaj.bilgiEkle("[x]Zaman damgası doğrulanırken hata oluştu (imza hash i alınırken): " + e.getClass().getName());
			return 1;
		}
		Sertifika zamanDamgasiRoot = new Sertifika(tsaCert);
		islemMesaj.bilgiEkle("Zaman damgası imzaya ait");
		islemMesaj.bilgiEkle("Zaman damgasını imzalayan '"
				+ zamanDamgasiRoot.sahibiAl()
		+ "' sertifikasının geçerliliği kontrol ediliyor...");
		// When the owning signature has a later time stamp, the TSA certificate is checked at that
		// later time instead of this token's own time. The revocation manager is then told this is
		// not the last stamp.
		boolean isLastTS = true;
		Date kontrolZamani = zamaniAl().getTime();
		if(imza != null)
		{
			ZamanDamgasi sonZD = imza.tarihtenSonrakiIlkZamanDamgasiniAl(zamaniAl());
			if(sonZD != null && sonZD.zamaniAl().after(zamaniAl()))
			{
				kontrolZamani = sonZD.zamaniAl().getTime();
				isLastTS = false;
			}
		}
		zamanDamgasiRoot.iptalKontrolYoneticisiBelirle(new IptalKontrolYoneticisi(null,isLastTS));
		int sonuc = zamanDamgasiRoot.gecerliliginiKontrolEt(this.imzalariAl()[0], kontrolZamani, true);
		islemMesaj.bilgiEkle(zamanDamgasiRoot.bilgiAl());
		switch (sonuc)
		{
			case 0:
				islemMesaj.bilgiEkle("Zaman damgası geçerli");
				break;
			case 1:
				islemMesaj.bilgiEkle("[x] Zaman damgası geçersiz");
				break;
			case 2:
				islemMesaj.bilgiEkle("[!] Zaman damgası geçerlilik kontrolu tamamlanamadı");
		}
		return sonuc;
	}

	/**
	 * Returns the token's generation time in a calendar using the default time zone, or null when
	 * the token info cannot be read.
	 */
	public Calendar zamaniAl()
	{
		Date zamani = null;
		try
		{
			zamani = timeStampToken.getTSTInfo().getGenTime();
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(zamani);
			return calendar;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	protected static ImzaliVeri arsivlenmisSignedDataAl(Imza imza)
	{
		return imza.imzaliVeriyiAl();
	}

	protected static SignerInfoBase arsivlenmisSignerInfoAl(Imza imza)
	{
		return imza.signerInfoBase;
	}


	/**
	 * Gives the same generation time as zamaniAl, but as a Date and without catching failures.
	 */
	protected Date getControlTime()
	{
		return timeStampToken.getTSTInfo().getGenTime();
	}

}
