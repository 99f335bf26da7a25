/*
 * Checks that a supplied control time falls inside the certificate's validity period, returning 0
 * when it does and 1 otherwise.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

/**
 * Sertifikan\u0131n kontrol zaman\u0131nda ge\u00e7erlilik kontrol\u00fc
 * 
 */

public class ValidityTimeChecker extends AbstractChecker {

    /**
     * Moment tested against the certificate's start and end dates; set by the constructor.
     */
    private Date controlTime;

    public ValidityTimeChecker(XMLSignatureObject xmlSignature, Sertifika certificate, Date controlTime) {
	super(xmlSignature, certificate);
	this.controlTime = controlTime;
    }

    @Override
    public int check() {
	// Both comparisons are strict, so a control time equal to the start or the end date fails. For
	// example, a certificate ending at 12:00 and checked at exactly 12:00 returns 1.
	if (certificate.bitisTarihiAl().after(controlTime) && certificate.baslangicTarihiAl().before(controlTime)) {
	    islemMesaj.bilgiEkle("Kontrol zaman\u0131 (" + XMLUtils.formatDate(controlTime) + ") ge\u00e7erlilik s\u00fcresi dahilinde.");
	    return 0;
	} else {
	    islemMesaj.bilgiEkle("[x] Kontrol zaman\u0131 (" + XMLUtils.formatDate(controlTime) + ")ge\u00e7erlilik s\u00fcresi dahilinde De\u011fil!");
	    islemMesaj.gecersizlikSebebiBelirle(" Kontrol zaman\u0131 (" + XMLUtils.formatDate(controlTime) + ")ge\u00e7erlilik s\u00fcresi dahilinde De\u011fil!");
	    return 1;
	}

    }

    @Override
    public String getName() {
	return "imza zaman\u0131 Sertifika ge\u00e7erlilik s\u00fcresi kontrol\u00fc";
    }

}
