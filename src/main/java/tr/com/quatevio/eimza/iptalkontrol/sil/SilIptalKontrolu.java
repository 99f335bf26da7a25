/*
 * Decides a certificate's revocation status from revocation lists, returning 0 for valid, 1 for
 * revoked or invalid, and 2 when the check could not be completed. The constructor registers two
 * decision strategies by name, selects the one named in the API settings, and creates a
 * SilYoneticisi that walks a chain of list downloaders. iptalKontrolSonucuAl first handles
 * certificates without a distribution point. It then fetches lists through the manager and hands
 * them to the selected strategy; several branches instead defer to sonrakiniDene. Every outcome is
 * logged in islemMesaj, which is cleared at the start of each check.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.exceptions.KurallarBelirlenmedi;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolSekli;
import tr.com.quatevio.eimza.iptalkontrol.IptalKontrolu;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;

public class SilIptalKontrolu extends IptalKontrolu implements Serializable, Cloneable {

    protected final static long serialVersionUID = -4884734504487151468L;
    /**
     * Strategies are keyed by their toString value, so adding a second strategy with the same name
     * replaces the first. The raw HashMap type is why lookups need casts.
     */
    private HashMap kayitliSilIptalKontrolSekilleri = new HashMap();
    
    
    /**
     * The active strategy, set through the name lookups below and used for every check.
     */
    SilIptalKontrolSekli iptalKontrolSekli;
    SilYoneticisi silYoneticisi = null;


    public SilIptalKontrolu() { this(false);  }
    /**
     * Both strategies must be registered before silIptalKontrolSekliBelirle runs, because that
     * lookup throws NoClassDefFoundError for an unknown name. The same archive flag is passed to
     * the manager so that its chain can leave out the archive downloader.
     */
    public SilIptalKontrolu(boolean arsiviGec){
    	
    	this.arsiviGec = arsiviGec;
    	
        silIptalKontrolSekliEkle(new GraceSilIptalKontrolSekli());
        silIptalKontrolSekliEkle(new VarsayilanSilIptalKontrolSekli());
        silIptalKontrolSekliBelirle(ApiAyarlari.silIptalKontrolSekliAl());
        
        silYoneticisi = new SilYoneticisi(arsiviGec);
    }

    /**
     * Sertifikanın Sil ile iptal kontrolünü yapar. Sertifikada sil dağıtım noktası
     * yoksa ve OCSP adresi varsa kontrol bir sonraki kontrol şekline bırakılır.
     *
     * @param sertifika Kontrol edilecek sertifika
     * @param imza Sertifika ile atılmış imzaya ait nesne
     * @param tarih Silin geçerliliğinin kontrol edileceği tarih
     * @return 0 Sil başarılı.
     *         1 Sil başarısız.
     *         2 Sil kontrolü tamamlanamadı
     */
    public int iptalKontrolSonucuAl(Imza imza, Sertifika sertifika, Calendar tarih) {

        islemMesaj.temizle();

        // Without a distribution point, a root certificate with no OCSP address gets 0 only if
        // KokSertifikalar trusts it and 1 otherwise. Any other certificate with no OCSP address
        // cannot be checked and gets 2. When an OCSP address exists, the decision passes to
        // sonrakiniDene.
        if (sertifika.SILDagitimNoktalariniAl() == null) {
            islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' için SİL Dağıtım noktası bulunmuyor.");
            if (sertifika.ocspAdresAl() == null) {
                if (sertifika.anaKokSertifikasiMi()) {
                    if (KokSertifikalar.guvenilirKokMu(sertifika)) {
                        islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' ana kök sertifikasına güveniliyor");
                        return 0;
                    }
                    islemMesaj.bilgiEkle("[x] '" + sertifika.sahibiAl() + "' ana kök sertifikası güvenilir kökler arasında değil.");
                    islemMesaj.gecersizlikSebebiBelirle("'" + sertifika.sahibiAl() + "' ana kök sertifikası güvenilir kökler arasında değil.");
                    return 1;
                }
                
                islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' içinde iptal verisi erişim noktası bulunmuyor.");
                
                islemMesaj.tamamlanamamaSebebiEkle("'" + sertifika.sahibiAl() + "' içinde iptal verisi erişim noktası bulunmuyor.");
                return 2;
            }
            
            islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' kök sertifikasi için sil dağıtım noktası bulunamadı.");
            islemMesaj.tamamlanamamaSebebiEkle("[!] '" + sertifika.sahibiAl() + "' kök sertifikasi için sil dağıtım noktası bulunamadı.");
            return sonrakiniDene(imza, sertifika, tarih);
        }

        if (sertifika.kokSertifikasiMi()) {
            islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' kök sertifikası için sil kontrolu başlıyor");
        } else {
            islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' sertifikası için sil kontrolu başlıyor");
        }


        Sil[] siller = null;

        try {
            // A missing downloader chain surfaces as KurallarBelirlenmedi; the manager's messages
            // are still copied before deferring to sonrakiniDene.
            siller = silYoneticisi.silAl(imza, sertifika, tarih);
        } catch (KurallarBelirlenmedi e) {
            e.printStackTrace();
            islemMesaj.bilgiEkle(silYoneticisi.bilgiAl());
            return sonrakiniDene(imza, sertifika, tarih);
        }

        
        islemMesaj.bilgiEkle(silYoneticisi.bilgiAl());

        // A null signature is treated as format 1, so it takes the fallback branch below.
        int format = 1;
        if (imza != null) {
            format = imza.imzaFormatiniAl();
        }

        if (siller == null) {
            islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikasi için uygun tarihli sil  bulunamadı");
            islemMesaj.bilgiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikasi için Sil kontrolü tamamlanamadı");
            islemMesaj.tamamlanamamaSebebiEkle("[!] '" + sertifika.sahibiAl() + "' sertifikasi için uygun tarihli sil  bulunamadı");
            // With no usable list, formats up to 7 other than 5 try the next method, while format
            // 5 and formats above 7 stop with 2; for example, format 3 defers and format 8 returns
            // 2.
            if (format <= 7 && format != 5)
              return sonrakiniDene(imza, sertifika, tarih);
            else return 2;
        }

        // The Calendar is reduced to a Date for the strategy. The strategy's result code is
        // returned unchanged after its messages are merged.
        int iptalKontrolSonucu = iptalKontrolSekli.iptalSonucuAl(imza, sertifika, tarih.getTime(), siller);
        
        islemMesaj.bilgiEkle(iptalKontrolSekli.bilgiAl());
        if (iptalKontrolSonucu == 0)
            islemMesaj.bilgiEkle("'" + sertifika.sahibiAl() + "' sertifikasi için Sil kontrolü başarılı.");

        return  iptalKontrolSonucu;
    }

    

    /**
     * Sorumluluk zincirindeki sil indiricilerini belirler.
     *
     * @param sorumlulukZinciri Sorumluluk zincirine katılan
     *                   sil indirici nesnelerinin adları.
     */
    public void sorumlukZinciriBelirle(String[] sorumlulukZinciri) {
        // Rebuilds the manager's chain with this object's archive flag, so archive downloaders
        // stay excluded when the flag is set.
        silYoneticisi.sorumlukZinciriBelirle(sorumlulukZinciri, arsiviGec);
    }
    
    
    public String toString() { return "SilIptalKontrolu";  }
    
    
    /**
     * Selects the active strategy by registered name. A null name throws NullPointerException and
     * an unregistered name throws NoClassDefFoundError; in both cases the current strategy is left
     * unchanged.
     */
    public void silIptalKontrolSekliBelirle(String silKontrolSekliAdi) {

        if (silKontrolSekliAdi == null)
            throw new NullPointerException();

        SilIptalKontrolSekli kayitliSekil = (SilIptalKontrolSekli) kayitliSilIptalKontrolSekilleri.get(silKontrolSekliAdi);
        if (kayitliSekil == null)
            throw new NoClassDefFoundError(silKontrolSekliAdi);

        iptalKontrolSekli = kayitliSekil;
    }

    public void silIptalKontrolSekliEkle(SilIptalKontrolSekli iptalkontrolSekli){
    	kayitliSilIptalKontrolSekilleri.put(iptalkontrolSekli.toString(), iptalkontrolSekli);
    }

    /**
     * Same lookup as silIptalKontrolSekliBelirle but without the explicit null check; an unknown
     * name throws NoClassDefFoundError carrying a descriptive message.
     */
    public void iptalKontrolSekliBelirle(String iptalKontrolSekli){
        IptalKontrolSekli kayitliSekil = (IptalKontrolSekli) kayitliSilIptalKontrolSekilleri.get(iptalKontrolSekli);
        if (kayitliSekil == null)
            throw new NoClassDefFoundError(iptalKontrolSekli + " iptal kontrol şekli bulunamadı");
        
        this.iptalKontrolSekli = (SilIptalKontrolSekli) kayitliSekil;
    }
    
	

}
