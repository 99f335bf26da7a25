package tr.com.quatevio.eimza.xml.large.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

/**
 * SİL imzasının kontrolü için kullanılır.
 */
public class CRLSignatureChecker extends AbstractChecker {
	
	private Sil crl;
	
	/**
	 * Yapıcı.
	 * 
	 * @param xmlSignature İmza objesi
	 * @param certificate Kontrol edilecek sertifika
	 * @param crl Kontrol edilecek SİL
	 */
    public CRLSignatureChecker(XMLSignatureProxy xmlSignature, Sertifika certificate, Sil crl) {
        super(xmlSignature, certificate);
        this.crl = crl;
    }

    public int check() {
    	try {
    		// Success is signalled only by the absence of an exception; any throwable from
    		// verification, including a null certificate, is treated as an invalid signature.
    		crl.imzasiniDogrula(certificate);
    		islemMesaj.bilgiEkle("S\u0130L'in \u00fczerindeki imza kriptolojik olarak ge\u00e7erli");
    		return 0;
    	} catch (Exception exp) {
    		islemMesaj.bilgiEkle("[x] S\u0130L'in \u00fczerindeki imza kriptolojik olarak ge\u00e7ersiz");
    		// The CRL's own message object is attached to explain the failure.
    		islemMesaj.bilgiEkle(crl.bilgiAl());
    		return 1;
    	}
    }

    /**
     * Birimin adını dönen method.
     * 
     * @return SİL imzası Kontrolü
     */
    public String getName() {
        return "S\u0130L imzas\u0131 Kontrol\u00fc";
    }
}
