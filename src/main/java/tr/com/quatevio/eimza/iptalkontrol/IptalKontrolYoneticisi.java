package tr.com.quatevio.eimza.iptalkontrol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.exceptions.IptalKontroluBulunamadi;
import tr.com.quatevio.eimza.exceptions.KurallarBelirlenmedi;
import tr.com.quatevio.eimza.iptalkontrol.ocsp.OcspIptalKontrolu;
import tr.com.quatevio.eimza.iptalkontrol.sil.SilIptalKontrolu;

/**
 * <br>
 * Ne tip imzalarda hangi sırayla iptal kontrollerinin uygulanacağını mevcut
 * imza kontrollerine göre kuralları belirleyen bir sınıftır.
 */
public class IptalKontrolYoneticisi implements Serializable {

	/**
	 * When set, the parent's checked-certificate map is shared by the whole tree, so nested checks
	 * can spot a certificate already on the path.
	 */
	private IptalKontrolYoneticisi parent;

    /**
     * Keyed by certificate subject (konuAl); left unused while a parent is set.
     */
    private HashMap kontrolEdilenSertifikalar = new HashMap();

    private static final long serialVersionUID = 1201497226242391968L;

    private Bilgi islemMesaj = new Bilgi();

    /**
     * Registered checks keyed by toString; sorumlulukEkle accepts only names found here.
     */
    private HashMap kayitliIptalKontrolleri = new HashMap();

    /**
     * Ordered chain; element 0 is the head, each linked to the next by
     * sonrakiIptalKontrolunuBelirle.
     */
    private ArrayList iptalKontrolleri = new ArrayList();
    
    private boolean skipArchive = false; 

    /**
     * <br>
     * Builder metodu
     *
     * @param sorumlulukZinciri
     * 				hangi sıra ile iptal kontrullerini uygulamak istiyorsunuz
     */
    public IptalKontrolYoneticisi(String[] sorumlulukZinciri, IptalKontrolYoneticisi parent) throws IptalKontroluBulunamadi {
    	
    	this.parent = parent;
        iptalKontroluEkle(new OcspIptalKontrolu());
        iptalKontroluEkle(new SilIptalKontrolu());
        // Both checks must be registered first, since the chain is built by looking names up in
        // kayitliIptalKontrolleri.
        sorumlukZinciriBelirle(sorumlulukZinciri);
    }

    /**
     * <br>
     * Builder metodu
     *
     */
    public IptalKontrolYoneticisi(IptalKontrolYoneticisi parent) {
    	this.parent = parent;
        iptalKontroluEkle(new OcspIptalKontrolu());
        iptalKontroluEkle(new SilIptalKontrolu());
    }
    
    /**
     * <br>
     * Builder metodu
     *
     */
    public IptalKontrolYoneticisi(IptalKontrolYoneticisi parent, boolean skipArchive) {
    	this.parent = parent;
    	this.skipArchive = skipArchive;
        iptalKontroluEkle(new OcspIptalKontrolu(skipArchive));
        iptalKontroluEkle(new SilIptalKontrolu(skipArchive));
    }

    /**
     * <br>
     * Belirtike kurallara göre iptal kontrolleri uygulanır
     *
     * @param imza
     *			imza nesnesi
     *
     * @return iptalkontrolu sonucu, 0 iptal değil, 1 iptal, 2 Doğrulanamadı
     */
    public int iptalKontroluSonucuAl(Imza imza, Sertifika sertifika, Calendar kontrolZamani) throws KurallarBelirlenmedi {
        
    	// Clears only this instance's own map; with a parent, the shared map keeps earlier
    	// subjects.
    	kontrolEdilenSertifikalar.clear();
        islemMesaj.temizle();
        
        // A subject already in the parent's map ends the check with 0 to break circular chains;
        // without a parent this never triggers.
        if (dahaOncedenKontrolEdildiMi(sertifika) == true) {
        	islemMesaj.bilgiEkle("\'" + sertifika.sahibiAl() + "\' sertifikası daha önceden kontrol edildi veya ediliyor. Sonuç başarılı.");
        	
        	//break circular chain
        	return 0;
        }
        //For circular check....
        else {
        	// The subject is recorded before any check runs, so a nested check for the same
        	// subject returns early.
        	if (parent != null) {
        		parent.getKontrolEdilenSertifikalar().put(sertifika.konuAl(), sertifika);
        	}
        	else {
        		kontrolEdilenSertifikalar.put(sertifika.konuAl(), sertifika);
        	}
        	
        }
        
        islemMesaj.temizle();
        // The head's result always replaces 3, because an empty chain throws instead.
        int sonuc = 3;

        if (iptalKontrolleri != null && !iptalKontrolleri.isEmpty()) {
            // Only the head is called; the rest run through its sonrakiniDene link.
            sonuc = ((IptalKontrolu) iptalKontrolleri.get(0)).iptalKontrolSonucuAl(imza, sertifika,
                    kontrolZamani);
            islemMesaj.bilgiEkle(((IptalKontrolu) iptalKontrolleri.get(0)).bilgiAl());

        } else {
            throw new KurallarBelirlenmedi("İptal Kontrolü");
        }
        return sonuc;
    }

    /**
     * <br>
     * Geçerlilik kontrolleri sırayla yapması gerekir. Hangi sırayla
     * kontrol etmek isteyeceğinizi burada ifade edersiniz.
     *
     * @param sorumlulukZinciri
     * 				hangi sıra ile iptal kontrullerini uygulamak istiyorsunuz
     */
    public void sorumlukZinciriBelirle(String[] sorumlulukZinciri) throws IptalKontroluBulunamadi {
        iptalKontrolleri.clear();
        // Only the first element is null-checked; an empty array throws
        // ArrayIndexOutOfBoundsException. The chain is cleared first, so an unknown name leaves it
        // partly built.
        if (sorumlulukZinciri != null && sorumlulukZinciri[0] != null) {
            for (int i = 0; i < sorumlulukZinciri.length; i++) {
                sorumlulukEkle(sorumlulukZinciri[i].trim());
            }
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * <br>
     * Sıradaki son İptal kontrol yönteminden sonra yeni bir İptal kontrolu
     * ekler.
     *
     * @param iptalKontrolu
     * 				hangi String iptal kontrolu eklensin
     */
    public void sorumlulukEkle(String iptalKontrolu) throws IptalKontroluBulunamadi {

        if (iptalKontrolu == null)
			throw new NullPointerException("İptal Kontrolu Null");

        IptalKontrolu eklenen = ((IptalKontrolu) kayitliIptalKontrolleri.get(iptalKontrolu));

        if (eklenen == null)
			throw new IptalKontroluBulunamadi(iptalKontrolu);

        // Registered instances are reused across calls, so any link from an earlier chain is
        // cleared before appending.
        eklenen.sonrakiIptalKontrolunuBelirle(null);
        iptalKontrolleri.add(eklenen);

        if (iptalKontrolleri.size() > 1)
			((IptalKontrolu) (iptalKontrolleri.get(iptalKontrolleri.size() - 2)))
                    .sonrakiIptalKontrolunuBelirle(eklenen);
    }

    /**
     * <br>
     * Bilinmesi gereken bir iptal kontrolunu ekler. Burada eklenmiş olan bir
     * iptal kontrolu akış sırasında belirtilmeden kullanılamaz.
     *
     * @param iptalKontrolu
     */
    public void iptalKontroluEkle(IptalKontrolu iptalKontrolu) {
        // A later check with the same name replaces the earlier one.
        kayitliIptalKontrolleri.put(iptalKontrolu.toString(), iptalKontrolu);
    }

    /**
     * <br>
     * Bildirim olarak gönderilen mesajı geri döndürür
     *
     * @return Mesaj
     */
    public Bilgi bilgiAl() {
        return islemMesaj;
    }

    /**
     * Belirtmiş olduğunuz iptal kontrolünün tipini burada belirtirsiniz.
     *
     * @param iptalKontrolu
     *			Hangi iptal kontrolu parametresi set edilcek
     * @param iptalKontrolSekli
     *			Yeni İptal Kontrolu
     * @throws NoClassDefFoundError
     */
    public void iptalKontrolSekliBelirle(String iptalKontrolu, String iptalKontrolSekli)
            throws NoClassDefFoundError {

        IptalKontrolu iptalkontrolu = (IptalKontrolu) kayitliIptalKontrolleri.get(iptalKontrolu);

        // NoClassDefFoundError is an Error, so a catch of Exception will not catch it.
        if (iptalkontrolu == null)
        	throw new NoClassDefFoundError(iptalKontrolu + " iptal kontrolu bulunamadı");

        iptalkontrolu.iptalKontrolSekliBelirle(iptalKontrolSekli);

    }
    
    public IptalKontrolYoneticisi getParentIptalKontrolYoneticisi() {
    	return parent;
    }
    
    public void setParentIptalKontrolYoneticisi(IptalKontrolYoneticisi parent) {
    	// Walks up to the topmost ancestor, so parent always ends as the root and shares the
    	// root's map.
    	IptalKontrolYoneticisi tempParent = parent;
    	while (tempParent != null && tempParent.getParentIptalKontrolYoneticisi() != null) {
    		tempParent = tempParent.getParentIptalKontrolYoneticisi();
    	}
    	
    	this.parent = tempParent;
    	
    	// Fresh checks take the root's skipArchive flag; iptalKontrolleri still holds the old
    	// instances until sorumlukZinciriBelirle runs again.
    	if (this.parent != null) {
    		kayitliIptalKontrolleri.clear();
    		iptalKontroluEkle(new OcspIptalKontrolu(this.parent.arsivGecilsinMi()));
            iptalKontroluEkle(new SilIptalKontrolu(this.parent.arsivGecilsinMi()));
    	}
    }
    
    /**
     * Returns the root's map whenever a parent exists.
     */
    public HashMap getKontrolEdilenSertifikalar () {
    	if (parent != null) {
    		return parent.getKontrolEdilenSertifikalar();
    	}
    	
    	return kontrolEdilenSertifikalar;
    }
    
    /**
     * Clears only this instance's own map, which goes unused while a parent is set.
     */
    public void kontrolEdilenleritemizle() {
    	kontrolEdilenSertifikalar.clear();
    }
    
    public boolean dahaOncedenKontrolEdildiMi(Sertifika sertifika) {
    	if (parent != null && parent.getKontrolEdilenSertifikalar().containsKey(sertifika.konuAl()) == true) {
    		return true; 
    	}
    	
    	return false;
    }
    
    public boolean arsivGecilsinMi() {
    	return skipArchive;
    }
}
