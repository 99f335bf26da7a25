/*
 * Checks the signer certificate's qualification markers: ETSI compliance, and TK markers in both
 * the qualified-certificate statements and the certificate policies. Each check is enforced only
 * when its ApiAyarlari switch is on. The two TK lookups always run and their results are reported
 * even when enforcement is off. Returns 0 unless an enabled check fails.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

/**
 * ETSI ve TK ibareleri kontrol\u00fc.
 * 
 */

public class QualificationChecker extends AbstractChecker {

    public QualificationChecker(XMLSignatureObject xmlSignature, Sertifika certificate) {
	super(xmlSignature, certificate);
    }

    @Override
    public int check() {
	// Sonuç
	// 0: Success
	// 1: Fail

	if (ApiAyarlari.ETSIIbaresiKontroluYapiliyorMu()) {

	    // An ETSI failure returns at once, so the TK lookups below are skipped; this is the only
	    // failure path here that calls gecersizlikSebebiBelirle.
	    if (!certificate.ETSIUyumluMu()) {
		islemMesaj.bilgiEkle("[x] imzac\u0131 Sertifika ETSI Uyumlu De\u011fil!");
		islemMesaj.gecersizlikSebebiBelirle("imzac\u0131 Sertifika ETSI Uyumlu De\u011fil!");
		return 1;
	    }
	    islemMesaj.bilgiEkle("imzac\u0131 Sertifika ETSI Uyumlu!");
	} else {
	    islemMesaj.bilgiEkle("[!] imzac\u0131 Sertifikada ETSI kontrolu yap\u0131lm\u0131yor.");
	}

	boolean tkFoundInQC = false;

	if (certificate.TKIbaresiAl() != null) {
	    islemMesaj.bilgiEkle(certificate.sahibiAl() + " sertifikas\u0131 i\u00e7inde Nitelikli Sertifika ibarelerinde TK ibaresi Mevcut.");
	    tkFoundInQC = true;
	} else {
	    islemMesaj.bilgiEkle("[!] '" + certificate.sahibiAl() + "' sertifikas\u0131n i\u00e7inde Nitelikli Sertifika ibarelerinde TK ibaresi bulunamad\u0131.");
	}

	boolean tkFoundInCP = false;
	if (certificate.sertifikaIlkeleriTKIbaresiAl() != null) {
	    islemMesaj.bilgiEkle(certificate.sahibiAl() + " sertifikas\u0131 i\u00e7inde Sertifika ilkelerinde TK ibaresi Mevcut.");
	    tkFoundInCP = true;
	} else {
	    islemMesaj.bilgiEkle("[!] '" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7inde Sertifika ilkelerinde TK ibaresi bulunamad\u0131.");
	}

	// Certificates for which muhurSertifikasiMi is true skip TK enforcement entirely. Otherwise
	// both markers are required. For example, a TK marker found in the statements but not in the
	// policies gives tkFoundInQC true and tkFoundInCP false, so check returns 1.
	if (ApiAyarlari.TKIbaresiKontroluYapiliyorMu() && !certificate.muhurSertifikasiMi()) {
	    if (!tkFoundInCP || !tkFoundInQC) {
		islemMesaj.bilgiEkle("[x] imzac\u0131 Sertifikada TK ibareleri Yer alm\u0131yor!");
		return 1;
	    }
	    islemMesaj.bilgiEkle("imzac\u0131 Sertifikada TK ibareleri Yer Al\u0131yor!");
	} else {
	    islemMesaj.bilgiEkle("[!] imzac\u0131 Sertifikada TK ibareleri kontrol\u00fc Yap\u0131lm\u0131yor!");
	}

	return 0;
    }

    @Override
    public String getName() {
	return "Nitelikli ibareler kontrol\u00fc";
    }

}
