/*
 * Checks that one OCSP response is referenced inside the signature. It hands the work to
 * XMLOCSPValueAndReferenceMatcher.matchSingle, and adds the matcher's messages after its own
 * summary line.
 */
package tr.com.quatevio.eimza.xml.large.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.validators.matchers.XMLOCSPValueAndReferenceMatcher;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;

/**
 * Bu sınıf imza içindeki OCSP referanslarının kontrolü için kullanılır.
 * @see XMLOCSPValueAndReferenceMatcher
 */
public class OCSPReferenceChecker extends AbstractChecker {

	/**
	 * The OCSP response whose reference is searched for, set once in the constructor.
	 */
	private OCSPResponse ocsp;
	
	/**
	 * Kurucu.
	 * 
	 * @param xmlSignature İmza objesi
	 * @param certificate OCSP Sertifikası
	 * @param ocsp OCSP Cevabı
	 */
    public OCSPReferenceChecker(XMLSignatureProxy xmlSignature, Sertifika certificate, OCSPResponse ocsp) {
        super(xmlSignature, certificate);
        this.ocsp = ocsp;
    }

    public int check() {
    	try {
    		XMLOCSPValueAndReferenceMatcher oscpValRefMatcher = new XMLOCSPValueAndReferenceMatcher(xmlSignature);
    		// Only 0 counts as a match; any other matcher result is reported as a missing
    		// reference.
    		int matchResult = oscpValRefMatcher.matchSingle(ocsp);
    		if(matchResult == 0) {
    			islemMesaj.bilgiEkle("\u0130mza i\u00e7indeki OCSP Referans\u0131 bulundu!");
    			islemMesaj.bilgiEkle(oscpValRefMatcher.bilgiAl());
    			return 0;
    		}
    		else {
    			islemMesaj.bilgiEkle("[x] \u0130mza i\u00e7inde OCSP Referans\u0131 bulunmuyor!");
    			islemMesaj.bilgiEkle(oscpValRefMatcher.bilgiAl());
    			return 1;
    		}
    	} catch(Exception exp) {
    		// Any exception from building or running the matcher gives 1, not 2, so a failed
    		// lookup counts as a negative result.
    		exp.printStackTrace();
    		islemMesaj.bilgiEkle("[x] OCSP Referans\u0131 Kontrol\u00fc esnas\u0131nda hata meydana geldi.");
    		return 1;
    	}
    }

    /**
     * Birimin ismini dönen method.
     * @return checker'ın ismini döner.
     */
    public String getName() {
        return "OCSP Referans\u0131 kontrol\u00fc";
    }
}
