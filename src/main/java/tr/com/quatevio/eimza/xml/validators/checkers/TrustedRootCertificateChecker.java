/*
 * Passes the given certificate to KokSertifikalar.guvenilirKokMu and returns 0 when it is
 * accepted. Otherwise it sends the same text to both bilgiEkle and gecersizlikSebebiBelirle and
 * returns 1.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

/**
 * Kök sertifikaları kontrolü.
 * 
 */

public class TrustedRootCertificateChecker extends AbstractChecker {

    public TrustedRootCertificateChecker(XMLSignatureObject xmlSignature, Sertifika certificate) {
	super(xmlSignature, certificate);
    }

    @Override
    public int check() {
	if (KokSertifikalar.guvenilirKokMu(certificate)) {
	    islemMesaj.bilgiEkle("Ana kök sertifikası Güvenilir Sertifikalar arasında Bulundu!");
	    return 0;
	} else {
	    islemMesaj.bilgiEkle("[x] Ana kök sertifikası Güvenilir kök Sertifikaları arasında Yer almıyor!");
	    islemMesaj.gecersizlikSebebiBelirle("Ana kök sertifikası Güvenilir kök Sertifikaları arasında Yer almıyor!");
	    return 1;
	}
    }

    @Override
    public String getName() {
	return "Güvenilir kök Sertifika kontrolü";
    }

}
