package tr.com.quatevio.eimza.xml.large.validators.checkers;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

/**
 * Kontrol birimlerinin implement etmesi gereken işlemler.
 */
public abstract class AbstractChecker {
	/**
	 * İmza objesi.
	 */
	protected XMLSignatureProxy xmlSignature;
	/**
	 * Kontrol edilecek sertifika.
	 */
	protected Sertifika certificate;
	/**
	 * İşlem bilgileri.
	 */
	protected Bilgi islemMesaj = new Bilgi();
	
	/**
	 * Yapıcı.
	 * @param xmlSignature İmza objesi
	 * @param certificate Kontrol edilecek sertifika
	 */
    public AbstractChecker(XMLSignatureProxy xmlSignature, Sertifika certificate) {
    	// Both references are stored as given; subclasses read them directly in check().
    	this.xmlSignature = xmlSignature;
        this.certificate = certificate;
    }
    
    /**
     * Kontrol methodudur.
     * @return 0: Olumlu, 1: Olumsuz, 2: Tamamlanamadı
     */
    public abstract int check();
    
    /**
     * İşlem bilgilerini dönen method.
     * 
     * @return İşlem bilgileri
     */
    public Bilgi bilgiAl() {
    	// The same Bilgi instance lives for the whole life of the checker, so messages from
    	// repeated check() calls pile up unless a subclass clears it first.
    	return islemMesaj;
    }
    
    /**
     * Birimin adını dönen method.
     * 
     * @return Birim adı
     */
    public abstract String getName();
}
