package tr.com.quatevio.eimza.api;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.Date;

import tr.com.quatevio.eimza.exceptions.OcspHatasi;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolSonucu;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.CertStatus;
import org.bouncycastle.ocsp.OCSPException;
import tr.com.quatevio.security.asn1.ocsp.SingleResponse;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

/**
 * Ocsp sınıfı online sertifika iptal işlemlerinde kullanılır 
 * Bu sınıf Ocsp yanıtını saklamakta, bu yanıtın geçerliliği kontrol edilmekte ve bir sertifika iptal bilgisine ulaşılabilir  
 */


public final class Ocsp implements Serializable{

	private static final long serialVersionUID = 516272907457759822L;
	/** SERTİFİKA GEÇERLİ*/
	public static final int SERTIFIKA_GECERLI = 0;
	/** SERTİFİKA İPTAL EDİLMİŞ*/
	public static final int SERTIFIKA_IPTAL = 1;
	/** BİLGİ YOK*/
	public static final int BILGI_YOK = 2;
	/** CEVAP YOK*/
	public static final int CEVAP_YOK = 10330092;
	/**
	 * CEVAP_YOK is far outside the 0 to 2 range of the other status codes, so it cannot be
	 * mistaken for an OCSP certificate status.
	 */
	public BasicOCSPResponse ocspResponse = null;
	private Bilgi islemMesaj = new Bilgi();

	/**
	 * 
	 * @param ocspResponse - OCSP yanıtı
	 */
	public Ocsp(BasicOCSPResponse ocspResponse) {
		this.ocspResponse = ocspResponse;

	}
	/**
	 * Ocsp cevabını akıştan okuyarak tutar
	 * @param inputStream
	 * @throws OcspHatasi
	 */
	public Ocsp(InputStream inputStream) throws OcspHatasi {
		try {
			this.ocspResponse = new BasicOCSPResponse(inputStream);
		} catch (OCSPException e) {
			throw new OcspHatasi("Ocsp cevab\u0131 okunurken hata olu\u015ftu", e);
		}
	}
	/**
	 * Ocsp cevabı dosyadan okunup tutulur
	 * @param fileName
	 * @throws OcspHatasi
	 * @throws IOException
	 */
	public Ocsp(String fileName) throws OcspHatasi, IOException {
		// The whole file is read into memory and parsed as the byte array form of the response.
		this(Utilities.getBytesFromFile(new File(fileName)));

	}
	/**
	 * Ocsp cevabını byte dizisini alarak tutar. Yapılandırıcı
	 * @param byteArray
	 * @throws OcspHatasi
	 */
	public Ocsp(byte[] byteArray) throws OcspHatasi {
		try {
			this.ocspResponse = new BasicOCSPResponse(byteArray);
		} catch (OCSPException e) {
			throw new OcspHatasi("Ocsp cevab\u0131 okunurken hata olu\u015ftu", e);
		}

	}
	/**
	 * Ocsp yanıtını imzalayan ESHS sertifikasını alarak yanıtın imzasını doğrular
	 * @param eshsSertifikasi
	 * @return
	 * @throws OcspHatasi
	 */
	private boolean imzasiniDogrula(Sertifika eshsSertifikasi)
			throws OcspHatasi {
		// Messages from an earlier check are cleared.
		islemMesaj.temizle();
		boolean result = false;
		try {

			// Every verification exception is logged and rethrown as OcspHatasi; a plain false
			// result only logs a message and returns false.
			result = ocspResponse
					.verify(eshsSertifikasi.signerCertificate.getPublicKey());
		} catch (InvalidKeyException e) {
			islemMesaj
					.bilgiEkle("[x] OCSP cevab\u0131n\u0131 imzalayan "
							+ eshsSertifikasi.sahibiAl()
							+ " sertifikas\u0131n\u0131n a\u00e7\u0131k anahtar\u0131 ge\u00e7erli bir a\u00e7\u0131k anahtar de\u011fil");
			islemMesaj
					.tamamlanamamaSebebiEkle("[x] OCSP cevab\u0131n\u0131 imzalayan "
							+ eshsSertifikasi.sahibiAl()
							+ " sertifikas\u0131n\u0131n a\u00e7\u0131k anahtar\u0131 ge\u00e7erli bir a\u00e7\u0131k anahtar de\u011fil");
			throw new OcspHatasi(e);
		} catch (NoSuchAlgorithmException e) {
			islemMesaj
					.bilgiEkle("[x] OCSP cevab\u0131n\u0131 imzalayan "
							+ eshsSertifikasi.sahibiAl()
							+ " sertifikas\u0131n\u0131n a\u00e7\u0131k anahtar algoritmas\u0131 desteklenmiyor");
			islemMesaj
					.tamamlanamamaSebebiEkle(" OCSP cevab\u0131n\u0131 imzalayan "
							+ eshsSertifikasi.sahibiAl()
							+ " sertifikas\u0131n\u0131n a\u00e7\u0131k anahtar algoritmas\u0131 desteklenmiyor");
			throw new OcspHatasi(e);
		} catch (NoSuchProviderException e) {
			islemMesaj.bilgiEkle("[!] Provider bulunamad\u0131");
			throw new OcspHatasi(e);
		} catch (SignatureException e) {
			islemMesaj.bilgiEkle("[x] OCSP cevab\u0131n\u0131n\u0131n imzas\u0131 ge\u00e7ersiz.");
			islemMesaj.tamamlanamamaSebebiEkle("OCSP cevab\u0131n\u0131n\u0131n imzas\u0131 ge\u00e7ersiz.");
			throw new OcspHatasi(e);
		} catch (IOException e) {
			islemMesaj
					.bilgiEkle("[x] OCSP cevab\u0131n\u0131n\u0131n imzas\u0131 do\u011frulan\u0131rken hata olu\u015ftu.");
			islemMesaj
					.tamamlanamamaSebebiEkle("OCSP cevab\u0131n\u0131n\u0131n imzas\u0131 do\u011frulan\u0131rken hata olu\u015ftu.");
			throw new OcspHatasi(e);
		}
		if (!result) {
			islemMesaj.bilgiEkle("[x] OCSP cevab\u0131n\u0131n\u0131n imzas\u0131 ge\u00e7ersiz.");
			islemMesaj.tamamlanamamaSebebiEkle("OCSP cevab\u0131n\u0131n\u0131n imzas\u0131 ge\u00e7ersiz.");
			return false;
		} else {
			islemMesaj.bilgiEkle("OCSP cevab\u0131n\u0131n\u0131n imzas\u0131 ge\u00e7erli.");
			return true;
		}
	}
	/**
	 * OCSP yanıtının imzasını içindeki ESHS sertifikası ile doğrular
	 * @return
	 * @throws OcspHatasi
	 */
	public boolean imzasiniDogrula() throws OcspHatasi {
		X509CertificateObject ocspCer = ocspResponse
				.getResponderCertificate();
		// A response with no embedded responder certificate cannot be checked with this overload
		// and throws.
		if(ocspCer == null)
			throw new OcspHatasi(
					"Ocsp Cevab\u0131nda imzalayan eshs sertifikas\u0131 bulunmuyor.");
		return imzasiniDogrula(new Sertifika(ocspCer));
	}
	/**
	 * İşlem ile ilgili bilgi döner
	 * @return
	 */
	public Bilgi bilgiAl() {
		return islemMesaj;
	}

	/**
	 * Bir OCSP yanıtını veren sertifika için durum iptal bilgisini alır
	 * @param sertifika -iptal durumu öğrenilmek istenen sertifika
	 * @param eshsSertifikasi -verilecek OCSP yanıtını imzalayan ESHS sertifikası
	 * @return
	 */
	public IptalKontrolSonucu iptalSonucuAl(Sertifika sertifika,
			Sertifika eshsSertifikasi,Date tarih) {
		islemMesaj.temizle();
		SingleResponse singleResponse = ocspResponse
				.getSingleResponse(sertifika.signerCertificate,
						eshsSertifikasi.signerCertificate);
		// No matching single response for the certificate and issuer pair gives CEVAP_YOK.
		if (singleResponse == null) {			
				return new IptalKontrolSonucu(CEVAP_YOK, null, null);
		}

		CertStatus certStatus = singleResponse.getCertStatus();
		// 0 is good and 2 is unknown; every other value is treated as revoked.
		int status = certStatus.getCertStatus();
		if (status == 0) {
			return new IptalKontrolSonucu(SERTIFIKA_GECERLI, null, null);
		} else if (status == 2) {
			return new IptalKontrolSonucu(BILGI_YOK, null, null);
		} else {
			

			// Without a readable reason the reason stays an empty string, and without a readable
			// time the date stays null.
			String sebep = "";
			Date iptalTarihi = null;
			try {
				sebep = certStatus.getRevokedInfo().getRevocationReason()
						.getReasonCodeName();
			} catch (Exception ignore) {
				
			}
			try {
				iptalTarihi = certStatus.getRevokedInfo().getRevocationTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return new IptalKontrolSonucu(SERTIFIKA_IPTAL,
					sebep, iptalTarihi);
		}

	}
	/**
	 * Ocsp nesnesini veren ESHS sertifikasını alır 
	 * @return
	 */
	public Sertifika eshsSertifikasiAL(){
		X509CertificateObject responder = ocspResponse
		.getResponderCertificate();
		if (responder == null) {
			return null;			
		}
		return  new Sertifika(responder);		
				
	}
	/**
	 * Ocsp yanıtının bir sertifika için üretilip üretilmediğini gösterir
	 * @param sertifika
	 * @param sertifikaKok
	 * @return
	 */
	public boolean sertifikayaAitMi(Sertifika sertifika,Sertifika sertifikaKok){
		Sertifika root = sertifikaKok;
		// Without an explicit issuer the certificate's own ESHS certificate is used.
		if (root == null)
			root = sertifika.ESHSSertifikasiniAl();
		
		// Only the first single response is checked; an empty list throws
		// ArrayIndexOutOfBoundsException.
		return this.ocspResponse.getSingleResponses()[0].isResponseFor(sertifika.signerCertificate, root.signerCertificate);		
			
		
	}
	/**
	 * Ocsp Yanıtının imzalanma tarihine göre kullanım durumunu kontrol eder 
	 * Ocsp yayınlanma tarihi imzalama tarihinden önce mi 
	 * @param tarih
	 * @return
	 */
	public boolean kullanimaUygunMu(Date tarih){
		// Milliseconds are dropped from the given time. For example, 12:00:00.750 becomes
		// 12:00:00.000, so a thisUpdate of 12:00:00.000 is not before it and the result is false.
		Date correctedTime = new Date(tarih.getTime() - tarih.getTime() % 1000);
		System.out.println("ocsp yay\u0131nlanma:"+this.yayinlanmaTarihiAl()+"correctedTime:"+correctedTime );
		System.out.println(this.yayinlanmaTarihiAl().before(correctedTime)); 		
		return this.yayinlanmaTarihiAl().before(correctedTime);
		
	}
	
	/**
	 * OCSP yanıtını verilen dosya adında kaydeder
	 * @param fileName
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void dosyayaYaz(String fileName) throws FileNotFoundException, IOException {
		Utilities.writeBytesToFile(this.ocspResponse.getEncoded(), fileName);
	}
	/**
	 *  Ocsp bytearray' ini alır
	 * @return
	 * @throws IOException
	 */
	public byte[] byteArrayAl() throws IOException {
		
		return this.ocspResponse.getEncoded();
	}
	/**
	 * OCSP yanıtının yayınlanma tarihini döndürür
	 * @return
	 */
	public Date yayinlanmaTarihiAl(){
		
		// The first single response supplies thisUpdate, and sonGecerlilikTarihiAl reads
		// nextUpdate from the same entry.
		return this.ocspResponse.getSingleResponses()[0].getThisUpdate();
		
	}
	/**
	 * OCSP yanıtının sonraki güncelleme tarihini döndürür
	 * @return
	 */
	public Date sonGecerlilikTarihiAl(){
		
		return this.ocspResponse.getSingleResponses()[0].getNextUpdate();		
	}
	/**
	 * OCSP yanıtının oluşturulma tarihini döndürür
	 * @return
	 */
	public Date olusturulMaTarihiAl(){
		
		return this.ocspResponse.getProducedAt();
		
	}
	
	/**
	 * The hash comes from the wrapped response alone. equals is not overridden, so it still
	 * compares identity.
	 */
	public int hashCode() {
		return this.ocspResponse.hashCode();
	}

}
