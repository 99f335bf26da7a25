package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.Serializable;
import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolSekli;
import tr.com.quatevio.eimza.utils.DateFormatter;

/**
 * Base for the ways a CRL list is turned into a revocation verdict; subclasses decide which lists
 * count, and share one Bilgi message log per instance.
 */
public abstract class SilIptalKontrolSekli extends IptalKontrolSekli implements Serializable{

	/**
	 * Subclasses clear this at the start of each check, so messages from one call never carry into
	 * the next; callers must read it before the next call.
	 */
	protected Bilgi islemMesaj = new Bilgi();


    /**
     * Sertifikanın iptal kontrolünü yapar: Verilen sil listesine göre sertifikanın
     * durumunu geçerli, geçersiz, bekliyor diye döndürür. Hangi silleri kullanarak nasıl karar verileceği alt sınıflar tarafından belirlenir.
     * @param imza Kontrol edilen sertifikanın imzasını taşıyan nesne.
     * @param sertifika Kontrol edilen sertifika
     * @param silListesi Sil Listesi.
     * @param kontrolTarihi Sertifikanın geçerliliğinin olduğu varsayılan tarih.
     * @return 0 iptal kontrol başarılı.
     *  1 iptal kontrol başarısız.
     *  2 iptal kontrol tamamlanamadı.
     */
    public abstract int iptalSonucuAl(Imza imza, Sertifika sertifika, java.util.Date kontrolTarihi, Sil []silListesi );

    /**
     * Nesne adını döndürür
     * @return Nesne adı
     */
    public abstract String toString();
    
    /**
     * İşlem bilgilerini döndürür
     * @return İşlem bilgileri
     */
    public Bilgi bilgiAl(){
    	return islemMesaj;
    }
    
    
    
    
    
    
    /**
     * Sil geçerliliğini kontrol eder; verilen silin imzası, sili imzalayan sertifika ile doğrulanır.
     * @param imza Kontrol edilen sertifikanın imzası
     * @param sertifika Kontrol edilen sertifikanın sahibine ait sertifika
     * @param sil Kontrol edilen sertifikanın ait olduğu sil
     * @param kontrolTarihi Kontrolün yapıldığı tarih
     * @param kokKontroluYap  Sertifikasını doğrulamak için ana kök sertifikasının kontrol edilip edilmeyeceği bilgisi
     * @return 0 Sil başarılı.
     * 	1 Sil başarısız.
     */
    protected int silGecerliliginiKontrolEt(
                                   Imza imza,
                                   Sertifika sertifika,
                                   Sil sil,
                                   Date kontrolTarihi,
                                   boolean kokKontroluYap) {

        islemMesaj.bilgiEkle("Sil listesi no:" +
                sil.crlNoAl() +
                ",yayınlanma tarihi:" +
                DateFormatter.goster(sil.yayinlanmaTarihiAl()) +
				",son geçerlilik tarihi:" +
				DateFormatter.goster(sil.sonGecerlilikTarihiAl()) +
				" imza geçerliliği kontrol ediliyor");

        Sertifika sertifikaKok = null;

        // With no signature the format defaults to 1, so the issuer certificate path below is used
        // rather than the archive values.
        int imzaTipi = 1;
        if (imza != null) {
            imzaTipi = imza.imzaFormatiniAl();
        }

        // 1-4 arası imza formatlarında sil, ESHS sertifikası ile doğrulanır
        if (imzaTipi == 1 ||
        		imzaTipi == 2 ||                
                imzaTipi == 3 ||
                imzaTipi == 4) {

            // For formats 1 to 4 the CRL signer is the issuer (ESHS) certificate; a root
            // certificate with no issuer signs its own list.
            sertifikaKok = sertifika.ESHSSertifikasiniAl();
            if (sertifikaKok == null && sertifika.anaKokSertifikasiMi()) {
                sertifikaKok = sertifika;
            }

        } else {
            // Other formats take the signer from the certificate values carried in the signature,
            // so imza must not be null here; a missing root fails the check with 1.
            sertifikaKok = sertifika.turedigiKokuAl(imza.sertifikaDegerleriniAl());
            if (sertifikaKok == null) {
                islemMesaj.bilgiEkle("Arşiv değerleri içinden '" + sertifika.sahibiAl()
                        + "' sertifikasının kök sertifikası alınamadı.");
                islemMesaj.bilgiEkle("[x] Arşiv değerleri içinden '" + sertifika.sahibiAl()
                        + "' sertifikasının kök sertifikası alınamadı.");
                islemMesaj.gecersizlikSebebiBelirle("Arşiv değerleri içinden '" + sertifika.sahibiAl()
                			+ "' sertifikasının kök sertifikası alınamadı.");
                return 1;
            }
        }


        // Reached only on the format 1 to 4 path, when there is no issuer and the certificate is
        // not a root.
        if (sertifikaKok == null) {
            islemMesaj.bilgiEkle("'" + sertifika.sahibiAl()
                    + "' sertifikasının kök sertifikası alınamadı.");
            islemMesaj.bilgiEkle("[x]'" + sertifika.sahibiAl()
            		+ "' sertifikasının kök sertifikası alınamadı.");
            
            
            islemMesaj.gecersizlikSebebiBelirle("[x]'" + sertifika.sahibiAl()
        							+ "' sertifikasının kök sertifikası alınamadı.");
            return 1;
        }

        //Sil imzalama anahtar kullanımı var mı kontrol et?
        boolean anah[] = sertifikaKok.anahtarKullanimiAl();
        // Index 6 of the key usage array is the CRL signing bit; a signer without it is rejected
        // before the signature is verified.
        if (!anah[6]) {
            islemMesaj.bilgiEkle("[x] '" + sertifikaKok.sahibiAl() + "' ESHS sertifikasının anahtar kullanımında sil imzalama bulunmuyor.");
            islemMesaj.bilgiEkle("[x] '" + sertifika.sahibiAl() + "' sertifikası için Sil  kontrolü başarısız.");
            islemMesaj.gecersizlikSebebiBelirle(sertifika.sahibiAl() + "' sertifikası için Sil  kontrolü başarısız. Sil i imzalayan '" + sertifikaKok +
            							"' ESHS sertifikasının anahtar kullanımında sil imzalama bulunmuyor.");
            return 1;
        }

        // Any exception from verification is treated as a failed check; the CRL's own message text
        // is copied into the reason.
        try {
            sil.imzasiniDogrula(sertifikaKok);

            islemMesaj.bilgiEkle(sil.bilgiAl());

        } catch (Exception e1) {
             islemMesaj.bilgiEkle(sil.bilgiAl());
             islemMesaj.bilgiEkle("[x] '" + sertifika.sahibiAl() + "' sertifikası için Sil kontrolü başarısız");
             islemMesaj.gecersizlikSebebiBelirle(sertifika.sahibiAl() + "' sertifikası için Sil  kontrolü başarısız. \n" + sil.bilgiAl().AciklamaAl()); 
            return 1;
        }
        
        return 0;
    }

}
