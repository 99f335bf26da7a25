package tr.com.quatevio.eimza.xml.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.validators.matchers.XMLCRLValueAndReferenceMatcher;

/**
 *
 * CRLReferenceChecker
 * <br><br>Verilen SİL'lerin e-imza içinde referanslarının bulunup bulunmadığı kontrol ediliyor.<br>
 * <br>Başka kontroller yapılmıyor, sadece referans listesi range olarak alınıp değerler tek tek kontrol ediliyor.
 *<br>
 */
public class CRLReferenceChecker extends AbstractChecker {

    private Sil[] siller;

    /**
     * <pre>
     * CRLReferenceChecker(XMLSignatureObject signature, Sertifika certificate, Sil[] siller)
     * 
     * </pre>
     * @param signature İmza
     * @param certificate İlgili Sertifika
     * @param siller Aranan SİL'ler
     */
    public CRLReferenceChecker(XMLSignatureObject signature, Sertifika certificate, Sil[] siller) {
        super(signature, certificate);
        this.siller = siller;
    }

    /**
     * Any exception from the matcher is reported as 1 (invalid), not 2, so a parsing error counts
     * as a failed reference check.
     */
    @Override
    public int check() {
        try {
            XMLCRLValueAndReferenceMatcher crlValRefMatcher = new XMLCRLValueAndReferenceMatcher(xmlSignature);
            int matchResult = crlValRefMatcher.matchRange(siller);
            // Only a match result of 0 passes; any other value from the matcher is treated as
            // missing references.
            if (matchResult == 0) {
                islemMesaj.bilgiEkle("imza içindeki SİL referansları bulundu!");
                islemMesaj.bilgiEkle(crlValRefMatcher.bilgiAl());
                return 0;
            } else {
                islemMesaj.bilgiEkle("[x] imza içindeki tüm SİL referansları bulunamadı!");
                islemMesaj.bilgiEkle(crlValRefMatcher.bilgiAl());
                return 1;
            }
        } catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] SİL Referansı kontrolü esnasında hata meydana geldi.");
            islemMesaj.gecersizlikSebebiBelirle("SİL Referansı kontrolü esnasında hata meydana geldi. " + exp.getMessage());
            return 1;
        }
    }

    @Override
    public String getName() {
        return "SİL Referansı kontrolü";
    }
}
