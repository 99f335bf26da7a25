/*
 * Fetches revocation lists through an ordered chain of downloaders and can store what they return.
 * A static registry holds one prototype per downloader name. Each instance clones the prototypes
 * named in its chain, links each clone to the next, and asks the first link for lists. The chain
 * comes from a comma-separated settings value unless it is set explicitly.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.exceptions.KurallarBelirlenmedi;
import tr.com.quatevio.eimza.iptalkontrol.IptalVerileri;

public class SilYoneticisi implements Serializable {

    private static final long serialVersionUID = -1543625494890975122L;


    /**
     * Shared by all instances and filled in the static block. Entries are keyed by toString, and
     * the first registration of a name is kept.
     */
    private static HashMap kayitliSilIndiriciler = new HashMap();
    private Bilgi islemBilgisi = new Bilgi();
    /**
     * Cloned downloaders in chain order; each element's next link points to the following element,
     * and the last has none.
     */
    private ArrayList indiriciler = new ArrayList();

    static {
        silIndiriciEkle(new ServerSilIndirici());
        silIndiriciEkle(new LokalSilIndirici());
        silIndiriciEkle(new EshsSilIndirici());
        silIndiriciEkle(new ArsivSilIndirici());
        silIndiriciEkle(new WebServiceSilIndirici());
        silIndiriciEkle(new EGASilIndirici());
        silIndiriciEkle(new ProxySilIndirici());

    }
    
    public SilYoneticisi() { this(false); }
    public SilYoneticisi(boolean arsiviGec) {
        // Names are split on commas and trimmed, so "A, B" yields the names A and B.
        String silIndiriciler = ApiAyarlari.silIndiricileriAl();
        String[] ss = silIndiriciler.split(",");
        for (int i = 0; i < ss.length; i++) 
          ss[i] = ss[i].trim();
        
        sorumlukZinciriBelirle(ss, arsiviGec);
    }
    
    

    public SilYoneticisi(String[] sorumlukZinciri) {
        sorumlukZinciriBelirle(sorumlukZinciri);
    }

    /**
     * The first element must be non-null. The chain is cleared and rebuilt. With arsiviGec set,
     * any name containing ArsivSilIndirici is skipped, so the names X and ArsivSilIndirici give a
     * one-link chain of X.
     */
    public void sorumlukZinciriBelirle(String[] sorumlukZinciri, boolean arsiviGec) {
        if (sorumlukZinciri[0] == null)
        	throw new NullPointerException();
        indiriciler.clear();
        
        for (int i = 0; i < sorumlukZinciri.length; i++) {
        	if(arsiviGec){
        		if(!sorumlukZinciri[i].contains("ArsivSilIndirici"))
        			sorumlulukEkle(sorumlukZinciri[i].trim(), arsiviGec);
        	}
        	else
        		sorumlulukEkle(sorumlukZinciri[i].trim(), arsiviGec);
        }   
    }
    
    public void sorumlukZinciriBelirle(String[] sorumlukZinciri) {  sorumlukZinciriBelirle(sorumlukZinciri, false); }



    public void sorumlulukEkle(String silIndirici, boolean arsiviGec) {

        if (silIndirici == null)
            throw new NullPointerException();

        SilIndirici kayitliIndirici = (SilIndirici) kayitliSilIndiriciler.get(silIndirici);
        if (kayitliIndirici == null)
            throw new NoClassDefFoundError(silIndirici );


        SilIndirici clone = null;
        // Cloning gives each chain its own downloader carrying the archive flag instead of sharing
        // the registry prototype. The clone's next link is reset before it is appended and
        // attached to the previous tail.
        try { clone = (SilIndirici) kayitliIndirici.clone(arsiviGec);
        } catch (CloneNotSupportedException e) { e.printStackTrace(); }
        clone.sonrakiIndiriciBelirle(null);
        indiriciler.add(clone);
        if (indiriciler.size() > 1) {
            ((SilIndirici)indiriciler.get(indiriciler.size() - 2)).sonrakiIndiriciBelirle(clone);
        }

    }

    public Sil[] silAl(Imza imza, Sertifika sertifika, Calendar tarih)
            throws KurallarBelirlenmedi {

        // An empty chain throws KurallarBelirlenmedi, which SilIptalKontrolu answers by deferring
        // to its next method.
        islemBilgisi.temizle();
        if (indiriciler == null || indiriciler.isEmpty())
            throw new KurallarBelirlenmedi("Sil Indirme");

        // The chain is non-empty here, so the first link is always present.
        SilIndirmeSonucu snc = ((SilIndirici) indiriciler.get(0)).silAl(imza, sertifika, tarih);
        islemBilgisi.bilgiEkle(((SilIndirici) indiriciler.get(0)).bilgiAl());

        Sil[] sonuc = snc.silleriAl();
        if (sonuc != null) {

            // Lists are stored only when both the result and the settings allow it. An IOException
            // on one list is printed and the remaining lists are still stored. A null result is
            // returned as is.
            if (snc.saklanacakMi() && ApiAyarlari.iptalVerileriSaklansinMi()) {
                for (int i = 0; i < sonuc.length; i++) {
                    try {
                        silEkle(sonuc[i], snc.urlAl());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sonuc;

    }

    public Bilgi bilgiAl() { return islemBilgisi; }







    /**
     * Static and synchronized, so stores from all instances reach IptalVerileri one at a time.
     */
    public static synchronized void silEkle(Sil sil, String urlAdresi) throws IOException {
        IptalVerileri.silEkle(sil, urlAdresi);
    }

    
    
    public static void silIndiriciEkle(SilIndirici indirici){
        if (!kayitliSilIndiriciler.containsKey(indirici.toString()))
            kayitliSilIndiriciler.put(indirici.toString(), indirici);
    }


}
