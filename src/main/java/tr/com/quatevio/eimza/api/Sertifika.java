package tr.com.quatevio.eimza.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.exceptions.IptalKontroluBulunamadi;
import tr.com.quatevio.eimza.exceptions.KurallarBelirlenmedi;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolYoneticisi;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;
import tr.com.quatevio.eimza.utils.Utilities;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import tr.com.quatevio.security.asn1.structures.Attribute;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityInformationAccess;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityKeyIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.CRLDistPoint;
import tr.com.quatevio.security.asn1.x509.extensions.CertificatePolicies;
import tr.com.quatevio.security.asn1.x509.extensions.ExtendedKeyUsage;
import tr.com.quatevio.security.asn1.x509.extensions.QCStatements;
import tr.com.quatevio.security.asn1.x509.extensions.SubjectAltName;
import tr.com.quatevio.security.asn1.x509.extensions.SubjectDirectoryAttributes;
import tr.com.quatevio.security.asn1.x509.extensions.SubjectKeyIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.structure.AccessDescription;
import tr.com.quatevio.security.asn1.x509.extensions.structure.DistributionPoint;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import tr.com.quatevio.security.asn1.x509.extensions.structure.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import tr.com.quatevio.security.asn1.x509.extensions.structure.UserNotice;
import org.bouncycastle.asn1.x509.qualified.MonetaryValue;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import tr.com.quatevio.security.jce.X509Principal;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

/**
 * Sertifika sınıfı nitelikli e-imza sistemi kapsamında üretilmiş
 * sertifikalar üzerinde hem sertifika içerisindeki bilgileri almada hem de e-imza standartlarına
 * uygunluğunu sağlamak için gerekli işlemlerin yapılabilmesinde 
 * kullanılmaktadır.
 *
 */
@SuppressWarnings("unchecked")
public final class Sertifika implements Serializable { 
	
	private static final long serialVersionUID = -6497073220752130593L;

	/**
	* Sınıfın sarmaladığı X509 sertifika nesnesi.
	*/	
	public X509CertificateObject signerCertificate; 
	
	/**
	* Hataların ayıklanması ve olayların loglanması amacıyla kullanılır.
	* işlem esnasında sınıfa ait metotlar veya sınıfa bağlı diğer sınıflar
	* tarafından çağırılıp, bilgilendirme işlemleri yapılır.
	*/
	Bilgi islemMesaj = null;
	
	/**
	* İptal kontrolü yapacak nesne
	*/
	IptalKontrolYoneticisi iptalKontrolYoneticisi = new IptalKontrolYoneticisi(null);

	/** Sertifika Nesnesi
	* 
	* X509CertificateObject sınıfından oluşturulmuş bir sertifika
	* nesnesi alarak, nitelikli elektronik imza standartlarına uygun
	* hale getirmek için atanmış bir değişken olmadan nesne yaratılamaz.
	* 
	* @param sertifika Sertifikana X509CertificateObject tipi
	* 
	 */
	public Sertifika(X509CertificateObject sertifika) {
		this.signerCertificate = sertifika;
		this.islemMesaj = new Bilgi();
	}
	
	/** Sertifika Nesnesi
	* 
	* Bir file referansı alarak, nitelikli elektronik imza standartlarına uygun
	* hale getirmek üzere nesne olanağı sağlar.
	* Sertifikanın X509 formatında olduğunu var kabul eder.
	* 
	* @param filePathOfSertifika Sertifika dosyasının yol ve ismni kapsayan değişken.
	* RFC5280 sertifika formatında olmalıdır
	*
	 */
	public Sertifika(String filePathOfSertifika) {
		byte[] icerik = null;
		try {
			icerik = Utilities.getBytesFromFile(new File(filePathOfSertifika));
			this.signerCertificate = new X509CertificateObject(icerik);
		} catch(Exception e) {
			throw new IllegalArgumentException(e);
		}
		this.islemMesaj = new Bilgi();
	}
	
	/** Sertifika Nesnesi
	* 
	* Bir inputstream referansı alarak, nitelikli elektronik imza standartlarına uygun
	* hale getirmek üzere nesne olanağı sağlar.
	* Sertifikanın X509 formatında olduğunu var kabul eder.
	* 
	* @param inputStream Sertifika dosyasının kaydedildiği yeri inputstream ile belirten değişken
	* RFC5280 sertifika formatında olmalıdır
	*
	* @throws CertificateParsingException Sertifika çözümlenemiyor
	* @throws IOException Giriş/Çıkış hatası
	 */
	public Sertifika(InputStream inputStream) throws CertificateParsingException, IOException {
		this.signerCertificate = new X509CertificateObject(inputStream);
		this.islemMesaj = new Bilgi();
	}
	
	/** Sertifika Nesnesi
	* 
	* Sertifika içeriğini byte array olarak alır ve sertifikayı nesneye dönüştürür.
	* RFC5280 sertifika formatında olmalıdır
	* 
	* @param icerik Sertifika olarak kabul edilecek bytearray
	 */
	public Sertifika(byte[] icerik) {
		try {
			this.signerCertificate = new X509CertificateObject(icerik);
		} catch(Exception e) {
			throw new IllegalArgumentException(e);
		}
		this.islemMesaj = new Bilgi();
		
	}

	/** Sertofikanın nitelikli olup olmadığını belirler
	* 
	* Sertifikanın nitelikli bir sertifika olup olmadığını kontrol etmek için kullanılır.
	* Temel olarak sertifika içerisindeki qcStatements uzantısına karşılık gelen değerin
	* null olup olmamasına göre sonuç belir. Null olmaması nitelikli olduğunu ifade eder.
	*
	* @return boolean Sertifika nitelikli ise true değeri, nitelikli değil ise false değerini döndürür.
	* 
	 */
	public boolean Niteliklimi() {
		boolean niteliklimi = false;
		// Nitelikli sertifikalar qcStatements uzantısını barındırır.
		byte[] nitelikli_sertifika_islemMesajsi = this.signerCertificate.getExtensionValue("1.3.6.1.5.5.7.1.3");
		if (nitelikli_sertifika_islemMesajsi == null) {
			niteliklimi = false;
		} else	 niteliklimi = true;
		
		return niteliklimi;
	}
	
	/** İmzayı atan kişinin TKİmlik bilgisini döndürür.
	* 
	* İmzayı atan kişinin TC kimlik numarasını döndürerek kimlik kesinliğinin alınmasını sağlar.
	* TCKimlik numarası null geliyorsa, sertifika TCKimlik numarası içermiyor demektir.
	*
	* @return String TCKimlik numarasını döner ya da null döner.
	 */
	public String kimlikNoAl() {
		String tc_kimlik_no;
		Principal kullanici;

		kullanici = this.signerCertificate.getSubjectDN();
			
		String kullanici_str = kullanici.getName();
		tc_kimlik_no = null;
			
		String[] parts = kullanici_str.split(",");
			
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].indexOf("SERIALNUMBER=") >= 0) {
				int tckimlikno_bas_index = parts[i].indexOf("SERIALNUMBER=");
				tc_kimlik_no = parts[i].substring(tckimlikno_bas_index + 13).trim();
				break;
			}
		}
		return tc_kimlik_no;
	}

	
	/** Sertifikanın seri numarasını verir
	* 
	* Sertifikanın seri numarası döndürülmektedir.
	*
	* @return String Sertifikanın seri numarası döndürülür.
	 */
	public String sertifikaSeriNoAl() {
		return signerCertificate.getSerialNumber().toString();
	}

	/** Sertifikayı sağlayan sistemin distinguised name değerini verir
	* 
	* Sertifikanın issuerDN değerini döndürür. Format şu şekildedir "CN = , O = , C = vb ..."
	*
	* @return String Sertifikayı sağlayan sistemin DN değeri döndürülür.
	 */
	public String ESHSDNAl() {
		return signerCertificate.getIssuerDN().getName();
	}
	
	/** Sertifikayı sağlayan sistemin distinguised name değerini ters sırada verir
	* 
	* Sertifikanın issuerDN değerini ters sırada döndürür. Format şu şekildedir "vb ..., C = , O = , CN = "
	*
	* @return String Sertifikayı sağlayan sistemin DN değeri döndürülür.
	 */	
	public String ESHSDNAl_Ters() {
		return ((X509Principal)signerCertificate.getIssuerDN()).getNameReversed();
	}

	/** Sertifikanın varsa CRL kontrolü için ihtiyaç duyulan sil dağıtım noktalarını verir.
	* 
	* Sertifikanın CRL kontrolü için (varsa) sil dağıtım noktalarını verir.
	*
	* @return String[] Sertifikanın CRL kontrolü için ihtiyaç duyulan sil adreslerini döndürür.
	 */
	public String[] SILDagitimNoktalariniAl() {
		CRLDistPoint cRLDistributionPoints;
		try {
			cRLDistributionPoints = (CRLDistPoint) signerCertificate.getExtension(CRLDistPoint.oid);
			if (cRLDistributionPoints == null)
				return null;
			DistributionPoint[] distributionPoints = cRLDistributionPoints.getDistributionPoints();
			int i = 0;
			if (i < distributionPoints.length) {
				return distributionPoints[i].getDistributionPointNameURIs();
			}
				
		} catch (Exception e) {
			// uzantı okunamazsa dağıtım noktası yok sayılır
		}
		return null;
	}

	/** Sertifikanın açık anahtarını veriri
	* 
	* Sertifikanın açık anahtarını verir.
	*
	* @return String Sertifikanın açık anahtarını döndürür.
	 */
	public String acikAnahtarAl() {
		return signerCertificate.getPublicKey().toString();
	}

	/** Sertifikanın anahtar kullanımını dizi olarak verir
	* 
	* KeyUsage: Sertifikanın key usage uzantısı aşağıdaki gibidir.
	* digitalSignature ..0
	* nonRepudiation ....1
	* keyEncipherment ...2
	* dataEncipherment ..3
	* keyAgreement ......4
	* keyCertSign .......5
	* CRLSign ...........6
	* encipherOnly ......7
	* decipherOnly ......8
	* false değerlerinin anlamı, o kullanım şekline izin verilmezken, true değerinin anlamı, o kullanım şekli için izin verildiğini gösterir.
	*
	* @return boolean[] Anahtar kullanımını dizi olarak döndürür.
	 */
	public boolean[] anahtarKullanimiAl() {
		return signerCertificate.getKeyUsage();
	}

	/** Sertifikanın başlangıç tarihini alır
	* 
	* Sertifikanın geçerli olmaya başladığı tarihi verir.
	*
	* @return Date Sertifikanın başlangıç tarihini döndürür.
	 */
	public Date baslangicTarihiAl() {
		return signerCertificate.getNotBefore();
	}
	
	/** Sertifikanın bitiş tarihini alır
	* 
	* Sertifikanın geçerliliğini yitireceği tarihi verir.
	*
	* @return Date Sertifikanın bitiş tarihini döndürür.
	 */
	public Date bitisTarihiAl() {
		return signerCertificate.getNotAfter();
	}

	/** Sertifika sahibinin common name değerini alır
	* 
	* Sertifikanın subjectDN değerinden common name değerini alır.
	*
	* @return String Sertifika sahibinin common name değerini döndürür.
	 */
	public String sahibiAl() {
		return commonNameAl(signerCertificate.getSubjectDN().getName());
	}

	/** Sertifikayı sağlayan sistemin common name değerini alır
	* 
	* Sertifikayı sağlayan kuruluşun common name değerini veriri.
	*
	* @return String Sertifikayı sağlayan sistemin common name değerini döndürür.
	 */
	public String ESHSAdiAl() {
		return commonNameAl(signerCertificate.getIssuerDN().getName());
	}
	
	private String commonNameAl(String dn) {
		int len = "CN=".length();

		try {
			int cn_bas_index = dn.indexOf("CN=");
			if (cn_bas_index == -1) {
				len = "2.5.4.3=".length();
				cn_bas_index = dn.indexOf("2.5.4.3=");
			}
				

			int cn_bit_index = dn.indexOf(',', cn_bas_index);
			if (cn_bit_index == -1)
				return dn.substring(cn_bas_index + len);

			return dn.substring(cn_bas_index + len, cn_bit_index);
		} catch (Exception e) {
			return null;
		}
	}
	
	/** Sertifikanın konu dizin özniteliklerini verir
	* 
	* SubjectDirectoryAttributes uzantısındaki öznitelikleri "oid = değer" biçiminde virgülle ayırarak verir.
	*
	* @return String Öznitelikleri döndürür, okunamazsa null döner.
	 */
	public String SubjectDirectoryAttributeValuesAl() {
		try {
			
			SubjectDirectoryAttributes attributes = (SubjectDirectoryAttributes) signerCertificate
					.getExtension(SubjectDirectoryAttributes.oid);
	
			Attribute[] attributeArray = attributes.getAttributes();
			
			String result = "";
			for (int i = 0; i < attributeArray.length; i++)
				result += attributeArray[i].getAttrType().getId() + " = " + new String(( (DEROctetString)attributeArray[i].getAttrValue().toASN1Object() ).getOctets()) + ", ";
	
			return result.substring(0, result.length() - 2);
		} catch (Exception e) {
			return null;
		}
	}

	/** Sertifikanın alternatif sahibi isimlerini verir
	* 
	* Alternatif sahibin ya da alternatif sahiplerin isimlerinin döndürür.
	*
	* @return String Alternatif sahip isimlerlerini döndürür.
	 */
	public String SubjectAlternativeNameAl() {
		
		try {			
			String result = "";
			SubjectAltName subjectAltName;
			subjectAltName = (SubjectAltName) signerCertificate
					.getExtension(SubjectAltName.oid);
			
			GeneralNames generalNames = subjectAltName.getGeneralNames();
			
			GeneralName[] e = generalNames.getNames();
			for (int i = 0; i < e.length; i++) 
				result += e[i].toString() + ", ";
			
			return result.substring(0, result.length() - 2);
		} catch (Exception e) {
			return null;
		}
	}

	/** Sertifika içerisindeki maddi sınır değerini verir
	* 
	* Sertifika içindeki qualifiedCerticateStatements uzantısına göre maddi sınır tutarını döndürür.
	*
	* @return String Maddi sınırı tutar ve para birimi olarak döndürür.
	 */
	public String maddiSinirAl() {
		QCStatement[] qcs = nitelikliSeritifikaIbareleriniAl();
		if (qcs != null) {
			for (int k = 0; k < qcs.length; k++) {
				if (qcs[k].getStatementId().getId().equals("0.4.0.1862.1.2")) {
		    		MonetaryValue mv = (MonetaryValue) qcs[k].getStatementInfo();
		    	    int amount = mv.getAmount().intValue();
		    	    if (mv.getExponent() != null)	{
		    	    	int exponent = mv.getExponent().intValue();
		    	    	amount *= (int)Math.pow(10, exponent);
		    	    }
		    	    	
		    	    String currency = mv.getCurrency().toString();
		    	    return amount + " " + currency;
				}		    		
			}
			return null;
		}
		else
			return null;
	}
	
	/** Sertifika içerisindeki TKİ ibaresini döndürür.
	* 
	* Sertifika içindeki qualifiedCerticateStatements uzantısına göre TK ibaresi döndürür.
	*
	* @return String TK ibaresi döndürür.
	 */
	public String TKIbaresiAl() {
		QCStatement[] qcs = nitelikliSeritifikaIbareleriniAl();
		if (qcs != null) {
			for (int k = 0; k < qcs.length; k++) {
				if (qcs[k].getStatementId().getId().equals("2.16.792.1.61.0.1.5070.1.1")) {
		    	    return qcs[k].toString() == null ? "" : qcs[k].toString();
				}		    		
			}
			return null;
			
		}
		else
			return null;
	}
	
	
/**
 * Sertifikanın imzasını, kendisini imzalayan ESHS sertifikasının açık anahtarı ile doğrular.
 * @param imza sertifikayı barındıran imza, yoksa null
 * @return 0 başarılı, 1 başarısız, 2 tamamlanamadı

 */
private int sertifikaImzasiniKontrolEt(Imza imza) {
	
	Sertifika eshsSertifikasi = null;
	boolean sertifikaArsivdenAlindi = false;
	
	boolean anaKokmu = anaKokSertifikasiMi();
	if (anaKokmu) {
		eshsSertifikasi = this;
		int imzaTipi = 1;
		if (imza != null)
			imzaTipi = imza.imzaFormatiniAl();
		
		if ((imzaTipi == 1) || (imzaTipi == 2) || (imzaTipi == 3) || (imzaTipi == 4))
			sertifikaArsivdenAlindi = false;
		else	sertifikaArsivdenAlindi = true;
		
		if (!KokSertifikalar.guvenilirKokMu(this)) {
			String mesaj;
			mesaj = "'" + sahibiAl() + "' kök sertifikası güvenilen kökler arasında değil";
			islemMesaj.bilgiEkle("[x] " + mesaj);
			islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10010");
			
			return sertifikaArsivdenAlindi ? 2 : 1;
		}
		else {
			String mesaj;
			mesaj = "'" + sahibiAl() + "' kök sertifikası güvenilen kökler arasında.";
			islemMesaj.bilgiEkle(mesaj);
		}
	}
	else {
		
		int imzaTipi = 1;
		if (imza != null)
			imzaTipi = imza.imzaFormatiniAl();

		if ((imzaTipi == 1) || (imzaTipi == 2) || (imzaTipi == 3) || (imzaTipi == 4)) {
			eshsSertifikasi = ESHSSertifikasiniAl();
		}
		else {
			//arşiv formatlarında ESHS sertifikası imza içerisinde gönderilen sertifikalar arasından alınır
			Sertifika[] imzaIciSertifikalar = imza.sertifikaDegerleriniAl();
			if (imzaIciSertifikalar != null) {
				int len = imzaIciSertifikalar.length;
				for (int i = 0; i < len; i++) {
					if (turedigiKokMu(imzaIciSertifikalar[i])) {
						eshsSertifikasi = imzaIciSertifikalar[i];
						sertifikaArsivdenAlindi = true;
						break;
					}
				}
			}
			
			if (eshsSertifikasi == null) {
				String mesaj;
				mesaj = "Arşiv dahilinde '" + sahibiAl() + "' sertifikasının ESHS sertifikası bulunamadı!";
				islemMesaj.bilgiEkle("[x] " + mesaj);
				islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10010");
				return 2;	//sonuç tamamlanamadı olarak dönülür
			}
		}
	}
	
	if (eshsSertifikasi == null) {
		String mesaj = "'" + sahibiAl() + "' sertifikasının ESHS sertifikası bulunamadı!";
		islemMesaj.bilgiEkle("[x] " + mesaj);
		islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10010");
		return sertifikaArsivdenAlindi ? 2 : 1;
	}
	
	if (!anaKokmu)
		islemMesaj.bilgiEkle("'" + sahibiAl() + "' Sertifikasının ESHS sertifikası alındı.");

	try {	
		signerCertificate.verify(eshsSertifikasi.signerCertificate.getPublicKey());
	} catch (InvalidKeyException e) {
		String mesaj = "'" + sahibiAl() + "' sertifikasının İmzası Geçersiz";
		islemMesaj.bilgiEkle("[x] " + mesaj);
		islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10011");
		return sertifikaArsivdenAlindi ? 2 : 1;
	} catch (SignatureException e) {
		String mesaj = "'" + sahibiAl() + "' sertifikasının İmzası Geçersiz";
		islemMesaj.bilgiEkle("[x] " + mesaj);
		islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10011");
		return sertifikaArsivdenAlindi ? 2 : 1;
	} catch (NoSuchProviderException e) {
		String mesaj;
		mesaj = "'" + sahibiAl() + "' sertifikasının imza kontrolünde hata oluştu (Bilinmeyen 'Provider'";
		islemMesaj.bilgiEkle("[x] " + mesaj);
		islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10012");
		return sertifikaArsivdenAlindi ? 2 : 1;
	} catch (NoSuchAlgorithmException e) {
		String mesaj;
		mesaj = "'" + sahibiAl() + "' sertifikasının imza kontrolünde Hata Oouştu (Bilinmeyen Algoritma)";
		islemMesaj.bilgiEkle("[x] " + mesaj);
		islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10013");
		return sertifikaArsivdenAlindi ? 2 : 1;
	} catch (CertificateException e) {
		String mesaj;
		mesaj = "'" + sahibiAl() + "' sertifikasının yapısı bozuk";
		islemMesaj.bilgiEkle("[x] " + mesaj);
		islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10014");
		return sertifikaArsivdenAlindi ? 2 : 1;
	}
	islemMesaj.bilgiEkle("'" + sahibiAl() + "' sertifikasının imzası geçerli");
	return 0;
	
}

	/** Sertifikayı sağlayan sistemin sertifikasını verir
	* 
	* Önce bilinen kök sertifikalar arasında arar, bulunamazsa sertifikadaki caIssuers adresinden indirir.
	*
	* @return Yaratılmış Sertifika nesnesi döndürülür.
	 */
	public Sertifika ESHSSertifikasiniAl() {
		if (anaKokSertifikasiMi())
			return null;
		
		Sertifika result = null;
		
		result = KokSertifikalar.kokuAl(this);
		if (result == null) {
			String kokAdresi = kokSertifikaAdresiAl();
			if (kokAdresi != null) {
				try {
					byte[] certBytes = Utilities.getBytesFromUrl(kokAdresi);
					result = new Sertifika(certBytes);
				} catch (Exception exp) {
					System.out.println("ESHS İndir: " + exp.getMessage());
				}
			}
			return result;
		}
		else return result;
		
	}

	/** Sertifikanın ETSI uyumlu olup olmadığını verir.
	* 
	* Nitelikli sertifika ibareleri arasında ETSI uyumluluk ibaresinin (0.4.0.1862.1.1) bulunup bulunmadığını denetler.
	*
	* @return boolean Sertifikanın ETSI uyumlu olup olmadığını döndürür.
	 */
	public boolean ETSIUyumluMu() {
		QCStatement[] qcs = nitelikliSeritifikaIbareleriniAl();
		if (qcs != null) {
			for (int k = 0; k < qcs.length; k++) {
				if (qcs[k].getStatementId().getId().equals("0.4.0.1862.1.1")) {
					return true;
				}		    		
			}
			return false;
			
		}
		else
			return false;
	}
	
	/** Sertifikanın nitelikli olduğunu ve geçerli TKİ ibaresi taşıdığını denetler.
	* 
	* Sertifikanın nitelikli kontrolünü yapar. Ayrıca nitelikli sertifikada TKİ ibaresinin varlığını da denetler.
	* @return boolean true durumunda nitelikli sertifikadır. False durumunda ise nitelikli değil.
	 */
	public boolean nitelikliMi() {
		islemMesaj.bilgiEkle("Nitelikli ibareleri kontrol ediliyor...");
		boolean nitelikliKontrolleri = true;
		
		if (ETSIUyumluMu()) {
			islemMesaj.bilgiEkle(sahibiAl() + " Sertifikası ETSI Uyumlu.");
		}
		else {
			String mesaj = sahibiAl() + " Sertifikası ETSI Uyumlu Değil.";
			//ETSI şartı esas ise, sertifika nitelikli değil.
			if (ApiAyarlari.ETSIIbaresiKontroluYapiliyorMu()) {
				nitelikliKontrolleri = false;
				islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10008");
			}
			
			islemMesaj.bilgiEkle("[x] " + mesaj);
		}
		
		boolean tkFoundInQC = false;
		if (TKIbaresiAl() != null) {
			islemMesaj.bilgiEkle(sahibiAl() + " Sertifikası içinde Nitelikli Sertifika İbarelerinde TK İbaresi Mevcut.");
			tkFoundInQC = true;
		}
		else
			islemMesaj.bilgiEkle("[!] '" + sahibiAl() + "' Sertifikasın içinde Nitelikli Sertifika İbarelerinde TK İbaresi Bulunamadı.");
		
		boolean tkFoundInCP = false;
		
		if (sertifikaIlkeleriTKIbaresiAl() != null) {
			islemMesaj.bilgiEkle(sahibiAl() + " Sertifikası içinde Sertifika İlkelerinde TK İbaresi Mevcut.");
			tkFoundInCP = true;
		}
		else 
			if  (TKIbaresiAl() == null)
				islemMesaj.bilgiEkle("[!] '" + sahibiAl() + "' Sertifikası içinde Sertifika İlkelerinde TK İbaresi Bulunamadı.");
			else
				//Eğer sertifika ilkelerinde, TK null ise, sertifika q statement te ise o zaman tk kontrolü başarılıdır.
				tkFoundInCP = true;
			
		if (!(tkFoundInCP && tkFoundInQC)) {
			String mesaj = sahibiAl() + " Sertifikasında TK İbaresi Kontrolü Başarısız.";
			if (ApiAyarlari.TKIbaresiKontroluYapiliyorMu()) {
				nitelikliKontrolleri = false;
				islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10009");
				islemMesaj.bilgiEkle("[x] " + mesaj);
			}
			else
				islemMesaj.bilgiEkle("[!] '" + sahibiAl() + "' Sertifikası için olumsuz TK kontrol sonucu dikkate alınmıyor.");
		}
		
		
		return nitelikliKontrolleri;
	}

	/** Sertifikanın geçerliliğini kontrol eder.
	* 
	* Sertifikanın imza, süre, nitelik ve iptal kontrollerini yapar.
	*
	* @param kontrolZamani  Kontrolün yapılacağı zaman.
	* @param kokSertifikaKontroluYap ESHS sertifikasının da geçerliliği kontrol edilsin mi
	* @return 0 başarılı, 1 başarısız, 2 tamamlanamadı
	 */
	public int gecerliliginiKontrolEt(Date kontrolZamani, boolean kokSertifikaKontroluYap) {
		return gecerliliginiKontrolEt(null, kontrolZamani, kokSertifikaKontroluYap);
	}

	/** Sertifikanın geçerliliğini kontrol eder.
	* 
	* Sertifikanın imza, süre, nitelik ve iptal kontrollerini yapar.
	*
	* @param imza  Sertifikayı barındıran imza. Sertifikanın hangi pozisyon olduğu gibi belirlemeleri tespit etmek için önemlidir.
	* @param kontrolZamani  Kontrolün yapılacağı zaman.
	* @param kokSertifikaKontroluYap ESHS sertifikasının da geçerliliği kontrol edilsin mi
	* @return 0 başarılı, 1 başarısız, 2 tamamlanamadı
	 */
	@SuppressWarnings("deprecation")
	public int gecerliliginiKontrolEt(Imza imza, Date kontrolZamani, boolean kokSertifikaKontroluYap) {

		islemMesaj.temizle();
		
		//aynı sertifika bu zincirde daha önce kontrol edildiyse yeniden kontrol edilmez
		if (iptalKontrolYoneticisi.dahaOncedenKontrolEdildiMi(this)) {
			islemMesaj.bilgiEkle("[***]'" + sahibiAl() + "' sertifikası daha önceden kontrol edildi/ediliyor. Sonuç başarılı.");
			return 0;
		}
		
		islemMesaj.bilgiEkle("'" + sahibiAl() + "' (" + sertifikaSeriNoAl() + ") Sertifikası İçin Geçerlilik Kontrol Sonuçları");
				
		int iptalKontrolSonucu = sertifikaImzasiniKontrolEt(imza);
		
		if (iptalKontrolSonucu != 0)
			return iptalKontrolSonucu;
		
		if (!kokSertifikasiMi()) {
			try {
				iptalKontrolYoneticisi.sorumlukZinciriBelirle(ApiAyarlari.nitelikliIptalKontrolSekliAl().trim().split(","));
			} catch (IptalKontroluBulunamadi e) {
				islemMesaj.bilgiEkle("[!] " + e.getMessage());
				e.printStackTrace();
				return 2;
			}
		}
		else {
			try {
				iptalKontrolYoneticisi.sorumlukZinciriBelirle(ApiAyarlari.kokIptalKontrolSekliAl().trim().split(","));
			} catch (IptalKontroluBulunamadi e) {
				islemMesaj.bilgiEkle("[!] " + e.getMessage());
				e.printStackTrace();
				return 2;
			}
		}
		
		if (!sertifikaGecerlilikSuresiIcindeMi(kontrolZamani)) {
			String mesaj; 
			mesaj = sahibiAl() + "' sertifikası kontrol zamanında geçerlilik süresi içerisinde değil.";
			islemMesaj.bilgiEkle("[x]' " + mesaj);
			islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10007");
			return 1;
		}
		else
			islemMesaj.bilgiEkle("'" + sahibiAl() + "' sertifikası kontrol zamanında geçerlilik süresi içerisinde");
		
		if (!kokSertifikasiMi()) {
			if (!nitelikliMi()) {
				islemMesaj.bilgiEkle("[x]'" + sahibiAl() + "' sertifikası nitelikli değil");
				islemMesaj.gecersizlikSebebiBelirle("sertifika nitelikli değil _#10039");
				return 1;
			}
		}
		
		
		if (eklentiVarMi("1.3.6.1.5.5.7.48.1.5") && ocspImzalamaSertifikasiMi()) {
			islemMesaj.bilgiEkle("Sertifika üzerinde ocsp-nocheck alanı mevcut. Kontrole gerek yok.");
			return 0;
		}
		
		GregorianCalendar kontrolZamaniCal = new GregorianCalendar();
		kontrolZamaniCal.setTime(kontrolZamani);

		islemMesaj.bilgiEkle("'" + sahibiAl() + "' sertifikasının iptal kontrolleri başlıyor (KZ: " + kontrolZamani + ")");
		try {
			boolean kontroleGerekvarMi = !kokSertifikasiMi() || ApiAyarlari.kokIptalKontrolu();
			if (kontroleGerekvarMi)
				iptalKontrolSonucu = iptalKontrolYoneticisi.iptalKontroluSonucuAl(imza, this, kontrolZamaniCal);
		} catch (KurallarBelirlenmedi e) {
			islemMesaj.bilgiEkle(iptalKontrolYoneticisi.bilgiAl());
			e.printStackTrace();
			return 2;
		}
		islemMesaj.bilgiEkle(iptalKontrolYoneticisi.bilgiAl());
		
		if ((iptalKontrolSonucu == 0) && kokSertifikaKontroluYap) {
			Sertifika eshSertifikasi = null;
			
			int format = 1;
			if (imza != null)
				format = imza.imzaFormatiniAl();
			
			if (format >= 5) {
				//arşivleme durumunda imza içerisindeki sertifikaları kullanalım
				eshSertifikasi = turedigiKokuAl(imza.sertifikaDegerleriniAl());
			}
			else 
				eshSertifikasi = ESHSSertifikasiniAl();
			
			if (eshSertifikasi != null) {

				islemMesaj.bilgiEkle("'" + sahibiAl() + "' sertifikasının kök sertifikalarının geçerlilik kontrolleri yapılıyor");
				eshSertifikasi.iptalKontrolYoneticisiAl().setParentIptalKontrolYoneticisi(iptalKontrolYoneticisi);
				iptalKontrolSonucu = eshSertifikasi.gecerliliginiKontrolEt(imza, kontrolZamani, true);
				islemMesaj.bilgiEkle(eshSertifikasi.bilgiAl());
				if (iptalKontrolSonucu == 2)
					islemMesaj.tamamlanamamaSebebiEkle(eshSertifikasi.bilgiAl().tamamlanamamaSebepleriAl());
				if (iptalKontrolSonucu == 1)
					islemMesaj.gecersizlikSebebiBelirle(eshSertifikasi.bilgiAl().gecersizlikSebebiAl());
			}
		}
		else {
			if (iptalKontrolSonucu == 2)
				islemMesaj.tamamlanamamaSebebiEkle(iptalKontrolYoneticisi.bilgiAl().tamamlanamamaSebepleriAl());
			if (iptalKontrolSonucu == 1)
				islemMesaj.gecersizlikSebebiBelirle(iptalKontrolYoneticisi.bilgiAl().gecersizlikSebebiAl());
		}
		
		String sonucBilgisi = null;
		switch(iptalKontrolSonucu) {  
	    case 0: 
	        sonucBilgisi = "başarılı"; 
	        break;  
	    case 1: 
	        sonucBilgisi = "başarısız"; 
	        break;  
	    case 2: 
	        sonucBilgisi = "tamamlanamadı"; 
	        break;  
	    default:
	    	break;
		}				
		islemMesaj.bilgiEkle("'" + sahibiAl() + "' sertifikasının geçerlilik kontrolleri sona erdi. sonuç: " + sonucBilgisi);
		
		return iptalKontrolSonucu;
	}

	/** Sertifikanın arşivlenmiş ortamda geçerliliğini kontrol eder. 
	* 
	* Sertifikanın imza, süre, nitelik ve iptal kontrollerini arşiv durumu için yapar.
	*
	* @param imza  Sertifikayı barındıran imza. Sertifikanın hangi pozisyon olduğu gibi belirlemeleri tespit etmek için önemlidir.
	* @param kontrolZamani  Kontrolün yapılacağı zaman.
	* @param kokSertifikaKontroluYap ESHS sertifikasının da geçerliliği kontrol edilsin mi
	* @return 0 başarılı, 1 başarısız, 2 tamamlanamadı
	 */
	@SuppressWarnings("deprecation")
	public int gecerliliginiKontrolEtArsiv(Imza imza, Date kontrolZamani, boolean kokSertifikaKontroluYap) {

		islemMesaj.temizle();

		islemMesaj.bilgiEkle("'" + sahibiAl() + "' Sertifikası İçin Geçerlilik Kontrol Sonuçları");
		
		int iptalKontrolSonucu = sertifikaImzasiniKontrolEt(imza);
		if (iptalKontrolSonucu != 0)
			return iptalKontrolSonucu;
		
		if (!sertifikaGecerlilikSuresiIcindeMi(kontrolZamani)) {
			String mesaj; 
			mesaj = sahibiAl() + "' sertifikası kontrol zamanında geçerlilik süresi içerisinde değil.";
			islemMesaj.bilgiEkle("[x]' " + mesaj);
			islemMesaj.gecersizlikSebebiBelirle(mesaj + " _#10007");
			return 1;
		}
		else
			islemMesaj.bilgiEkle("'" + sahibiAl() + "' sertifikası kontrol zamanında geçerlilik süresi içerisinde");
		
		if (!kokSertifikasiMi()) {
			if (!nitelikliMi())
				return 1;
		}

		GregorianCalendar kontrolZamaniCal = new GregorianCalendar();
		kontrolZamaniCal.setTime(kontrolZamani);

		islemMesaj.bilgiEkle("'" + sahibiAl() + "' sertifikasının iptal kontrolleri başlıyor...");
		try {
			boolean kontrolGerekliMi = !kokSertifikasiMi() || ApiAyarlari.kokIptalKontrolu();
			if (kontrolGerekliMi) {
				iptalKontrolSonucu = iptalKontrolYoneticisi.iptalKontroluSonucuAl(imza, this, kontrolZamaniCal);
			}
		} catch (KurallarBelirlenmedi e) {
			islemMesaj.bilgiEkle(iptalKontrolYoneticisi.bilgiAl());
			e.printStackTrace();
			return 2;
		}
		
		islemMesaj.bilgiEkle(iptalKontrolYoneticisi.bilgiAl());

		if (iptalKontrolSonucu == 0 && kokSertifikaKontroluYap) {

			Sertifika eshSertifikasi = ESHSSertifikasiniAl();
			if (eshSertifikasi != null) {
				islemMesaj.bilgiEkle("'" + sahibiAl() + "' sertifikasının kök sertifikalarının geçerlilik kontrolleri yapılıyor");
				eshSertifikasi.iptalKontrolYoneticisiAl().setParentIptalKontrolYoneticisi(iptalKontrolYoneticisi);
				iptalKontrolSonucu = eshSertifikasi.gecerliliginiKontrolEt(imza, kontrolZamani, true);
				islemMesaj.bilgiEkle(eshSertifikasi.bilgiAl());
			}
		}
		
		String sonucBilgisi = null;
		switch(iptalKontrolSonucu) {  
	    case 0: 
	        sonucBilgisi = "başarılı"; 
	        break;  
	    case 1: 
	        sonucBilgisi = "başarısız"; 
	        break;  
	    case 2: 
	        sonucBilgisi = "tamamlanamadı"; 
	        break;  
	    default:
	    	break;
		}				
		islemMesaj.bilgiEkle("'" + sahibiAl() + "' sertifikasının geçerlilik kontrolleri sona erdi. sonuç: " + sonucBilgisi);
		
		return iptalKontrolSonucu;
	}

	/** İşlem esnasında verilen bilgilere ait önceki çağırımlara göre işlemlerin sonuçlarını, nelerin nasıl yapıldığını verir.
	* 
	* Sertifikaya uygulanan denetimlere ve geçerlilik durumuna dair bilgileri içermektedir.
	*
	* @return Bilgi Geçerlilik ve denetimler hakkında bilgilerin olduğu nesne döndürülür.
	 */
	public Bilgi bilgiAl() {
		return islemMesaj;
	}

	/** Sertifikanın common name değerini metot çağırımı ile verir
	* 
	* Sertifikanın common name değerini döndürür.
	*
	* @return String Sertifikanın common name değerini veriri.
	 */
	public String toString() {
		return sahibiAl();
	}


	/** Sertifikanın ana kök olup olmadığını denetler
	* 
	* Konu ve sağlayıcı DN değerleri aynı ise sertifikanın kendisini imzaladığını var kabul eder.
	*
	* @return boolean Sertifikanın ana kök olup olmadığını belirten sonucu döndürür.
	 */
	public boolean anaKokSertifikasiMi() {
		return konuAl().equals(ESHSDNAl());
	}

	public String sertifikaIlkeleriTKIbaresiAl() {
		CertificatePolicies cp = (CertificatePolicies) signerCertificate.getExtension(CertificatePolicies.oid);
		
		if (cp == null)
			return null;
		
		PolicyInformation [] polInfs = cp.getPolicyInformation();
		
		if (polInfs == null)
			return null;
		
		int ilen = polInfs.length;
		for (int i = 0; i < ilen; i++) {
			PolicyInformation thisPolInf = polInfs[i];
			PolicyQualifierInfo [] polQualInfos = thisPolInf.getPolicyQualifiers();
			if (polQualInfos == null)
				return null;
			
			int jlen = polQualInfos.length;
			for (int j = 0; j < jlen; j++) {
				PolicyQualifierInfo thisPolQualInfo = polQualInfos[j];
				if (thisPolQualInfo.getPolicyQualifierId().getId().equals(PolicyQualifierId.id_qt_unotice.getId())) {
					UserNotice uNotice = UserNotice.getInstance(thisPolQualInfo.getQualifier());
					String uNoticeStr = uNotice.getExplicitText().getString().toLowerCase();
					if (uNoticeStr.contains("bu sertifika") && uNoticeStr.contains("5070") && uNoticeStr.contains("nitelikli elektronik sertifika"))
						return uNoticeStr;
				}
				
			}
				
		}
		
		return null;
	}

	/** Sertifikanın OCSP yanıtı imzalamak için kullanılma yetkisinin olup olmadığını denetler
	* 
	* Sertifikanın OCSP imzalama genişletilmiş anahtar kullanımına sahip olup olmadığını kontrol eder.
	*
	* @return boolean Sertifikanın OCSP imzalamaya yarar bir sertifika olup olmadığını döndürür.
	 */
	public boolean ocspImzalamaSertifikasiMi() {
		
		ExtendedKeyUsage k;
		k = (ExtendedKeyUsage) signerCertificate.getExtension(ExtendedKeyUsage.oid);
	
		if (k != null) {
			DERObjectIdentifier[] ids = k.getUsages();
			for (int i = 0; i < ids.length; i++)
				if (ids[i].equals(ExtendedKeyUsage.id_kp_OCSPSigning))
					return true;
			return false;
		}
		else return false;
	
	}
	
	
	/** Sertifikanın zaman damgası imzalamak için kullanılma yetkisinin olup olmadığını denetler
	* 
	* Sertifikanın zaman damgası vurabilmesine dair uzantıya sahip olup olmadığını kontrol eder.
	*
	* @return boolean Sertifikanın zaman damgalamak için kullanılıp kullanılmadığını belirten sonucu döndürür.
	 */
	public boolean zamanDamgasiSertifikasiMi() {
		
		ExtendedKeyUsage k;
		k = (ExtendedKeyUsage) signerCertificate.getExtension(ExtendedKeyUsage.oid);
	
		if (k != null) {
			DERObjectIdentifier[] ids = k.getUsages();
			for (int i = 0; i < ids.length; i++)
				if (ids[i].equals(ExtendedKeyUsage.id_kp_timeStamping))
					return true;
			return false;
		}
		else return false;
	
	}
	
	/** Sertifikanın en yüksek seviyede ve ya diğer sertifikaları imzalayabiliecek bir sertifika olup olmadığını denetler.
	* 
	* Sertifikanın kök sertifika olup olmadığını denetler.
	*
	* @return boolean Sertifikanın kök olup olmadığını belirten sonucu döndürür.
	 */
	public boolean kokSertifikasiMi() {
		
		if ( (signerCertificate.getKeyUsage() != null) && ( (signerCertificate.getKeyUsage()[5]) || (signerCertificate.getKeyUsage()[6])))
			return true;
		
		int basicConstraints = signerCertificate.getBasicConstraints(); 
		if (basicConstraints != -1) 
			return true;
	
		ExtendedKeyUsage k = null;
		k = (ExtendedKeyUsage) signerCertificate.getExtension(ExtendedKeyUsage.oid);
	
		if (k != null) {
			DERObjectIdentifier[] ids = k.getUsages();
			for (int i = 0; i < ids.length; i++)
				if (ids[i].equals(ExtendedKeyUsage.id_kp_OCSPSigning))
					return true;
				else
					if (ids[i].equals(ExtendedKeyUsage.id_kp_timeStamping))
						return true;
			return false;
		}
		else return false;
	
	}

	/** Sertifikanın imza sertifikası olma niteliğini denetleir
	* 
	* Sertifikanın imza atmaya dair yetkiye sahip bir sertifika olup olmadığını denetlemiş olur.
	*
	* @return boolean Sertifikanın imza atmaya uygun olup olmadığını belirtir.
	 */
	public boolean imzaSertifikasiMi() {
		boolean [] kullanimlar = anahtarKullanimiAl();
		if (kullanimlar == null)
			return false;
		if (kullanimlar[0] && kullanimlar[1])
			return true;
		return false;
	}
	
	/** Mali mühür genişletilmiş anahtar kullanımını denetler
	* 
	* Sertifikanın genişletilmiş anahtar kullanımları arasında mali mühür OID değerinin bulunup bulunmadığını döndürür.
	*
	* @return boolean Mali mühür genişletilmiş anahtar kullanımı varsa true döner.
	 */
	private boolean maliMuhurGelismisAnaharKullanimi() {
		String eMuhurOID = "2.16.792.1.2.1.1.5.7.50.1"; 

		try {
			List validKeyUsages = null;
			validKeyUsages = signerCertificate.getExtendedKeyUsage();

			if (validKeyUsages == null)
				return false;

			for (int i = 0; i < validKeyUsages.size(); i++)
				if (eMuhurOID.equals(validKeyUsages.get(i)))
					return true;

			return false;
		} catch (CertificateParsingException exp) {
			System.out.println("Sertifika Çözülemiyor!");
		}
		return false;
	}

	private boolean maliMuhurSertifikaIlkesi() {
		String ksmMMIlke = "2.16.792.1.2.1.1.5.7.4.1";

		CertificatePolicies cp = (CertificatePolicies) signerCertificate.getExtension(CertificatePolicies.oid);
		
		if (cp == null)
			return false;
		
		PolicyInformation [] polInfs = cp.getPolicyInformation();
		
		if (polInfs == null)
			return false;
		
		int ilen = polInfs.length;
		
		for (int i = 0; i < ilen; i++) {
			PolicyInformation thisPolInf = polInfs[i];
			if (thisPolInf.getPolicyIdentifier().toString().equals(ksmMMIlke))
				return true;
		}
			
		return false;
		
	}
	
	public boolean muhurSertifikasiMi() {
		if (maliMuhurGelismisAnaharKullanimi() && maliMuhurSertifikaIlkesi())
			return true;
		else
			return false;
	}
	
	
	private boolean tckkGelismisAnaharKullanimi() {
		String tckkOID = "1.3.6.1.5.5.7.3.2";
		
		try {
			List validKeyUsages = null;
			validKeyUsages = signerCertificate.getExtendedKeyUsage();

			if (validKeyUsages == null)
				return false;

			for (int i = 0; i < validKeyUsages.size(); i++)
				if (tckkOID.equals(validKeyUsages.get(i)))
					return true;

			return false;
		} catch (CertificateParsingException exp) {
			System.out.println("Sertifika Çözülemiyor!");
		}
		return false;
	}

	private boolean tckkMuhurSertifikaIlkesi() {
		String ksmTckkIlke = "2.16.792.1.2.1.1.5.2.1.2";
		CertificatePolicies cp = (CertificatePolicies) signerCertificate.getExtension(CertificatePolicies.oid);
		
		if (cp == null)
			return false;
		
		PolicyInformation [] polInfs = cp.getPolicyInformation();
		
		if (polInfs == null)
			return false;
		
		int ilen = polInfs.length;
		
		for (int i = 0; i < ilen; i++) {
			PolicyInformation thisPolInf = polInfs[i];
			if (thisPolInf.getPolicyIdentifier().toString().equals(ksmTckkIlke))
				return true;
		}
		return false;
	}
	
	public boolean tckkSertifikasiMi() {
			if (tckkGelismisAnaharKullanimi() && tckkMuhurSertifikaIlkesi())
				return true;
			else
				return false;
		}

	/** Sertifikanın geçerlilik süresinin kontrolünü yapar
	* 
	* Verilen zamanın sertifikanın başlangıç ve bitiş tarihleri arasında olup olmadığını denetler.
	*
	* @param imzaZamani  Kontrol edilecek zaman.
	* @return boolean Sertifikanın verilen zamanda geçerlilik süresi içinde olup olmadığını döndürür.
	 */
	@SuppressWarnings("deprecation")
	public boolean sertifikaGecerlilikSuresiIcindeMi(Date imzaZamani) {
		if (signerCertificate.getNotAfter().after(imzaZamani) &&
				signerCertificate.getNotBefore().before(imzaZamani))
			return true;
		else return false;
	}
	
	/** Sertifikayı sağlayan sistemin sertifikasının yayınlandığı adresi verir
	* 
	* Otorite bilgi erişimi uzantısındaki caIssuers adresini döndürür.
	*
	* @return String caIssuers adresi, yoksa null döndürür.
	 */
	public String kokSertifikaAdresiAl() {

		try {
			AuthorityInformationAccess ocspAccess = (AuthorityInformationAccess) signerCertificate.getExtension(AuthorityInformationAccess.oid);
			if (ocspAccess == null)
				return null;

			AccessDescription accessDescription = ocspAccess.getAccessDescription(AccessDescription.id_ad_caIssuers);
			
			if (accessDescription == null)
				return null;
			else {
				return accessDescription.getUriAccessLocation();
			}
		} catch (Exception e) {
			//it is normal to take an exception if CA provider did not put this location into certificate.
			return null;
		}
	}
	
	public void iptalKontrolYoneticisiBelirle(IptalKontrolYoneticisi yonetici) {
		iptalKontrolYoneticisi = yonetici;
	}
	
	public IptalKontrolYoneticisi iptalKontrolYoneticisiAl() {
		return iptalKontrolYoneticisi;
	}

	/** Sertifikayı sağlayan sistemin OCSP adresini verir
	* 
	* Sertifikayı sağlayan sistemin OCSP adresini döndürür.
	*
	* @return String Sertifikayı sağlayan sistemin OCSP adresini döndürür.
	 */
	public String ocspAdresAl() {

		try {

			AuthorityInformationAccess ocspAccess = (AuthorityInformationAccess) signerCertificate.getExtension(AuthorityInformationAccess.oid);
			if (ocspAccess == null)
				return null;
			AccessDescription accessDescription = ocspAccess.getAccessDescription(AccessDescription.id_ad_ocsp);
			if (accessDescription == null)
				return null;
			return accessDescription.getUriAccessLocation();
		} catch (Exception e) {
			return null;
		}
	}

	/** Sertifikanın nitelikli sertifika ibarelerini döndürür.
	* 
	* Sertifikanın qcStatements uzantısındaki ibareleri döndürür.
	*
	* @return QCStatement Sertifikaya ait nitelikli sertifika ibareleri, uzantı yoksa null.
	 */
	private QCStatement[] nitelikliSeritifikaIbareleriniAl() {
		QCStatements qc = null;
		qc = (QCStatements) signerCertificate.getExtension(QCStatements.oid);
		if (qc != null) return qc.getQCStatements();
		else return null;
	}

	/** Sertifikanın sürüm bilgisini veriri
	* 
	* X509 sertifikasının sürüm numarasını verir. Örneğin X509 V3 için "3" döner.
	*
	* @return String Sertifikanın surum bilgisini döndürür.
	 */
	public String surumAl() {
		int version = signerCertificate.getVersion();
		Integer versiyon = new Integer(version);
		return versiyon.toString();
	}

	/** Sertifika sahibinin DN değerini verir
	* 
	* Sertifikanın subjectDN değerini döndürür.
	*
	* @return String Sertifika sahibinin DN değeri döndürülür.
	 */
	public String konuAl() {
		Principal kullanici;
		kullanici = this.signerCertificate.getSubjectDN();
		return kullanici.getName();
	}
	
	/** Sertifika sahibinin DN değerini ters sırada döndürür 
	* 
	* Sertifikanın subjectDN değerini ters sırada döndürür. Format şu şekildedir "vb ..., C = , O = , CN = "
	*
	* @return Sertifika sahibinin DN değeri döndürülür.
	 */	
	public String konuAl_Ters() {
		return ((X509Principal)signerCertificate.getSubjectDN()).getNameReversed();
	}

	
	/** Sertifikayı yeniden oluşturmak için kullanılır.
	* 
	* Sertifika nesnesinin yeniden oluşturmak için kullanılır.
	*
	* @return Sertifika nesnesine ait yapının oluşturuğu byte array i döndürür.
	 */
	public byte[] getBytes() {
		try {
			return signerCertificate.getEncoded();
		} catch (CertificateEncodingException e) {
			return null;
		}
	}
	
	
	public boolean equals(Object o) {
		if (!(o instanceof Sertifika)) return false;
		return this.signerCertificate.equals(((Sertifika)o).signerCertificate);
	}
	
	public int hashCode() {
		return signerCertificate.hashCode();
	}
	
	/** authorityKeyIdentifier anahtar tanımlayıcısının onaltılık gösterimi.
	 */
	public String authKeyIdAl() {
		AuthorityKeyIdentifier auth; 
		auth = (AuthorityKeyIdentifier) signerCertificate.getExtension(AuthorityKeyIdentifier.oid);
		return Utilities.byteArrayToHexString(auth.getKeyIdentifier());
	}
	
	/** authorityKeyIdentifier uzantısının base64 kodlanmış ASN.1 hali; uzantı yoksa boş metin.
	 */
	public String authKeyIdAl2() {
		try {
			AuthorityKeyIdentifier auth; 
			auth = (AuthorityKeyIdentifier) signerCertificate.getExtension(AuthorityKeyIdentifier.oid);
			if (auth == null)
				return "";
			else
				return Utilities.base64Encode(auth.getEncoded());
		} catch (Exception exp) {
			exp.printStackTrace();
			return "";
		}
	}
	
	/** İmza algoritmasının OID değerini döndürür 
	* 
	* İmza algoritmasının OID değerini döndürür. (Örneğin değer; 1.2.840.113549.1.1.5) 
	*
	* @return İmza algoritmasının OID değeri döndürülür.
	 */	
	public String imzaAlgoritmasiOIDAl() {
		return signerCertificate.getSigAlgOID();
	}
	
	/** İmza algoritmasının adını döndürür 
	* 
	* İmza algoritmasının string olarak adını döndürür. (Örneğin değer; SHA1WITHRSA) 
	*
	* @return İmza algoritmasının adı döndürülür.
	 */	
	public String imzaAlgoritmasiAdiAl() {
		return signerCertificate.getSigAlgName();
	}
	
	/** Sertifika nesnesini döndürür
	* 
	* Sertifikanın bulunduğu sertifika nesnesini döndürür. 
	*  
	* @return X509Certificate objesi döndürülür.
	 */
	public X509Certificate x509CertificateNesnesiAl() {
		return signerCertificate;
	}
	
	public boolean eklentiVarMi(String oid) {
		return signerCertificate.hasExtension(new DERObjectIdentifier(oid));
	}
	
	/**
	 * Bu sertifkanın belirtilen kök sertifikadan türeyip türemediğine bakar.
	 * 
	 * @param kokSertifika Bu sertifikanın türeyip türemediği kök sertifika
	 * 
	 * @return Bu sertifikanın belirtilen koktan türeyip türemediği değeri boolean tipinde döner
	 * 		   eğer bu sertifika belirtilen koktan türemişse, true; türememişse false döner
	 */
	public boolean turedigiKokMu(Sertifika kokSertifika) {
		byte[] authKey = yetkiliAnahtarIdAl();
		if (authKey != null) {
			byte[] subjKey = kokSertifika.konuAnahtarIdAl();
			return Arrays.equals(authKey, subjKey);
		}
		else
			return ESHSAdiAl().equals(kokSertifika.konuAl());
	}
	
	/**
	 * Bu sertifikanın türediği kökün hangisi olduğunu bularak döndürür.
	 * 
	 * @param sertifikalar Bu sertifikanın türeyebileceği köklerin biraraya geldiği sertifika dizisi
	 * 
	 * @return Bu sertifikanın belirtilen koklar dizisinde türeyebildiği kök sertifika değerini döner.
	 */
	public Sertifika turedigiKokuAl(Sertifika[] sertifikalar) {
		
		if (sertifikalar == null)
			return null;
		
		int len = sertifikalar.length;
		for (int i = 0; i < len; i++) {
			
			if (turedigiKokMu(sertifikalar[i])) {
				return sertifikalar[i];
			}
				
		}
		
		return null;
	}
	
	/**
	 * Bu sertifkanın konu anahtar tanımlayıcısının son 20 baytını alır
	 * 
	 * @return Bu sertifkanın konu anahtar değeri, uzantı yoksa null
	 * 
	 */
	public byte[] konuAnahtarIdAl() {
		SubjectKeyIdentifier subj = (SubjectKeyIdentifier) signerCertificate.getExtension(SubjectKeyIdentifier.oid);
		if (subj != null) {
			byte[] origSubjKey = subj.getKeyIdentifier();
			byte[] trimmedSubjKey = new byte[20];
			System.arraycopy(origSubjKey, (origSubjKey.length - 20), trimmedSubjKey, 0, 20);
			return trimmedSubjKey;
		}
		else return null;
	}
	
	/**
	 * Bu sertifkanın yetkili anahtar tanımlayıcısının son 20 baytını alır
	 * 
	 * @return Bu sertifkanın yetkili anahtar değeri, uzantı yoksa null
	 * 
	 */
	public byte[] yetkiliAnahtarIdAl() {
		AuthorityKeyIdentifier auth = (AuthorityKeyIdentifier) signerCertificate.getExtension(AuthorityKeyIdentifier.oid);
		if (auth != null) {
			byte[] origAuthKey = auth.getKeyIdentifier();
			byte[] trimmedAuthKey = new byte[20];
			System.arraycopy(origAuthKey, (origAuthKey.length - 20), trimmedAuthKey, 0, 20);
			return trimmedAuthKey;
		}
		else return null;
	}

}
