/*
 * Decides revocation from a set of revocation lists: each list's signature is checked first, then
 * the certificate is looked up in that list. A bad signature makes the whole check incomplete (2),
 * and a revocation dated on or before the control date makes it fail (1). The check succeeds (0)
 * only when all lists pass. Messages are reset on each call and read back through bilgiAl.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.Serializable;
import java.util.Date;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolSonucu;
import tr.com.quatevio.eimza.utils.DateFormatter;

public class VarsayilanSilIptalKontrolSekli extends SilIptalKontrolSekli implements Serializable{

    private static final long serialVersionUID = 6805616776533798246L;


    /**
     * Sil listelerine göre sertifikanın iptal kontrolünü yapar. Listedeki her silin
     * geçerliliği kontrol edilir; geçersiz bir sil bulunursa kontrol tamamlanamaz.
     * Sertifika kontrol tarihinden önce iptal edilmişse kontrol başarısız olur.
     *
     * @param imza Kontrol edilen sertifikanın sahibine ait imza
     * @param sertifika Kontrol edilen sertifika
     * @param silListesi Sil listesi
     * @param kontrolTarihi Kontrolün yapıldığı tarih
     * @return 0 iptal kontrol başarılı.
     *         1 iptal kontrol başarısız.
     *         2 iptal kontrol tamamlanamadı.
     */
    public int iptalSonucuAl(Imza imza,
                                 Sertifika sertifika, 
                                 java.util.Date kontrolTarihi, 
                                 Sil[] silListesi ) {
        
    		islemMesaj.temizle();
        

        // A null or empty list array cannot decide anything, so the result is 2 rather than 0.
        if (silListesi == null || silListesi.length == 0) {
            String mesaj = "Sistemde '" + sertifika.sahibiAl() +
            		"' sertifikasının sil iptal kontrolu için gerekli iptal listeleri (siller) bulunamadı.";
            islemMesaj.bilgiEkle("[!] "+mesaj);
            islemMesaj.bilgiEkle("Kontrolü daha sonra tekrar deneyin.");
            islemMesaj.tamamlanamamaSebebiEkle(mesaj);
            return 2;
        }

        for (int i = 0; i < silListesi.length; i++) {

            Sil sil = silListesi[i];

            // The flag is true only for the last list in the array. A failed signature check is
            // reported as 2, not the 1 returned by the helper, so an unverifiable list leaves the
            // certificate undecided.
            int silKontrolSonucu = silGecerliliginiKontrolEt(imza, sertifika, sil, 
            		kontrolTarihi,
            		(i == silListesi.length -1));
            if (silKontrolSonucu != 0) {
            	return 2;
            	
            }

            IptalKontrolSonucu iptalSonucu = sil.iptalSonucuAl(sertifika);
            int iptalSonucuInt = iptalSonucu.getIptalSonucu();

            // Only result 1 is acted on; any other value moves on to the next list.
            if (iptalSonucuInt == 1) {

                // A revocation after the control date does not fail the check. With a control time
                // of 10 and revocation at 12, before is true, a warning is logged, and the loop
                // continues. Equal times make before false and fall into the failure branch.
                if (kontrolTarihi.before(iptalSonucu.getDegisiklikTarihi())) {
                    islemMesaj.bilgiEkle("'" + sertifika.sahibiAl()
                            + "' sertifikasi imza tarihinden sonra iptal edilmiş. "
                            + "İmzaTarihi: "
                            + DateFormatter.goster(kontrolTarihi)
                            + ", İptal Tarihi:"
                            + DateFormatter.goster(iptalSonucu.getDegisiklikTarihi()));

                    islemMesaj.bilgiEkle("[!] İmza için arşivleme işlemlerinin tamamlanması tavsiye edilir!");

                } else {
                	String mesaj = sertifika.sahibiAl() + "' sertifikası imza tarihinden önce iptal edilmiş."
					+ "İmzaTarihi: "
					+ DateFormatter.goster(kontrolTarihi)
					+ ", İptal Tarihi:"
					+ DateFormatter.goster(iptalSonucu.getDegisiklikTarihi())
					+ "iptal sebebi: " + iptalSonucu.getIptalSebebi();
    				
    				islemMesaj.bilgiEkle("[x] '" + mesaj);
    				
    				String mesaj2 = sertifika.sahibiAl() + "' sertifikasi için Sil kontrolü başarısız.";
    				islemMesaj.bilgiEkle("[x] '" + mesaj2);
    				
    				islemMesaj.gecersizlikSebebiBelirle(mesaj2 + "\n" + mesaj);
                    return 1;
                }

            }
        }
        // Reached only when every list was verified and none revoked the certificate on or before
        // the control date.
        return 0;
    }


    public String toString() { return "VarsayilanSilIptalKontrolSekli"; }

}
