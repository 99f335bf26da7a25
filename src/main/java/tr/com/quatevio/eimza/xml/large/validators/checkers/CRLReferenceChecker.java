package tr.com.quatevio.eimza.xml.large.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.validators.matchers.XMLCRLValueAndReferenceMatcher;

/**
 * Bu sınıf imza içindeki SİL referanslarının kontrolü için kullanılır.
 * @see XMLCRLValueAndReferenceMatcher
 */
public class CRLReferenceChecker extends AbstractChecker {

	private Sil[] siller;
	
    /**
     * Kurucu.
     * 
     * @param xmlSignature İmza objesi
     * @param certificate Kontrol edilecek sertifika
     * @param siller Kontrol edilecek SİL'ler
     */
    public CRLReferenceChecker(XMLSignatureProxy xmlSignature, Sertifika certificate, Sil[] siller) {
        super(xmlSignature, certificate);
        this.siller = siller;
    }

    public int check() {
    	try {
    		// A fresh matcher is built on every call, so no match state carries over between
    		// checks.
    		XMLCRLValueAndReferenceMatcher crlValRefMatcher = new XMLCRLValueAndReferenceMatcher(xmlSignature);
    		// Only a result of 0 counts as success; any other value, including 2, is reported as
    		// failure with 1.
    		int matchResult = crlValRefMatcher.matchRange(siller);
    		if(matchResult == 0) {
    			islemMesaj.bilgiEkle("\u0130mza i\u00e7indeki S\u0130L Referanslar\u0131 bulundu!");
    			// The matcher's own messages are appended after the summary so the caller sees why
    			// matching succeeded or failed.
    			islemMesaj.bilgiEkle(crlValRefMatcher.bilgiAl());
    			return 0;
    		}
    		else {
    			islemMesaj.bilgiEkle("[x] \u0130mza i\u00e7indeki t\u00fcm S\u0130L Referanslar\u0131 bulunamad\u0131!");
    			islemMesaj.bilgiEkle(crlValRefMatcher.bilgiAl());
    			return 1;
    		}
    	} catch(Exception exp) {
    		// Any exception, including one from a null CRL array, becomes result 1 rather than 2,
    		// so errors are indistinguishable from a mismatch to the caller.
    		exp.printStackTrace();
    		islemMesaj.bilgiEkle("[x] S\u0130L Referans\u0131 Kontrol\u00fc esnas\u0131nda hata meydana geldi.");
    		return 1;
    	}
    }

    /**
     * Birimin adını dönen method.
     * 
     * @return SİL Referansı Kontrolü
     */
    public String getName() {
        return "S\u0130L Referans\u0131 Kontrol\u00fc";
    }

}
