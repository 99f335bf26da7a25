/*
 * Checks only that the CRL's signature verifies with the given certificate, returning 0 when it
 * does.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

/**
 *
 * CRLSignatureChecker
 * <br>
 * Sadece imzasal bütünlük kontrolü.
 *<br>
 */
public class CRLSignatureChecker extends AbstractChecker {

    private Sil crl;

    
    public CRLSignatureChecker(XMLSignatureObject signature, Sertifika sertifika, Sil crl) {
        super(signature, sertifika);
        this.crl = crl;
    }

    @Override
    public int check() {
        try {
            crl.imzasiniDogrula(certificate);
            islemMesaj.bilgiEkle("SİL'in üzerindeki imza kriptolojik olarak geçerli");
            return 0;
        } catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] SİL'in üzerindeki imza kriptolojik olarak Geçersiz");
            islemMesaj.bilgiEkle(crl.bilgiAl());
            return 1;
        }
    }

    @Override
    public String getName() {
        return "SİL imzası kontrolü";
    }
}
