package tr.com.quatevio.eimza.api;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.zamandamgasi.ArsivZamanDamgasi;
import tr.com.quatevio.eimza.zamandamgasi.CertCRLZamanDamgasi;
import tr.com.quatevio.eimza.zamandamgasi.EscZamanDamgasi;
import tr.com.quatevio.eimza.zamandamgasi.ImzaZamanDamgasi;
import tr.com.quatevio.security.asn1.ess.OcspIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.Arrays;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * Bu sinif imzayi dogrulama islemini barindirir.
 */

public class Dogrulayici {

	private Imza imza = null;
	private Bilgi bilgi = null;

	/** 
	 * Bu metot dogrulama islemine iliskin dogrulama bilgisini almaktadir.
	 * 
	 * \ingroup dogrulama
	 * 
	 * @return Bilgi Dogrulama islemine iliskin bilgi nesnesi
	 */
	public Bilgi bilgiAl()
	{
		return bilgi;
	}
	
	/**
	 * Bu yapici metot dogrulamaya tabi imza nesnesini almaktadir.
	 * 
	 * \ingroup dogrulama
	 * 
	 * @param imza Imza Dogrulama islemine tabi tutulacak imza
	 */
	public Dogrulayici(Imza imza) {
		this.imza = imza;
		 bilgi = new Bilgi();
	}

	/**
	 * Bu metot parametre olarak verilen imzayi dogrulamaktadir. Bu metot imza politikasini, imza
	 * zaman damgasini, arsiv zaman damgasini, iptal referanslarini ve sertifika referanslarini imza formatina gore kontrol etmektedir.
	 * 
	 * Metot dogrulama sonucunu int turunde dondurmektedir. Sonuc degeri 0 (olumlu), 1 (olumsuz) ya da
	 * 2 (tamamlanamadi) olabilir.
	 * 
	 * Basarisizlik durumunda dogrulama islemi sonlandirilmakta ve ilgili adimin sonucu donulmektedir.
	 * 
	 * \ingroup dogrulama
	 * @return Int Dogrulama sonucuna dair int degeri
	 * 
	 * @exception ZamanDamgasiHatasi ZamanDamgasiHatasi
	 */
	public int dogrula() throws ZamanDamgasiHatasi {

		//Onceki dogrulamalara iliskin bilgilerin temizlenmesi
		bilgi.temizle();

		//Kok butunlugu uyarisi varsa bilgiye eklenir.
		if(!ApiAyarlari.kokButunlukUyarisiAl().equals("")){
			bilgi.bilgiEkle(ApiAyarlari.kokButunlukUyarisiAl());
		}

		bilgi.bilgiEkle("İmza Kontrolü başlıyor.");
		//imza formati tespit edilir.
		int imzaFormati = imza.imzaFormatiniAl();

		//imza politikasi gecerlilik kontrolu yapilir.

		ImzaProfili imzaPolitikasi = imza.imzaPolitikasiniAl();
		if(imzaPolitikasi != null){
			bilgi.bilgiEkle("İmza Politikası Bulundu: " + imzaPolitikasi.profilIdAl());
			// An absent policy is only noted, but a present one that fails its digest check stops
			// the whole verification with 1.
			if(!imzaProfiliniDogrula(imzaPolitikasi)){
				return 1;
			}
		}else{
			bilgi.bilgiEkle("[!] İmza Politikası Bulunmuyor.");
		}

		// Starts at 0 so that for format 1, where the timestamp check is skipped, the per-format
		// checks below see it as passed.
		int zamanDamgaDogrulaSonuc = 0;
		//Format 1 disindaki imzalarda imza zaman damgasi kontrol edilir.
		if (imzaFormati != 1) {
			//imza zd kontrolu yapilir.
			zamanDamgaDogrulaSonuc = imzaZamanDamgalariniDogrula();
		}

		//kontroller imza formatina gore degisecek.
		switch (imzaFormati) {
		case 3:
			if (zamanDamgaDogrulaSonuc !=0)
				return zamanDamgaDogrulaSonuc;
			break;
		case 4:
			if (zamanDamgaDogrulaSonuc !=0)
				return zamanDamgaDogrulaSonuc;
			// The same missing-reference condition yields 1 here but 2 in format 5; callers must
			// not assume one code per check.
			if(!arsivReferanslariVarMi())
				return 1;
			break;
		case 5:
			if (zamanDamgaDogrulaSonuc !=0)
				return zamanDamgaDogrulaSonuc;
			// In format 5 missing archive references or a certificate mismatch is reported as
			// incomplete (2), not negative.
			if(!arsivReferanslariVarMi())
				return 2;
			if(!sertifikaReferansDegerKontrolu())
				return 2;
			break;
		case 6:
			if (zamanDamgaDogrulaSonuc !=0)
				return zamanDamgaDogrulaSonuc;
			if(!arsivReferanslariVarMi())
				return 1;
			if(!ESCZamanDamgalariniDogrula())
				return 2;
			break;
		case 7:
			if (zamanDamgaDogrulaSonuc !=0)
				return zamanDamgaDogrulaSonuc;
			if(!arsivReferanslariVarMi())
				return 1;
			if(!certCrlZamanDamgalariniDogrula())
				return 2;
			break;
		case 8:
			if (zamanDamgaDogrulaSonuc !=0)
				return zamanDamgaDogrulaSonuc;
			if(!arsivReferanslariVarMi())
				return 1;

			//constraints
			if(!iptalReferansDegerKontrolu()){
				return 1;
			}
			if(!sertifikaReferansDegerKontrolu()){
				return 1;
			}
			if(!ESCZamanDamgalariniDogrula())
				return 2;
			break;
		case 9:
			if (zamanDamgaDogrulaSonuc !=0)
				return zamanDamgaDogrulaSonuc;
			if(!arsivReferanslariVarMi())
				return 1;

			//constraints
			if(!iptalReferansDegerKontrolu()){
				return 1;
			}
			if(!sertifikaReferansDegerKontrolu()){
				return 1;
			}

			if(!certCrlZamanDamgalariniDogrula())
				return 2;
			break;
		// Unlike the other formats, format 10 checks archive, certificate and revocation
		// references before looking at the signature timestamp result, so a reference failure
		// returns 1 even when the timestamp result would have been 2.
		case 10:

			if(!arsivReferanslariVarMi()){
				return 1;
			}
			//constraints
			if(!sertifikaReferansDegerKontrolu()){
				return 1;
			}
			if(!iptalReferansDegerKontrolu()){
				return 1;
			}
			if (zamanDamgaDogrulaSonuc !=0)
				return zamanDamgaDogrulaSonuc;

			// Both presence checks run before any validation so each adds its "present/absent"
			// message first; an absent CRL/certificate or ESC timestamp is tolerated here, only a
			// present but invalid one fails with 2.
			boolean ccVar = certCrlZamanDamgasiVarMi();
			boolean escVar = escZamanDamgasiVarMi();
			boolean ccGecerli = false;
			boolean escGecerli = false;
			if (ccVar) {
				ccGecerli = certCrlZamanDamgalariniDogrula();
			}
			if(escVar){
				escGecerli = ESCZamanDamgalariniDogrula();
			}

			if(ccVar){// cc zd var
				if(!ccGecerli){
					return 2;
				}
			}// else kontrol etmeyecegiz
			if(escVar){// esc zd var
				if(!escGecerli)
					return 2;
			}// else kontrol etmeyecegiz
			//if all checks ok
			if(!arsivZamanDamgalariniDogrula()){
				return 2;
			}

			break;
		}

		//2. imza kontrolu yapilir.
		bilgi.bilgiEkle("İmza Kontrolü Yapılıyor.");
		// Reached only when no earlier step returned; the overall result is this signature check's
		// value, so a passed timestamp or reference check never turns into 0 by itself.
		int imzaGecerlilik = imza.gecerliliginiKontrolEt(false);
		bilgi.bilgiEkle(imza.bilgiAl());

		// Values other than 0 and 2 are all reported as negative, matching the 0/1/2 contract of
		// dogrula.
		if (imzaGecerlilik == 0){
			bilgi.bilgiEkle(imza.imzaFormatiAciklamaAl() + " formatındaki " + imza.toString() + " imzası için arşiv kontrol sonucu: OLUMLU");
		}
		else if (imzaGecerlilik == 2){
			bilgi.bilgiEkle(imza.imzaFormatiAciklamaAl() + " formatındaki " + imza.toString() + " imzası için arşiv kontrol sonucu: TAMAMLANAMADI. " + bilgi.tamamlanamaAciklamasiAl());
		}
		else{
			bilgi.bilgiEkle(imza.imzaFormatiAciklamaAl() + " formatındaki " + imza.toString() + " imzası için arşiv kontrol sonucu: OLUMSUZ. " + bilgi.gecersizlikSebebiAl());
		}
		return imzaGecerlilik;
	}

	/**
	 * Bu metot imzanin ustundeki arsiv zaman damgalarini dogrulamak icin cagrilmaktadir.
	 * Arsiv zaman damgalari bir veya birden fazla oldugu halde bunlari tek tek bu metot ile kontrol edilmektedir.
	 * Eger en azindan bir tane arsiv zaman damgasi gecersiz ise ya da hic arsiv zaman damgasi yoksa
	 * metot false dondurmektedir.
	 * 
	 * @return boolean Arsiv zaman damgalarinin dogrulama sonucu
	 * 
	 * @exception ZamanDamgasiHatasi ZamanDamgasiHatasi
	 */
	private boolean arsivZamanDamgalariniDogrula() throws ZamanDamgasiHatasi {
		ArsivZamanDamgasi[] zd = null;	
		// The cast assumes the signature returns an ArsivZamanDamgasi array; another runtime array
		// type would throw ClassCastException.
		zd = (ArsivZamanDamgasi[]) imza.arsivZamanDamgalariniAl();

		if (zd!=null && zd.length >= 1){//arsiv zd var ise
			bilgi.bilgiEkle("İmza üzerinde Arşiv Zaman Damgası yer alıyor.");

			// Stops at the first timestamp whose result is not 0, so later timestamps are neither
			// checked nor logged.
			for (int i = 0; i < zd.length; i++) {
				bilgi.bilgiEkle(" İmza üzerindeki "+(i+1)+". Arşiv Zaman Damgaları kontrol ediliyor!");
				int sonuc = zd[i].gecerliliginiKontrolEt();
				bilgi.bilgiEkle(zd[i].bilgiAl());
				//case false
				if (sonuc != 0)
					return false;
			}//case true
			return true;
		}
		//case null
		bilgi.bilgiEkle("[x] İmza üzerinde imza zaman damgası yer almıyor!");
		return false;
	}

	/**
	 * Bu metot imzanin ustundeki imza zaman damgalarini dogrulamak icin cagrilmaktadir.
	 * Imza zaman damgalari bir veya birden fazla oldugu halde bunlari tek tek bu metot ile kontrol edilmektedir.
	 * Eger en azindan bir tane imza zaman damgasi gecersiz ise metot o zaman damgasinin sonucunu,
	 * hic imza zaman damgasi yoksa 1 degerini dondurmektedir.
	 * 
	 * @return int Dogrulama sonucuna iliskin int deger
	 * 
	 * @exception ZamanDamgasiHatasi ZamanDamgasiHatasi
	 */
	private int imzaZamanDamgalariniDogrula() throws ZamanDamgasiHatasi {
		ImzaZamanDamgasi[] zd = null;	
		zd = (ImzaZamanDamgasi[]) imza.imzaZamanDamgalariniAl();

		if (zd!=null && zd.length >= 1){//imza zd var ise
			bilgi.bilgiEkle("İmza üzerindeki İmza Zaman Damgaları Doğrulanıyor!");
			for (int i = 0; i < zd.length; i++) {
				bilgi.bilgiEkle("İmza üzerindeki "+(i+1)+". İmza Zaman Damgası Doğrulanıyor!");
				int sonuc = zd[i].gecerliliginiKontrolEt();
				bilgi.bilgiEkle(zd[i].bilgiAl());
				//case false
				if (sonuc != 0)
					return sonuc;
			}//case true
			return 0;
		}
		//case null
		bilgi.bilgiEkle("[x] İmza üzerinde imza zaman damgası yer almıyor!");
		// No signature timestamp counts as a negative result (1), not incomplete.
		return 1;
	}

	/**
	 * Bu metot imzanin ustundeki ESC zaman damgalarini dogrulamak icin cagrilmaktadir.
	 * ESC zaman damgalari bir veya birden fazla oldugu halde bunlari tek tek bu metot ile kontrol edilmektedir.
	 * Eger en azindan bir tane ESC zaman damgasi gecersiz ise ya da hic ESC zaman damgasi yoksa
	 * metot false dondurmektedir.
	 * 
	 * @return boolean ESC zaman damgalarinin dogrulama sonucu
	 * 
	 * @exception ZamanDamgasiHatasi ZamanDamgasiHatasi
	 */
	private boolean ESCZamanDamgalariniDogrula() throws ZamanDamgasiHatasi {

		EscZamanDamgasi[] zd = null;	
		zd = (EscZamanDamgasi[]) imza.escZamanDamgalariniAl();

		// An empty array is treated exactly like null and fails validation.
		if (zd!=null && zd.length >= 1){//en az 1(0) zd mevcutsa

			for (int i = 0; i < zd.length; i++) {
				bilgi.bilgiEkle(" İmza üzerindeki "+(i+1)+". ESC zaman damgası kontrol ediliyor!");
				int sonuc = zd[i].gecerliliginiKontrolEt();
				bilgi.bilgiEkle(zd[i].bilgiAl());
				//case false
				if (sonuc != 0)
					return false;
			}//case true
			return true;
		}
		//case null
		bilgi.bilgiEkle("[***] İmza üzerinde ESC zaman damgası yer almıyor!");
		return false;
	}

	/**
	 * Bu metot ilgili imzanin ustunde sertifika/sil zaman damgasi olup olmadigini kontrol etmektedir.
	 * Eger ilgili imzanin ustunde en az bir tane sertifika/Sil zaman damgasi var ise metot true degeri
	 * bunun aksi durumda false degeri dondurmektedir.
	 * 
	 * @return boolean İmzanin ustunde sertifika/sil zaman damgasina iliskin deger
	 */
	private boolean certCrlZamanDamgasiVarMi() {
		CertCRLZamanDamgasi[] zd = null;	
		zd = (CertCRLZamanDamgasi[]) imza.certCrlZamanDamgalariniAl();

		if (zd!=null && zd.length >= 1){//en az 1 (0) zd mevcutsa
			bilgi.bilgiEkle("İmza üzerinde Sertifika/Sil zaman damgası yer alıyor.");
			return true;
		}
		//case null
		bilgi.bilgiEkle("[***] İmza üzerinde Sertifika/Sil zaman damgası yer almıyor!");
		return false;
	}

	/**
	 * Bu metot imzanin uzerinde ESC zaman damgasi olup olmadiginin kontrolunu yapmaktadir.
	 * Eger imzanin uzerinde en az bir tane ESC zaman damgasi bulunur ise metot true degeri dondurmektedir,
	 * aksi durumda metot false degeri dondurmektedir.
	 * 
	 * @return boolean İmzanin ustunde ESC zaman damgasina iliskin deger
	 */
	private boolean escZamanDamgasiVarMi() {
		EscZamanDamgasi[] zd = null;	
		zd = (EscZamanDamgasi[]) imza.escZamanDamgalariniAl();

		if (zd!=null && zd.length >= 1){//en az 1 (0) zd mevcutsa
			bilgi.bilgiEkle("İmza üzerinde ESC zaman damgası yer alıyor.");
			return true;
		}
		//case null
		bilgi.bilgiEkle("[***] İmza üzerinde ESC zaman damgası yer almıyor!");
		return false;
	}

	/**
	 * Bu metot imzanin ustundeki sertifika/sil zaman damgalarini dogrulamak icin cagrilmaktadir. 
	 * Bahsedilen zaman damgalari bir veya bir den fazla oldugu durumda bu metot ile hepsi tek tek kontrol edilerek
	 * eger en az bir tanesi gecersiz ise ya da hic yoksa metot false degerini dondurmektedir. 
	 * 
	 * @return boolean İmzaya iliskin dogrulama sonucunu almak icin kullanilan boolean deger
	 * 
	 * @exception ZamanDamgasiHatasi ZamanDamgasiHatasi
	 */
	private boolean certCrlZamanDamgalariniDogrula() throws ZamanDamgasiHatasi {
		CertCRLZamanDamgasi[] zd = null;	
		zd = (CertCRLZamanDamgasi[]) imza.certCrlZamanDamgalariniAl();

		if (zd!=null && zd.length >= 1){//en az 1 (0) zd mevcutsa
			for (int i = 0; i < zd.length; i++) {
				bilgi.bilgiEkle(" İmza üzerindeki "+(i+1)+". Sertifika/Sil zaman damgaları kontrol ediliyor!");
				int sonuc = zd[i].gecerliliginiKontrolEt();
				bilgi.bilgiEkle(zd[i].bilgiAl());
				//case false
				if (sonuc != 0)
					return false;
			}//case true
			return true;
		}
		//case null
		bilgi.bilgiEkle("[***] İmza üzerinde Sertifika/Sil zaman damgası yer almıyor!");
		return false;
	}

	/**
	 * Bu metot ilgili imzanin ustundeki Sertifika referanslari ve degerleriyle eslestirerek dogrulama yapmaktadir.
	 * Metot basarili bir sekilde referanslar esitlendigi durumda true degeri, aksi durumda false degeri dondurmektedir.
	 * Eger imzanin ustunde referans ve sertifika degerleri birden fazla olmasi durumunda, metodun icinde bu hepsini tek 
	 * tek kontrol etmektedir.
	 * 
	 * @return boolean Sertifika referanslari ve degerlerinin esitligi sonucunu almak icin kullanilan bir boolean deger
	 */
	private boolean sertifikaReferansDegerKontrolu(){
		// Every failure, including exceptions from hashing or algorithm lookup, ends as false; no
		// exception leaves this method.
		try {
			HashMap refCertMap = new HashMap();
			bilgi.bilgiEkle("İmza üzerindeki Kök Sertifika referansları ve değerleri eşleştiriliyor.");

			ArsivReferansBilgileri[] refBilg = imza.sertifikaReferanslariniAl();
			Sertifika[] certVal = imza.sertifikaDegerleriniAl();

			if (refBilg == null || certVal == null) {
				bilgi.bilgiEkle("[x] İmza üzerinde Kök Sertifika referansları ve/veya değerleri yer almıyor.");
				return false;
			}
			// Requiring equal counts, together with the reverse check below, makes the match
			// one-to-one in practice: each reference needs a value and each value must be claimed
			// by some reference.
			if (refBilg.length != certVal.length) {
				bilgi.bilgiEkle("[x] İmza üzerinde Kök Sertifika referansları ve değerlerinin sayısı eşit değil.");
				return false;
			}
			for (int i = 0; i < refBilg.length; i++) {
				// Reference type 1 is the only type accepted in the certificate reference list;
				// any other type fails the whole check.
				if (1 == refBilg[i].referansTipiAl()){
					boolean found = false;
					byte[] refHash = refBilg[i].ozetDegeriAl();
					for (int ss = 0; ss < certVal.length; ss++) {
						// The algorithm comes from the reference, so each certificate is hashed
						// once per reference; for 3 references and 3 certificates that is up to 9
						// hash computations.
						AlgorithmIdentifier alID = CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(refBilg[i].ozetAlgoritmasiStringDon());
						byte[] certHash = SecurityProvider.getSecurityProvider().getHash(alID, certVal[ss].getBytes());
						if (Arrays.areEqual(certHash, refHash)) {
							bilgi.bilgiEkle("İmza üzerindeki "+(i+1)+". Kök Sertifika referansına karşılık '"+certVal[ss].toString()+" ("+certVal[ss].sertifikaSeriNoAl()+")' kök sertifikası değeri bulundu.");
							found=true;
							// Only the first matching certificate is recorded, so two identical
							// certificates would leave the second unclaimed and fail the check
							// below.
							refCertMap.put(refBilg[i], certVal[ss]);
							break;
						}
					}
					if(!found){
						bilgi.bilgiEkle("[x]İmza üzerindeki "+(i+1)+". Kök Sertifika referansına karşılık Kök Sertifika değeri bulunamadı.");
						return false;
					}
				} else {
					bilgi.bilgiEkle("[x]İmza üzerindeki "+(i+1)+". referans bir Kök Sertifika referansı değil.");
					return false;
				}
			}
			Collection certCollection = refCertMap.values();
			// Every certificate value must have been matched by some reference; an extra
			// certificate without a reference fails even though all references matched.
			for (int ss = 0; ss < certVal.length; ss++) {
				if(!certCollection.contains(certVal[ss])){
					bilgi.bilgiEkle("[x]İmza üzerindeki '"+certVal[ss].sahibiAl()+"' sertifikasına karşılık referans bulunamadı!");
					bilgi.gecersizlikSebebiBelirle("İmza üzerindeki '"+certVal[ss].sahibiAl()+"' sertifikasına karşılık referans bulunamadı!");
					return false;
				}
			}
		} catch (Exception e) {
			bilgi.bilgiEkle("[x]İmza üzerindeki Kök Sertifika referansları ve değerleri eşleştirilirken hata oluştu: "+e.getMessage());
			e.printStackTrace();
			return false;
		}
		bilgi.bilgiEkle("İmza üzerindeki tüm Kök Sertifika referansları ve değerleri başarıyla eşleştirildi.");
		return true;
	}

	/**
	 * Bu metot imzanin ustundeki iptal referans bilgilerini ve iptal degerlerini dogrulamak icin cagrilmaktadir.
	 * Metot referanslarla degerleri eslestirmeye baslamadan onceki asamada, imzanin tasidigi referans ve degerler 
	 * kontrol edilmektedir. Eger referanslar olup degerler bossa, referanslarin degerlere karsilik gelmedigini
	 * belirten bir mesaj metot tarafindan bildirilmektedir.
	 * 
	 * @return boolean imzanin ustundeki referanslarin degerleri ile eslestirip eslestirmedigine iliskin deger
	 */
	private boolean iptalReferansDegerKontrolu(){
		bilgi.bilgiEkle("İmza üzerindeki iptal referansları ve değerleri eşleştiriliyor.");
		boolean res=true;
		boolean crlOk=false;
		boolean ocspOk=false;
		// Sil references are optional: with none, res stays true and the check moves to OCSP, but
		// references without Sil values fail.
		crlOk = silRefVarMi();
		if(crlOk){
			crlOk = silDegerVarMi();
			if(crlOk){
				//SIL
				if(crlOk)
					res = crlOk = silReferansDegerKontrolu();
				else
					res = false;
			}else
				res = false;
		}
		// Returning here skips OCSP, so when Sil matching fails the OCSP messages never appear.
		if(!res){
			bilgi.bilgiEkle("[x]İmza üzerindeki iptal (Sil) referansları ve değerleri eşleşmiyor.");
			bilgi.gecersizlikSebebiBelirle("İmza üzerindeki iptal (Sil) referansları ve değerleri eşleşmiyor.");
			return res;
		}
		//OCSP
		ocspOk = ocspRefVarMi();
		
		// Like Sil, OCSP references are optional; with neither kind present the method returns
		// true, and the presence of at least one kind is enforced elsewhere by
		// iptalReferanslariVarMi.
		if(ocspOk){
			ocspOk = ocspDegerVarMi();
			if(ocspOk){
				res = ocspOk = ocspReferansDegerKontrolu();
			}else
				res = false;
		}
		if(!res){
			bilgi.bilgiEkle("[x]İmza üzerindeki iptal (OCSP) referansları ve değerleri eşleşmiyor.");
			bilgi.gecersizlikSebebiBelirle("İmza üzerindeki iptal (OCSP) referansları ve değerleri eşleşmiyor.");
		}else
			bilgi.bilgiEkle("İmza üzerindeki iptal referansları ve değerleri başarıyla eşleştirildi.");
		return res;
	}

	/**
	 * Bu metot imzanin ustundeki Sil referanslari ve degerlerini dogrulamak icin kullanilmaktadir.
	 * Metot referansin degerle basarili bir sekilde eslestiginde true degeri, aksi durumda false degeri dondurmektedir.
	 * 
	 * @return boolean Sil referanslari ve degerlerinin eslesmesine iliskin deger
	 */
	private boolean silReferansDegerKontrolu(){
		try {
			bilgi.bilgiEkle("İmza üzerindeki Sil referansları ve değerleri eşleştiriliyor.");

			ArsivReferansBilgileri[] refSilBilg = imza.iptalSilReferanslariniAl();
			Sil[] crlVal = imza.iptalSilDegerleriniAl();

			if (refSilBilg == null || crlVal == null) {
				bilgi.bilgiEkle("[x] İmza üzerinde Sil referansları ve/veya değerleri yer almıyor.");
				return false;
			}
			if (refSilBilg.length != crlVal.length) {
				bilgi.bilgiEkle("[x] İmza üzerinde Sil referansları ve değerlerinin sayısı eşit değil.");
				return false;
			}
			for (int i = 0; i < refSilBilg.length; i++) {
				bilgi.bilgiEkle("İmza üzerindeki "+(i+1)+". Sil referansı kontrol ediliyor.");
				// Reference type 3 is the only type accepted in the Sil reference list.
				if (3 == refSilBilg[i].referansTipiAl()){
					boolean found = false;
					byte[] refHash = refSilBilg[i].ozetDegeriAl();
					for (int ss = 0; ss < crlVal.length; ss++) {
						AlgorithmIdentifier alID = CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(refSilBilg[i].ozetAlgoritmasiStringDon());
						byte[] crlHash = SecurityProvider.getSecurityProvider().getHash(alID, crlVal[ss].byteArrayAl());
						if (Arrays.areEqual(crlHash, refHash)) {
							bilgi.bilgiEkle("İmza üzerindeki "+(i+1)+". Sil referansına karşılık Sil değeri bulundu.");
							found=true;
							// Unlike the certificate check, matched values are not recorded, so
							// one Sil value can satisfy several identical references and no
							// reverse check is made.
							break;
						}
					}
					if(!found){
						bilgi.bilgiEkle("[x]İmza üzerindeki "+(i+1)+". Sil referansına karşılık Sil değeri bulunamadı.");
						return false;
					}
				} else {
					bilgi.bilgiEkle("[x]İmza üzerindeki "+(i+1)+". referans bir Sil referansı değil.");
					return false;
				}
			}

		} catch (Exception e) {
			bilgi.bilgiEkle("[x]İmza üzerindeki Sil referansları ve değerleri eşleştirilirken hata oluştu: "+e.getMessage());
			e.printStackTrace();
			return false;
		}
		bilgi.bilgiEkle("İmza üzerindeki tüm Sil referansları ve değerleri başarıyla eşleştirildi.");
		return true;
	}

	/**
	 * Bu metot imzanin ustundeki OCSP referanslari ve degerlerinin eslesip eslesmedigini belirten bir deger dondurmektedir.
	 * Eslestirme basarili durumunda metot true degeri, aksi durumunda false degeri dondurmektedir.
	 * 
	 * @return boolean OCSP referanslari ve degerlerine iliskin dogrulama sonucunu ifade eden deger
	 */
	private boolean ocspReferansDegerKontrolu(){
		try {
			bilgi.bilgiEkle("İmza üzerindeki Ocsp referansları ve değerleri eşleştiriliyor.");

			ArsivReferansBilgileri[] refOcspBilg = imza.iptalOcspReferanslariniAl();
			Ocsp[] ocspVal = imza.iptalOcspDegerleriniAl();

			if (ocspVal == null || refOcspBilg == null) {
				bilgi.bilgiEkle("[x] İmza üzerinde Ocsp referansları ve/veya değerleri yer almıyor.");
				return false;
			}
			if (refOcspBilg.length != ocspVal.length) {
				bilgi.bilgiEkle("[x] İmza üzerinde Ocsp referansları ve değerlerinin sayısı eşit değil.");
				return false;
			}
			for (int i = 0; i < refOcspBilg.length; i++) {
				// Reference type 2 is the only type accepted in the OCSP reference list.
				if (2 == refOcspBilg[i].referansTipiAl()){
					boolean found = false;
					byte[] refHash = refOcspBilg[i].ozetDegeriAl();
					OcspIdentifier ocspId = null;
					for (int ss = 0; ss < ocspVal.length; ss++) {
						// Each OCSP response is parsed again for every reference, so a malformed
						// response throws here and the whole check returns false via the catch.
						ocspId = new OcspIdentifier(ocspVal[ss].ocspResponse);
						// A value is considered only if its produced-at time equals the one stored
						// in the reference, and, when the responder is identified by name, that
						// name matches as a string; responders identified otherwise skip the name
						// test.
						if(ocspId.getProducedAt().getDate().equals(refOcspBilg[i].ocspIssueDateAl())){
							if(!ocspId.getOcspResponderID().byName() || (ocspId.getOcspResponderID().getName().toString()).equals(refOcspBilg[i].ocspIssuerNameAl())){
								AlgorithmIdentifier alID = CMSHelper.INSTANCE.getDigestAlgorithmIdentifier(refOcspBilg[i].ozetAlgoritmasiStringDon());
								byte[] ocspHash = SecurityProvider.getSecurityProvider().getHash(alID,ocspVal[ss].byteArrayAl());
								if (Arrays.areEqual(ocspHash, refHash)) {
									bilgi.bilgiEkle("İmza üzerindeki "+(i+1)+". Ocsp referansına karşılık Ocsp değeri bulundu.");
									found=true;
									break;
								}
							}
						}
					}
					if(!found){
						bilgi.bilgiEkle("[x]İmza üzerindeki "+(i+1)+". Ocsp referansına karşılık Ocsp değeri bulunamadı.");
						return false;
					}
				} else {
					bilgi.bilgiEkle("[x]İmza üzerindeki "+(i+1)+". referans bir Ocsp referansı değil.");
					return false;
				}
			}

		} catch (Exception e) {
			bilgi.bilgiEkle("[x]İmza üzerindeki Ocsp referansları ve değerleri eşleştirilirken hata oluştu: "+e.getMessage());
			e.printStackTrace();
			return false;
		}
		bilgi.bilgiEkle("İmza üzerindeki tüm Ocsp referansları ve değerleri başarıyla eşleştirildi.");
		return true;
	}

	/**
	 * Bu metot imzanin ustundeki arsiv referanslarının varligini kontrol etmek 
	 * amaciyla kullanilmaktadir. Arsiv referanslar varsa metot true, aksi 
     * durumda false degeri dondurmektedir.
	 * 
	 * @return İmzanin ustundeki arsiv referanslarina iliskin var-yok degerlerini iceren boolean deger
	 */
	private boolean arsivReferanslariVarMi(){
		bilgi.bilgiEkle("İmza üzerinde arşiv referansları aranıyor...");

		boolean res;
		// Both certificate references and at least one kind of revocation reference are required;
		// the && short-circuits, so without certificate references the revocation search messages
		// are not logged.
		res = (sertifikaReferanslariVarMi() && iptalReferanslariVarMi());

		if(!res){
			bilgi.bilgiEkle("[x]İmza üzerinde arşiv referansları yer almıyor.");
		}else{
			bilgi.bilgiEkle("İmza üzerinde arşiv referansları mevcut.");
		}
		return res;
	}
	
	/**
	 * Bu metot imzanin ustundeki iptal referanslarinin varligini kontrol etmek amaciyla kullanilmaktadir.
	 * Iptal referanslari bulunmadigi durumda, iptal referanslarinin imzanin ustunde
	 * bulunmadigina iliskin mesaj eklenmektedir. 
	 * 
	 * @return boolean İmzanin ustundeki iptal referanslarina iliskin var-yok degeri
	 */
	private boolean iptalReferanslariVarMi(){
		bilgi.bilgiEkle("İmza üzerinde iptal referansları aranıyor...");

		boolean res;
		// Either OCSP or Sil references suffice; when OCSP references exist, the Sil search is
		// skipped and its messages do not appear.
		res = (ocspRefVarMi() || silRefVarMi());

		if(!res){
			bilgi.bilgiEkle("[x]İmza üzerinde iptal referansları yer almıyor.");
		}else{
			bilgi.bilgiEkle("İmza üzerinde iptal referansları mevcut.");
		}
		return res;
	}

	/**
	 * Bu metot imzanin ustundeki sertifika referanslarinin varligini kontrol etmektedir.
	 * Referans varsa true degeri, yoksa false degeri dondurmektedir. Referans bulunmadigi durumda,
	 * imzanin ustunde sertifika referanslarinin bulunmadigina iliskin bir mesaj eklenmektedir.
	 * 
	 * @return boolean Sertifika referanslarinin varligina iliskin deger
	 */
	private boolean sertifikaReferanslariVarMi(){
		bilgi.bilgiEkle("İmza üzerinde Sertifika referansları aranıyor...");

		boolean res = false;
		ArsivReferansBilgileri[] certRefs = imza.sertifikaReferanslariniAl();

		if (certRefs == null || certRefs.length < 1)
		{
			bilgi.bilgiEkle("[x]İmza üzerinde Sertifika referansları yer almıyor.");
			return res;
		}
		bilgi.bilgiEkle("İmza üzerinde Sertifika referansları mevcut.");
		return true;
	}
	
	/**
	 * Bu metot imzanin ustundeki ocsp referanslarinin varligini kontrol etmektedir.
	 * Referans varsa true degeri, yoksa false degeri dondurmektedir. Referans bulunmadigi durumda
	 * imzanin uzerinde bu referansin yer almadigina dair mesaj eklenmektedir.
	 * 
	 * @return boolean İmzanin ustundeki ocsp referanslarina dair bir boolean deger
	 */
	private boolean ocspRefVarMi(){
		bilgi.bilgiEkle("İmza üzerinde Ocsp referansları aranıyor...");

		boolean res = false;
		ArsivReferansBilgileri[] refOcspBilg = imza.iptalOcspReferanslariniAl();

		if (refOcspBilg == null || refOcspBilg.length < 1)
		{
			bilgi.bilgiEkle("İmza üzerinde Ocsp referansları yer almıyor.");
			return res;
		}
		bilgi.bilgiEkle("İmza üzerinde Ocsp referansları mevcut.");
		return true;
	}

	/**
	 * Bu metot imzanin ustundeki Sil(crl) referanslarinin varligini kontrol etmektedir.
	 * Referans varsa true degeri, yoksa false degeri dondurmektedir. Referans bulunmadigi durumda
	 * imzanin uzerinde bu referansin yer almadigina dair mesaj eklenmektedir.
	 * 
	 * @return boolean İmzanin ustundeki sil referanslarina dair var-yok degeri
	 */	
	private boolean silRefVarMi(){
		bilgi.bilgiEkle("İmza üzerinde Sil referansları aranıyor...");

		boolean res = false;
		ArsivReferansBilgileri[] refSilBilg = imza.iptalSilReferanslariniAl();

		if (refSilBilg == null || refSilBilg.length < 1)
		{
			bilgi.bilgiEkle("İmza üzerinde Sil referansları yer almıyor.");
			return res;
		}
		bilgi.bilgiEkle("İmza üzerinde Sil referansları mevcut.");
		return true;
		
	}
	
	
	/**
	 * Bu metot İmza üzerindeki Sil (CRL) referanslarını dogrulamak icin kullanilmaktadir.
	 * Eger imza üzerinde birden fazla referans eklenmiş ise metot aynı referansın birden fazla
		eklenmiş olmasını kabul etmemektedir.
	 * 
	 * @return boolean İmza üzerindeki sil referanslarına ait doğrulama sonucunu ifade eden boolean deger
	 */	
	private boolean silRefTekrariVarMi(){
		bilgi.bilgiEkle("İmza üzerinde Sil referansları aranıyor...");
		ArsivReferansBilgileri[] refSilBilg = imza.iptalSilReferanslariniAl();

		if (refSilBilg == null || refSilBilg.length < 1)
		{
			bilgi.bilgiEkle("İmza üzerinde Sil referansları yer almıyor.");
			return false;
		}
		//Tekrar bulunursa false donulur.
			HashMap hashMap = new HashMap();
			// Duplicates are detected by the base64 form of the reference digest, so two
			// references with the same digest count as a repeat even if other fields differ.
			for(int i = 0, len = refSilBilg.length; i < len; i++){
				if(hashMap.containsKey(refSilBilg[i].ozetDegeriBase64Al())){
					bilgi.bilgiEkle("Arşiv Dahilinde '"+refSilBilg[i].crlIdentifierStringAl()+"' SİL referansı birden fazla eklenmiş");
					return false;
				}else{
					hashMap.put(refSilBilg[i].ozetDegeriBase64Al(), refSilBilg[i]);
				}
			}
		return true;
	}
	
	/**
	 * Bu metot İmza üzerindeki Sil (CRL) degerlerini dogrulamak icin kullanilmaktadir.
	 * Eger imza üzerinde birden fazla deger eklenmiş ise metot aynı degerin birden fazla
		eklenmiş olmasını kabul etmemektedir.
	 * 
	 * @return boolean İmza üzerindeki sil degerlerine ait dogrulama sonucunu ifade eden boolean deger
	 */	
	private boolean silDegerTekrariVarMi(){
		bilgi.bilgiEkle("İmza üzerinde Sil referansları aranıyor...");
		
	Sil[] silDegerleri = imza.iptalSilDegerleriniAl();
	
	 if (silDegerleri != null && silDegerleri.length >= 1)
    {
        try
        {
				HashMap hashMap = new HashMap();
				for(int i = 0, len = silDegerleri.length; i < len; i++){
					// The key is the base64 of the full encoded value, not a digest, so only
					// byte-identical values count as repeats.
					String ozet = Utilities.base64Encode(silDegerleri[i].byteArrayAl());
					if(hashMap.containsKey(ozet)){
						bilgi.bilgiEkle("Arşiv Dahilinde "+silDegerleri[i].crlNoAl()+" nolu SİL değeri birden fazla eklenmiş");
						return false;
					}else{
						hashMap.put(ozet, silDegerleri[i]);
					}
				}
				return true;
    }
        catch (Exception exp)
        {
            bilgi.bilgiEkle("Arşiv Dahilinde SİL Değerleri alınırken hata oluştu.");
            return false;
        }
    }
    else
    {
        bilgi.bilgiEkle("İmza üzerinde Sil degerleri yer almıyor.");
        return false;
    }
	}
	
	/**
	 * Bu metot İmza üzerindeki OCSP referanslarını dogrulamak icin kullanilmaktadir.
	 * Eger imza üzerinde birden fazla referans eklenmiş ise metot aynı referansın birden fazla
		eklenmiş olmasını kabul etmemektedir.
	 * 
	 * @return boolean İmza üzerindeki OCSP referanslarına ait doğrulama sonucunu ifade eden boolean deger
	 */	
	private boolean ocspRefTekrariVarMi(){
		ArsivReferansBilgileri[] refOcspBilg = imza.iptalOcspReferanslariniAl();

		if (refOcspBilg == null || refOcspBilg.length < 1)
		{
			bilgi.bilgiEkle("İmza üzerinde Ocsp referansları yer almıyor.");
			return false;
		}
			HashMap hashMap = new HashMap();
			for(int i = 0, len = refOcspBilg.length; i < len; i++){
				if(hashMap.containsKey(refOcspBilg[i].ozetDegeriBase64Al())){
					bilgi.bilgiEkle("Arşiv Dahilinde '"+refOcspBilg[i].ocspIdentifierStringAl()+"' OCSP referansı birden fazla eklenmiş");
					return false;
				}else{
					hashMap.put(refOcspBilg[i].ozetDegeriBase64Al(), refOcspBilg[i]);
				}
			}
		return true;
	}
	
	/**
	 * Bu metot İmza üzerindeki OCSP degerlerini dogrulamak icin kullanilmaktadir.
	 * Eger imza üzerinde bu degerler birden fazla ise metot aynı degerlerin birden fazla
		eklenmiş olmasını kabul etmemektedir.
	 * 
	 * @return boolean İmza üzerindeki OCSP degerlerine ait doğrulama sonucunu ifade eden boolean değer
	 */		
	private boolean ocspDegerTekrariVarMi(){
			
	Ocsp[] ocspDegerleri = imza.iptalOcspDegerleriniAl();
	
	 if (ocspDegerleri != null && ocspDegerleri.length >= 1)
    {
        try
        {
				HashMap hashMap = new HashMap();
				for(int i = 0, len = ocspDegerleri.length; i < len; i++){
					String ozet = Utilities.base64Encode(ocspDegerleri[i].byteArrayAl());
					if(hashMap.containsKey(ozet)){
						bilgi.bilgiEkle("Arşiv Dahilinde "+ocspDegerleri[i].olusturulMaTarihiAl()+" tarihli OCSP değeri birden fazla eklenmiş");
						return false;
					}else{
						hashMap.put(ozet, ocspDegerleri[i]);
					}
				}
				return true;
    }
        catch (Exception exp)
        {
            bilgi.bilgiEkle("Arşiv Dahilinde OCSP Değerleri alınırken hata oluştu.");
            return false;
        }
    }
    else
    {
        bilgi.bilgiEkle("İmza üzerinde Ocsp degerleri yer almıyor.");
        return false;
    }	
	}
	
	/**
	 * Bu metot imzanin ustunde Sil degerlerinin yer alip almadigini kontrol etmektedir.
	 * Sil degerlerine iliskin bir veya daha fazla deger yer aliyorsa metot true degeri dondurmektedir, aksi
	 * durumda false degeri dondurmektedir.
	 * 
	 * @return boolean Sil degerlerinin bulunmasina iliskin boolean deger
	 */
	private boolean silDegerVarMi(){
		Sil[] silDeg = imza.iptalSilDegerleriniAl();
		if (silDeg == null || silDeg.length < 1)
		{
			return false;
		}
		return true;
	}

	/**
	 * Bu metot ilgili imzanin ustunde Ocsp degerlerinin yer alip almadigini kontrol etmektedir.
	 * Eger ilgili imza uzerinde Ocsp degerleri yer alirsa metot true degeri, bunun aksi durumunda ise
	 * metot false degeri dondurmektedir.
	 * 
	 * @return boolean OCSP degerlerinin bulunmasina iliskin boolean deger
	 */
	private boolean ocspDegerVarMi(){
		Ocsp[] ocspDeg = imza.iptalOcspDegerleriniAl();
		if (ocspDeg == null || ocspDeg.length < 1)
		{
			return false;
		}
		return true;
	}

	/**
	 * Bu metot parametre olarak alinan imza profilini dogrulamak amaciyla kullanilmaktadir.
	 * 
	 * \ingroup dogrulama
	 * 
	 * @param ip ImzaProfili Dogrulanacak imza profili
	 * 
	 * @return boolean Imza profilinin dogrulanmasina iliskin boolean deger
	 */
	private boolean imzaProfiliniDogrula(ImzaProfili ip){
		// The profile id is read but unused; only the bundled policy file and the digest stored in
		// the profile decide the result.
		ip.profilIdAl();
		
		// The policy file is looked up on the classpath, so every profile, whatever its id, is
		// compared against this one bundled document.
		String politikaPath = "/tr/com/quatevio/eimza/api/profiller/216792161015070321.pdf";
		InputStream is = Dogrulayici.class.getResourceAsStream(politikaPath);

		if (is == null){
			bilgi.bilgiEkle("[x] Tanımlı bir profil belirtilmemiş.");
			bilgi.gecersizlikSebebiBelirle("[x] Tanımlı bir politika belirtilmemiş.");
			return false;
		}
		
		byte[] politikaBytes = Utilities.readBytesFromStream(is);
		if(politikaBytes == null){
			bilgi.bilgiEkle("[x] Profil dosyası bulunamadı.");
			bilgi.gecersizlikSebebiBelirle("[x] Profil dosyası bulunamadı.");
			return false;
		}
		
		MessageDigest md = null;
		try {
			md = CMSHelper.INSTANCE.getDigestInstance(ip.profilOzetAlgoritmasiniAl());
		} catch (Exception exp) {
			bilgi.bilgiEkle("[x] Geçersiz Profil Özet Algoritması.");
			bilgi.gecersizlikSebebiBelirle("[x] Geçersiz Profil Özet Algoritması.");
			return false;
		}

		// md stays non-null here because a failed algorithm lookup returns above.
		byte[] ozetBytes = md.digest(politikaBytes);
		if(!Arrays.areEqual(ozetBytes, ip.profilOzetDegeriniAl())){
			bilgi.bilgiEkle("[x] Profil Özet Değeri Geçersiz");
			bilgi.gecersizlikSebebiBelirle("[x] Profil Özet Değeri Geçersiz");
			return false;
		}
		bilgi.bilgiEkle("Profil Özet Değeri Geçerli");
		return true;
	}

	/**
	 * Bu metot parametre olarak verilen sertifikanin, imzaci sertifikasi ya da imzacinin
	 * ana kok sertifikaya kadar olan sertifika zinciri icinde yer alip almadigini kontrol etmektedir.
	 * 
	 * @param imza Kontrol edilecek imza
	 * @param sertifika Aranan sertifika
	 * @return boolean Sertifikanin zincirde bulunup bulunmadigina iliskin deger
	 */
	public static boolean checkRevocationRefFor(Imza imza, Sertifika sertifika){
		// Only a null signature is guarded; a null signer certificate or a null issuer returned
		// while walking up would throw NullPointerException.
		if(imza == null){
			return false;
		}
		Sertifika imzaci = imza.imzaciSertifikasiAl();
		//imzacı sertifikası karsilastirilir.
		if(imzaci.equals(sertifika))
			return true;
		else{
			Sertifika kok = null;
			//ana kok sertifikaya ulasana kadar zincirde yukari cikilir.
			while(true){
				kok = imzaci.ESHSSertifikasiniAl();
				if(kok.anaKokSertifikasiMi())
					return false;
				if(kok.equals(sertifika))
					return true;
				imzaci = kok;
			}
		}
	}
	
	/**
	 * Bu metot verilen zaman damgalari arasindan zamani en eski olani
	 * dondurmek icin kullanilir.
	 * 
	 * \ingroup dogrulama
	 * 
	 * @param zds  ZamanDamgasi[] Zaman damgalari
	 * 
	 * @return ZamanDamgasi En eski zaman damgasi, dizi bos ise null
	 */
	private ZamanDamgasi ilkZamanDamgasiniAl(ZamanDamgasi[] zds)
	{
		// Returns null for null or empty input; when several share the earliest time, the first
		// one in the array is kept because only strictly earlier times replace it.
		if (zds!=null && zds.length >= 1) {
			if (zds.length == 1) {
				return zds[0];
			} else {
				ZamanDamgasi ilkZD = zds[0];
				ZamanDamgasi thisZD;
				for (int i = 1, len = zds.length; i < len; ++i) {
					thisZD = zds[i];
					// Strictly before means equal times do not replace the current earliest.
					if (thisZD.zamaniAl().before(ilkZD.zamaniAl())) {
						ilkZD = thisZD;
					}
				}
				return ilkZD;
			}
		}
		return null;
	}
}
