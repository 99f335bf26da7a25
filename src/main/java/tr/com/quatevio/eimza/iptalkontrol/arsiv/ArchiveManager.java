package tr.com.quatevio.eimza.iptalkontrol.arsiv;

import tr.com.quatevio.eimza.api.ArsivReferansBilgileri;
import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Ocsp;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.zamandamgasi.ArsivZamanDamgasi;
import tr.com.quatevio.eimza.zamandamgasi.CertCRLZamanDamgasi;
import tr.com.quatevio.eimza.zamandamgasi.EscZamanDamgasi;
import tr.com.quatevio.eimza.zamandamgasi.ImzaZamanDamgasi;
import tr.com.quatevio.security.asn1.ess.OcspIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.Arrays;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * Arşiv formatındaki bir imzanın geçerliliğini doğrulamaktan sorumludur.
 */
public class ArchiveManager {

	/**
	 * Doğrulama işleminin çağrılacağı imza.
	 */
	private Imza imza;
	
	/**
	 * Doğrulama sırasında toplanan bilgiler.
	 */
	private Bilgi bilgi;

	/**
	 * Doğrulama sırasında toplanan bilgileri döner.
	 * 
	 * @return doğrulama bilgisi
	 */
	public Bilgi bilgiAl() {
		
		// Returns the live object that dogrula fills. Its content is replaced on the next call.
		return this.bilgi;
	}


	/**
	 * Kurucu yöntem.
	 * 
	 * @param imza istenen imza
	 */
	public ArchiveManager(
			final Imza imza) {
		this.imza = imza;
		this.bilgi = new Bilgi();
	}


	/**
	 * İmzayı arşiv formatına göre doğrular.
	 * 
	 * @return geçerlilik
	 * @throws ZamanDamgasiHatasi zaman damgası doğrulamasında hata oluştuğunda fırlatılır.
	 */
	public int dogrula() throws ZamanDamgasiHatasi {
		
		// The same Bilgi is reused across calls, so earlier messages are cleared here. An object
		// obtained from bilgiAl() before this call loses its content.
		bilgi.temizle();
		
		int imzaFormati = imza.imzaFormatiniAl();
		switch (imzaFormati) 
		{
		case 3:
			if(!this.imzaZamanDamgalariniDogrula())
			{
				// A failing step returns 1 at once. The signature's own check below is not run,
				// and no summary line is added.
				return 1;
			}
			break;
			
		case 4:
			if(!this.imzaZamanDamgalariniDogrula())
			{
				return 1;
			} 
			if(!this.arsivReferanslariVarMi())
			{
				return 1;
			}
			break;

		case 5:
			if(!this.imzaZamanDamgalariniDogrula())
			{
				return 1;
			} 
			if(!this.arsivReferanslariVarMi())
			{
				return 1;
			}
			if(!this.iptalReferansDegerKontrolu())
			{
				return 1;
			}
			if(!this.sertifikaReferansDegerKontrolu())
			{
				return 1;
			}
			break;
			
		case 6:
			// adım 1. imzacının imza zaman damgasını doğrula
			if(!this.imzaZamanDamgalariniDogrula())
			{
				return 1;
			}
			// adım 2. arşiv referanslarının varlığını kontrol et
			if(!this.arsivReferanslariVarMi())
			{
				return 1;
			}
			// adım 3. ESC zaman damgalarını doğrula
			if(!this.ESCZamanDamgalariniDogrula())
			{
				return 1;
			}
			break;
			
		case 7:
			if(!this.imzaZamanDamgalariniDogrula())
			{
				return 1;
			}
			// adım 2. arşiv referanslarının varlığını kontrol et
			if(!this.arsivReferanslariVarMi())
			{
				return 1;
			}
			// adım 3. iptal verileri zaman damgalarını doğrula
			if(!this.certCrlZamanDamgalariniDogrula())
			{
				return 1;
			}
			break;
			
		case 8:
			if(!this.imzaZamanDamgalariniDogrula())
			{
				return 1;
			}
			// adım 2. arşiv referanslarının varlığını kontrol et
			if(!this.arsivReferanslariVarMi())
			{
				return 1;
			}
			// adım 3. iptal kontrol referanslarını ve değerlerini doğrula
			if(!this.iptalReferansDegerKontrolu())
			{
				return 1;
			}
			if(!this.sertifikaReferansDegerKontrolu())
			{
				return 1;
			}
			// adım 4. ESC zaman damgalarını doğrula
			if(!this.ESCZamanDamgalariniDogrula())
			{
				return 1;
			}
			break;
		case 9:
			if(!this.imzaZamanDamgalariniDogrula())
			{
				return 1;
			}
			// adım 2. arşiv referanslarının varlığını kontrol et
			if(!this.arsivReferanslariVarMi())
			{
				return 1;
			}
			// adım 3. iptal kontrol referanslarını ve değerlerini doğrula
			if(!this.iptalReferansDegerKontrolu())
			{
				return 1;
			}
			if(!this.sertifikaReferansDegerKontrolu())
			{
				return 1;
			}
			// adım 4. iptal verileri zaman damgalarını doğrula
			if(!this.certCrlZamanDamgalariniDogrula())
			{
				return 1;
			}
			break;

		case 10:
		{
			if(!this.imzaZamanDamgalariniDogrula())
			{
				return 1;
			}
			// adım 2. arşiv referanslarının varlığını kontrol et
			if(!this.arsivReferanslariVarMi())
			{
				return 1;
			}
			// adım 3. sertifika ve iptal kontrol referanslarını ve değerlerini doğrula
			if(!this.sertifikaReferansDegerKontrolu())
			{
				return 1;
			}
			if(!this.iptalReferansDegerKontrolu())
			{
				return 1;
			}
			// adım 4. Sertifika/Sil veya ESC zaman damgalarından en az biri bulunmalı, bulunanlar geçerli olmalı
			boolean ccVar = this.certCrlZamanDamgasiVarMi();
			boolean escVar = this.escZamanDamgasiVarMi();
			// These two methods also return false when nothing is present, so ccGecerli and
			// escGecerli only matter where ccVar or escVar is true.
			boolean ccGecerli = this.certCrlZamanDamgalariniDogrula();
			boolean escGecerli = this.ESCZamanDamgalariniDogrula();
			if((!ccVar && !escVar) || (ccVar && !ccGecerli) || (escVar && !escGecerli))
			{
				return 1;
			}
			// adım 5. arşiv zaman damgalarını doğrula
			if(!this.arsivZamanDamgalariniDogrula())
			{
				return 1;
			}
			break;
		}

		// Any format code outside 3 to 10 skips every archive step and is judged only by the
		// signature's own validity check below.
		default:
			break;
		}
		// Result codes: 0 logs a positive summary, 2 means the check could not be completed, and
		// any other value is logged as negative with the reason held in bilgi.
		int imzaGecerlilik = imza.gecerliliginiKontrolEt();
		bilgi.bilgiEkle(imza.bilgiAl());
		if(imzaGecerlilik == 0)
		{
			bilgi.bilgiEkle(imza.toString() + " için arşiv kontrol sonucu: OLUMLU");
		}
		else
		{
			if(imzaGecerlilik == 2)
			{
				bilgi.bilgiEkle(imza.toString() + " için arşiv kontrol sonucu: TAMAMLANAMADI. " + bilgi.tamamlanamaAciklamasiAl());
			}
			else
			{
				bilgi.bilgiEkle(imza.toString() + " için arşiv kontrol sonucu: OLUMSUZ. " + bilgi.gecersizlikSebebiAl());
			}
		}
		
		return imzaGecerlilik;
	}
	
	/**
	 * Arşiv zaman damgalarını doğrular.
	 * 
	 * @return doğru ve eksiksizse true döner
	 * @throws ZamanDamgasiHatasi zaman damgası doğrulanırken hata oluşursa
	 */
    private boolean arsivZamanDamgalariniDogrula() throws ZamanDamgasiHatasi
    {
        ArsivZamanDamgasi[] zd = (ArsivZamanDamgasi[]) imza.arsivZamanDamgalariniAl();

        if (zd == null || zd.length < 1) {
            bilgi.bilgiEkle("[x] İmza üzerinde imza zaman damgası yer almıyor!");
            return false;
        }
        else
        {
            bilgi.bilgiEkle("İmza üzerinde " + zd.length + " adet Arşiv Zaman Damgası bulundu.");
        }
        int sonuc;
        for (int i = 0; i < zd.length; i++)
        {
            // Stops at the first timestamp whose result is not 0, so later timestamps are neither
            // checked nor logged.
            sonuc = zd[i].gecerliliginiKontrolEt();
            bilgi.bilgiEkle(zd[i].bilgiAl());
            if (sonuc != 0) {
                return false;
            }
        }
        return true;
    }

	/**
	 * İmza zaman damgalarını doğrular.
	 * 
	 * @return doğru ve eksiksizse true döner
	 * @throws ZamanDamgasiHatasi zaman damgası doğrulanırken hata oluşursa
	 */
	private boolean imzaZamanDamgalariniDogrula() throws ZamanDamgasiHatasi
	{
		ImzaZamanDamgasi[] zd = (ImzaZamanDamgasi[]) imza.imzaZamanDamgalariniAl();
		
		if (zd == null || zd.length < 1) {
			bilgi.bilgiEkle("[x] İmza üzerinde imza zaman damgası yer almıyor!");
			return false;
		}
		
		int sonuc;
		for(int i = 0; i < zd.length; i++)
		{
			// Every signature timestamp must return 0. The first failure stops the loop, and the
			// remaining ones go unlogged.
			sonuc = zd[i].gecerliliginiKontrolEt();
			bilgi.bilgiEkle(zd[i].bilgiAl());
			if(sonuc != 0)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * ESC zaman damgalarını doğrular.
	 * 
	 * @return doğru ve eksiksizse true döner
	 * @throws ZamanDamgasiHatasi zaman damgası doğrulanırken hata oluşursa
	 */
	private boolean ESCZamanDamgalariniDogrula() throws ZamanDamgasiHatasi
	{
		EscZamanDamgasi[] zd = (EscZamanDamgasi[]) imza.escZamanDamgalariniAl();
		
		if (zd == null || zd.length < 1) {
			bilgi.bilgiEkle("[x] İmza üzerinde imza zaman damgası yer almıyor!");
			return false;
		}
		else
		{
			bilgi.bilgiEkle("İmza üzerinde " + zd.length + " adet ESC Zaman Damgası bulundu.");			
		}
		int sonuc;
		for(int i = 0; i < zd.length; i++)
		{
			sonuc = zd[i].gecerliliginiKontrolEt();
			bilgi.bilgiEkle(zd[i].bilgiAl());
			if(sonuc != 0)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sertifika/Sil zaman damgasının olup olmadığını kontrol eder.
	 * 
	 * @return certCrl zaman damgası varsa true döner
	 */
	private boolean certCrlZamanDamgasiVarMi()
	{
		CertCRLZamanDamgasi[] zd = (CertCRLZamanDamgasi[]) imza.certCrlZamanDamgalariniAl();
		
		if (zd == null || zd.length < 1) {
			// Logs "[x]" even in format 10, where this absence alone does not fail the signature.
			bilgi.bilgiEkle("[x] İmza üzerinde Sertifika/Sil zaman damgası yer almıyor!");
			return false;
		}
		return true;
	}
	
	/**
	 * ESC zaman damgalarının var olup olmadığını kontrol eder.
	 * 
	 * @return ESC zaman damgası varsa true döner
	 */
	private boolean escZamanDamgasiVarMi()
	{
		EscZamanDamgasi[] zd = (EscZamanDamgasi[]) imza.escZamanDamgalariniAl();
		
		if (zd == null || zd.length < 1) {
			// Logs "[x]" even in format 10, where a missing ESC timestamp is acceptable if
			// Sertifika/Sil timestamps are present.
			bilgi.bilgiEkle("[x] İmza üzerinde ESC zaman damgası yer almıyor!");
			return false;
		}
		return true;
	}
	
	/**
	 * Sertifika/Sil zaman damgalarını doğrular.
	 * 
	 * @return doğru ve eksiksizse true döner
	 * @throws ZamanDamgasiHatasi zaman damgası doğrulanırken hata oluşursa
	 */
	private boolean certCrlZamanDamgalariniDogrula() throws ZamanDamgasiHatasi
	{
		CertCRLZamanDamgasi[] zd = (CertCRLZamanDamgasi[]) imza.certCrlZamanDamgalariniAl();
		
		if (zd == null || zd.length < 1) {
			bilgi.bilgiEkle("[x] İmza üzerinde Sertifika/Sil zaman damgası yer almıyor!");
			return false;
		}
		else
		{
			bilgi.bilgiEkle("İmza üzerinde " + zd.length + " adet CertCrl Zaman Damgası bulundu.");			
		}
		int sonuc;
		for(int i = 0; i < zd.length; i++)
		{
			sonuc = zd[i].gecerliliginiKontrolEt();
			bilgi.bilgiEkle(zd[i].bilgiAl());
			if(sonuc != 0)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sertifika referansları ile sertifika değerlerinin eşleştiği kontrol edilir.
	 * 
	 * @return eşleşme başarılı ise true döner
	 */
	private boolean sertifikaReferansDegerKontrolu()
	{
		try
		{
			bilgi.bilgiEkle("İmza üzerindeki Kök Sertifika referansları ve değerleri eşleştiriliyor.");
			
			ArsivReferansBilgileri[] refBilg = imza.sertifikaReferanslariniAl();
			Sertifika[] certVal = imza.sertifikaDegerleriniAl();
			
			// bulunmaması bir hata. İmza geçersiz.
			if(refBilg == null || certVal == null)
			{
				bilgi.bilgiEkle("[x] İmza üzerinde Kök Sertifika referansları ve/veya değerleri yer almıyor.");
				return false;
			}
			
			// eşit olmaması bir hata. İmza geçersiz.
			if(refBilg.length != certVal.length)
			{
				bilgi.bilgiEkle("[x] İmza üzerinde Kök Sertifika referansları ve değerlerinin sayısı eşit değil.");
				return false;
			}
			
			for(int i = 0; i < refBilg.length; i++)
			{
				// referansın kök sertifikaya değil başka bir şeye ait olması bir hata. İmza geçersiz.
				if(1 != refBilg[i].referansTipiAl())
				{
					bilgi.bilgiEkle("[x]İmza üzerindeki " + (i+1) + ". referans bir Kök Sertifika referansı değil.");
					return false;
				}
				boolean found = false;
				byte[] refHash = refBilg[i].ozetDegeriAl();
				// Values are searched in any order, and matching is not one-to-one, so one value
				// may satisfy several references. The equal-count check above is the only link
				// between the sizes of the two lists.
				for(int ss=0; ss < certVal.length; ss++)
				{
					// The digest algorithm is taken from each reference, so references in one list
					// may use different algorithms.
					AlgorithmIdentifier alID = CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(refBilg[i].ozetAlgoritmasiStringDon());
					byte[] certHash = SecurityProvider.getSecurityProvider().getHash(alID, certVal[ss].getBytes());
					if(Arrays.areEqual(certHash, refHash))
					{
						bilgi.bilgiEkle("İmza üzerindeki " + (i+1) + ". Kök Sertifika referansına karşılık Kök Sertifika değeri bulundu.");
						found = true;
						break;						
					}
				}
				// kök sertifika hash değerinin referans değerine uyumsuz olması bir hata. İmza geçersiz.
				if(!found)
				{
					bilgi.bilgiEkle("[x]İmza üzerindeki " + (i+1) + ". Kök Sertifika referansına karşılık Kök Sertifika değeri bulunamadı.");
					return false;
				}
			}
			
		}
		catch (Exception e) 
		{
			bilgi.bilgiEkle("[x]İmza üzerindeki Kök Sertifika referansları ve değerleri eşleştirilirken hata oluştu: " + e.getMessage());
			e.printStackTrace();
			return false;
		}

		bilgi.bilgiEkle("İmza üzerindeki tüm Kök Sertifika referansları ve değerleri başarıyla eşleştirildi.");
		
		return true;
	}

	/**
	 * İptal referansları ile iptal değerlerinin eşleştiği kontrol edilir.
	 * Referansı bulunmayan iptal türü atlanır.
	 * 
	 * @return eşleşme başarılı ise true döner
	 */
	private boolean iptalReferansDegerKontrolu()
	{
		bilgi.bilgiEkle("İmza üzerindeki iptal referansları ve değerleri eşleştiriliyor.");
		
		// A revocation kind without references is skipped, while one with references but no values
		// fails. Sil is checked before OCSP, and a Sil failure returns before OCSP is examined.
		// Formats 5, 8, 9 and 10 call arsivReferanslariVarMi first, so at least one kind has
		// references when this runs there.
		boolean res = true;
		
		// 1. SIL
		boolean crlOk = this.silRefVarMi();
		if(crlOk)
		{
			crlOk = this.silDegerVarMi();
			if(crlOk)
				res = crlOk = this.silReferansDegerKontrolu();
			else
				res = false;
		}
		
		if(!res)
		{
			// SIL referansları ve değerleri eşleşmiyorsa burada çık.
			bilgi.bilgiEkle("[x]İmza üzerindeki iptal (Sil) referansları ve değerleri eşleşmiyor.");
			return res;
		}
		
		// 2. OCSP
		boolean ocspOk = this.ocspRefVarMi();
		if(ocspOk)
		{
			ocspOk = this.ocspDegerVarMi();
			if(ocspOk)
				res = ocspOk = this.ocspReferansDegerKontrolu();
			else
				res = false;
		}
		
		if(!res)
		{
			// OCSP referansları ve değerleri eşleşmiyorsa burada çık.
			bilgi.bilgiEkle("[x]İmza üzerindeki iptal (OCSP) referansları ve değerleri eşleşmiyor.");
			return res;
		}
		
		bilgi.bilgiEkle("İmza üzerindeki iptal referansları ve değerleri başarıyla eşleştirildi.");
		
		return res;
	}
	
	/**
	 * Checks that every Sil reference has a Sil value whose digest, under the reference's
	 * algorithm, equals the reference digest. It also requires both lists to be present and of
	 * equal length. Any exception is logged and turned into false.
	 */
	private boolean silReferansDegerKontrolu() 
	{
		try
		{
			bilgi.bilgiEkle("İmza üzerindeki Sil referansları ve değerleri eşleştiriliyor.");
			
			ArsivReferansBilgileri[] refSilBilg = imza.iptalSilReferanslariniAl();
			Sil[] crlVal = imza.iptalSilDegerleriniAl();
			
			// bulunmaması bir hata. İmza geçersiz.
			if(refSilBilg == null || crlVal == null)
			{
				bilgi.bilgiEkle("[x] İmza üzerinde Sil referansları ve/veya değerleri yer almıyor.");
				return false;
			}
			
			// eşit olmaması bir hata. İmza geçersiz.
			if(refSilBilg.length != crlVal.length)
			{
				bilgi.bilgiEkle("[x] İmza üzerinde Sil referansları ve değerlerinin sayısı eşit değil.");
				return false;
			}
			
			for(int i = 0; i < refSilBilg.length; i++)
			{
				bilgi.bilgiEkle("İmza üzerindeki " + (i+1) + ". Sil referansı kontrol ediliyor.");
				
				// referansın SIL referansı değil başka bir şeye ait olması bir hata. İmza geçersiz.
				if(3 != refSilBilg[i].referansTipiAl())
				{
					bilgi.bilgiEkle("[x]İmza üzerindeki " + (i+1) + ". referans bir Sil referansı değil.");
					return false;
				}
				boolean found = false;
				byte[] refHash = refSilBilg[i].ozetDegeriAl();
				// As with root certificates, Sil values are matched in any order, and one value
				// may satisfy more than one reference.
				for(int ss=0; ss < crlVal.length; ss++)
				{
					AlgorithmIdentifier alID = CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(refSilBilg[i].ozetAlgoritmasiStringDon());
					byte[] crlHash = SecurityProvider.getSecurityProvider().getHash(alID, crlVal[ss].byteArrayAl());
					if(Arrays.areEqual(crlHash, refHash))
					{
						bilgi.bilgiEkle("İmza üzerindeki " + (i+1) + ". Sil referansına karşılık Sil değeri bulundu.");
						found = true;
						break;						
					}
				}
				// SIL hash değerinin referans değerine uyumsuz olması bir hata. İmza geçersiz.
				if(!found)
				{
					bilgi.bilgiEkle("[x]İmza üzerindeki " + (i+1) + ". Sil referansına karşılık Sil değeri bulunamadı.");
					return false;
				}
			}
		} 
		catch (Exception e) 
		{
			bilgi.bilgiEkle("[x]İmza üzerindeki Sil referansları ve değerleri eşleştirilirken hata oluştu: " + e.getMessage());
			e.printStackTrace();
			return false;
		}

		bilgi.bilgiEkle("İmza üzerindeki tüm Sil referansları ve değerleri başarıyla eşleştirildi.");
		
		return true;
	}
	
	/**
	 * Checks every OCSP reference against the OCSP values by issue date, responder name and
	 * digest. It requires both lists to be present and of equal length. Any exception is logged
	 * and turned into false.
	 */
	private boolean ocspReferansDegerKontrolu() 
	{
		try
		{
			bilgi.bilgiEkle("İmza üzerindeki Ocsp referansları ve değerleri eşleştiriliyor.");
			
			ArsivReferansBilgileri[] refOcspBilg = imza.iptalOcspReferanslariniAl();
			Ocsp[] ocspVal = imza.iptalOcspDegerleriniAl();
			
			// bulunmaması bir hata. İmza geçersiz.
			if(refOcspBilg == null || ocspVal == null)
			{
				bilgi.bilgiEkle("[x] İmza üzerinde Ocsp referansları ve/veya değerleri yer almıyor.");
				return false;
			}
			
			// eşit olmaması bir hata. İmza geçersiz.
			if(refOcspBilg.length != ocspVal.length)
			{
				bilgi.bilgiEkle("[x] İmza üzerinde Ocsp referansları ve değerlerinin sayısı eşit değil.");
				return false;
			}
			
			for(int i = 0; i < refOcspBilg.length; i++)
			{
				// referansın OCSP referansı değil başka bir şeye ait olması bir hata. İmza geçersiz.
				if(2 != refOcspBilg[i].referansTipiAl())
				{
					bilgi.bilgiEkle("[x]İmza üzerindeki " + (i+1) + ". referans bir Ocsp referansı değil.");
					return false;
				}
				boolean found = false;
				byte[] refHash = refOcspBilg[i].ozetDegeriAl();
				OcspIdentifier ocspId = null;
				for(int ss=0; ss < ocspVal.length; ss++)
				{
					// A value matches a reference only if three things hold. Its producedAt must
					// equal the reference issue date. When the responder is identified by name,
					// that name must equal the reference name. Its digest under the reference
					// algorithm must equal the reference digest. A responder identified by key
					// skips the name test.
					ocspId = new OcspIdentifier(ocspVal[ss].ocspResponse);
					// referanstaki OCSP üretim tarihinin OCSP değerinin tarihi ile uyumlu olup olmadığı kontrol edilir
					if(ocspId.getProducedAt().getDate().equals(refOcspBilg[i].ocspIssueDateAl()))
					{
						// cevaplayıcı adıyla tanımlanmışsa adı (DN) ile referansta verilen adın aynı olup olmadığı kontrol edilir
						if(!ocspId.getOcspResponderID().byName() 
								|| ocspId.getOcspResponderID().getName().toString().equals(refOcspBilg[i].ocspIssuerNameAl()))
						{
							AlgorithmIdentifier alID = CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(refOcspBilg[i].ozetAlgoritmasiStringDon());
							byte[] ocspHash = SecurityProvider.getSecurityProvider().getHash(alID, ocspVal[ss].byteArrayAl());
							if(Arrays.areEqual(ocspHash, refHash))
							{
								bilgi.bilgiEkle("İmza üzerindeki " + (i+1) + ". Ocsp referansına karşılık Ocsp değeri bulundu.");
								found = true;
								break;						
							}
						}
					}
					
				}
				// OCSP referansında belirtilmiş olan bilgilere sahip bir OCSP değerinin bulunmaması bir hata. İmza geçersiz.
				if(!found)
				{
					bilgi.bilgiEkle("[x]İmza üzerindeki " + (i+1) + ". Ocsp referansına karşılık Ocsp değeri bulunamadı.");
					return false;
				}
			}
		} 
		catch (Exception e) 
		{
			bilgi.bilgiEkle("[x]İmza üzerindeki Ocsp referansları ve değerleri eşleştirilirken hata oluştu: " + e.getMessage());
			e.printStackTrace();
			return false;
		}

		bilgi.bilgiEkle("İmza üzerindeki tüm Ocsp referansları ve değerleri başarıyla eşleştirildi.");
		
		return true;
	}
	
	/**
	 * Arşiv imzası üzerinde sertifika ve iptal referanslarının olup olmadığı kontrol edilir.
	 * 
	 * @return referanslar mevcutsa true döner
	 */
	private boolean arsivReferanslariVarMi() 
	{
		bilgi.bilgiEkle("İmza üzerinde arşiv referansları aranıyor...");
		
		// && short-circuits, so revocation references are neither searched nor logged when
		// certificate references are missing.
		boolean res = sertifikaReferanslariVarMi() 
						&& iptalReferanslariVarMi();
		
		if(!res)
		{
			bilgi.bilgiEkle("[x]İmza üzerinde arşiv referansları yer almıyor.");
		}
		else
		{
			bilgi.bilgiEkle("İmza üzerinde arşiv referansları mevcut.");			
		}
		return res;
	}
	
	/**
	 * Arşiv imzası üzerinde iptal (OCSP veya Sil) referanslarının olup olmadığı kontrol edilir.
	 * 
	 * @return referanslar mevcutsa true döner
	 */
	private boolean iptalReferanslariVarMi()
	{
		bilgi.bilgiEkle("İmza üzerinde iptal referansları aranıyor...");
		
		// || short-circuits, so when OCSP references exist, Sil references are not searched and
		// the log holds no Sil line from here.
		boolean res = ocspRefVarMi() || silRefVarMi();
		
		if(!res)
		{
			bilgi.bilgiEkle("[x]İmza üzerinde iptal referansları yer almıyor.");
		}
		else
		{
			bilgi.bilgiEkle("İmza üzerinde iptal referansları mevcut.");			
		}
		return res;
	}
	
	/**
	 * Arşiv imzası üzerinde sertifika referanslarının olup olmadığı kontrol edilir.
	 * 
	 * @return sertifika referansları mevcutsa true döner
	 */
	private boolean sertifikaReferanslariVarMi()
	{
		bilgi.bilgiEkle("İmza üzerinde Sertifika referansları aranıyor...");
		
		ArsivReferansBilgileri[] certRefs = imza.sertifikaReferanslariniAl();
		if(certRefs == null || certRefs.length < 1)
		{
			bilgi.bilgiEkle("[x]İmza üzerinde Sertifika referansları yer almıyor.");
			return false;
		}
		
		bilgi.bilgiEkle("İmza üzerinde Sertifika referansları mevcut.");			
		return true;
	}
	
	/**
	 * Arşiv imzası üzerinde OCSP referanslarının olup olmadığı kontrol edilir.
	 * 
	 * @return referanslar mevcutsa true döner.
	 */
	private boolean ocspRefVarMi()
	{
		bilgi.bilgiEkle("İmza üzerinde Ocsp referansları aranıyor...");
		
		ArsivReferansBilgileri[] refOcspBilg = imza.iptalOcspReferanslariniAl();
		if(refOcspBilg == null || refOcspBilg.length < 1)
		{
			// Logged without "[x]" because one missing revocation kind is acceptable when the
			// other is present.
			bilgi.bilgiEkle("İmza üzerinde Ocsp referansları yer almıyor.");
			return false;
		}
		
		bilgi.bilgiEkle("İmza üzerinde Ocsp referansları mevcut.");
		return true;
	}
	
	/**
	 * Arşiv imzası üzerinde SIL referanslarının olup olmadığı kontrol edilir.
	 * 
	 * @return referanslar mevcutsa true döner.
	 */
	private boolean silRefVarMi()
	{
		bilgi.bilgiEkle("İmza üzerinde Sil referansları aranıyor...");
		
		ArsivReferansBilgileri[] refSilBilg = imza.iptalSilReferanslariniAl();
		if(refSilBilg == null || refSilBilg.length < 1)
		{
			// Logged without "[x]" for the same reason as the OCSP case: one missing kind alone is
			// acceptable.
			bilgi.bilgiEkle("İmza üzerinde Sil referansları yer almıyor.");
			return false;
		}
		
		bilgi.bilgiEkle("İmza üzerinde Sil referansları mevcut.");
		return true;

	}
	
	/**
	 * Arşiv imzası üzerinde SIL değerlerinin olup olmadığı kontrol edilir.
	 * 
	 * @return değerler mevcutsa true döner.
	 */
	private boolean silDegerVarMi()
	{
		// Nothing is logged here. The caller reports the mismatch when values are missing.
		Sil[] silDeg = imza.iptalSilDegerleriniAl();
		if(silDeg == null || silDeg.length < 1)
		{
			return false;
		}
		
		return true;

	}
	/**
	 * Arşiv imzası üzerinde OCSP değerlerinin olup olmadığı kontrol edilir.
	 * 
	 * @return değerler mevcutsa true döner.
	 */
	private boolean ocspDegerVarMi()
	{
		Ocsp[] ocspDeg = imza.iptalOcspDegerleriniAl();
		if(ocspDeg == null || ocspDeg.length < 1)
		{
			return false;
		}
		
		return true;

	}
	
	/**
	 * Walks upward from the signer's certificate through ESHSSertifikasiniAl until a certificate
	 * reports anaKokSertifikasiMi. It returns true when sertifika is the signer or a certificate
	 * between the signer and that point. The ana kök itself is never compared, so passing it
	 * yields false. A null imza also yields false.
	 */
	public static boolean checkRevocationRefFor(Imza imza, Sertifika sertifika) {
		
		if(null == imza)
			return false;
		
		Sertifika imzaci = imza.imzaciSertifikasiAl();
		
		if(imzaci.equals(sertifika))
			return true;
		
		Sertifika kok = null;
		
		// imzacıdan ana kök sertifikaya kadar zincir boyunca aranır
		while(true)
		{
			kok = imzaci.ESHSSertifikasiniAl();
			
			if(kok.anaKokSertifikasiMi())
				return false;
			
			if(kok.equals(sertifika))
				return true;
			
			imzaci = kok;
		}
		
	}


}
