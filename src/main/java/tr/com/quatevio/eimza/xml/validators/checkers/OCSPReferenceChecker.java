/*
 * Checks that the signature holds a reference matching one given OCSP response, handing the lookup
 * to an XMLOCSPValueAndReferenceMatcher built over the signature. check returns 0 when matchSingle
 * reports 0 and 1 otherwise, and passes the matcher's bilgiAl text to islemMesaj in both cases.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.validators.matchers.XMLOCSPValueAndReferenceMatcher;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;

/**
 * OCSP referans\u0131n\u0131n kontrol\u00fc.
 * 
 */

public class OCSPReferenceChecker extends AbstractChecker {

    /**
     * Response to look for; set once by the constructor and read only in check.
     */
    private OCSPResponse ocsp = null;

    public OCSPReferenceChecker(XMLSignatureObject xmlSignature, Sertifika certificate, OCSPResponse ocsp) {
	super(xmlSignature, certificate);
	this.ocsp = ocsp;
    }

    @Override
    public int check() {
	try {
	    XMLOCSPValueAndReferenceMatcher oscpValRefMatcher = new XMLOCSPValueAndReferenceMatcher(xmlSignature);
	    int matchResult = oscpValRefMatcher.matchSingle(ocsp);
	    // Only a matcher result of exactly 0 counts as found; any other value takes the failure
	    // branch, which does not call gecersizlikSebebiBelirle.
	    if (matchResult == 0) {
		islemMesaj.bilgiEkle("\u0130mza i\u00e7indeki OCSP Referans\u0131 bulundu!");
		islemMesaj.bilgiEkle(oscpValRefMatcher.bilgiAl());
		return 0;
	    } else {
		islemMesaj.bilgiEkle("[x] \u0130mza i\u00e7inde OCSP Referans\u0131 bulunmuyor!");
		islemMesaj.bilgiEkle(oscpValRefMatcher.bilgiAl());
		return 1;
	    }
	} catch (Exception exp) {
	    islemMesaj.bilgiEkle("[x] OCSP Referans\u0131 Kontrol\u00fc esnas\u0131nda hata meydana geldi.");
	    islemMesaj.gecersizlikSebebiBelirle("OCSP Referans\u0131 Kontrol\u00fc esnas\u0131nda hata meydana geldi. " + exp.getMessage());
	    return 1;
	}
    }

    @Override
    public String getName() {
	return "OCSP Referans\u0131 kontrol\u00fc";
    }

}
