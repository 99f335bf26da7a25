package tr.com.quatevio.eimza.xml.validators.checkers;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.validators.crl.CRLValidator;
import tr.com.quatevio.eimza.xml.validators.ocsp.OCSPValidator;

/**
 * CertificateRevocationChecker.java<br>
 * Sertifikaların iptal durumunu sorgulayan bir sınıftır. Sorgulama için iki farklı önyüz bulunmaktadır ve
 * yapılandırılmış duruma göre denetim uygulanır.
 * İki tür önyüz sorgulama uygulanabilir. OCSP ve SİL.
 * <ul><li>OCSP</li>
 * <li>SİL</li>
 * </ul>
 */
public class CertificateRevocationChecker extends AbstractChecker {

    private Date controlTime;
    private int controlType;
    private boolean forTimeStamp;
    private boolean useArchive = true;
    private XMLValidationManager xmlValidationManager;
    public static final int OCSP_ONLY = 0;
    public static final int CRL_ONLY = 1;
    public static final int OCSP_AND_CRL = 2;
    // OCSP mı, CRL mi veya OCSP sonra CRL varsa CRL de kontrol edilecek.

    /**
     * <pre>
     * CertificateRevocationChecker(XMLSignatureObject signature, Sertifika certificate, Date controlTime, int controlType, XMLValidationManager xmlValidationManager, boolean forTimeStamp, boolean useArchive)
     * </pre>
     * @param signature İmza sınıfı
     * @param certificate Sertifika
     * @param controlTime Zaman
     * @param controlType Kontrol türü
     * @param xmlValidationManager Kontrol edilenleri tutan yönetici sınıf
     * @param forTimeStamp Zaman damgası için mi?
     * @param useArchive Arşiv bilgisi kontrol edilsin mi?
     */
    public CertificateRevocationChecker(XMLSignatureObject signature, Sertifika certificate, Date controlTime, int controlType, XMLValidationManager xmlValidationManager, boolean forTimeStamp, boolean useArchive) {
        super(signature, certificate);

        this.controlTime = controlTime;
        this.forTimeStamp = forTimeStamp;
        this.controlType = controlType;
        this.xmlValidationManager = xmlValidationManager;
        this.useArchive = useArchive;
    }

    public CertificateRevocationChecker(XMLSignatureObject signature, Sertifika certificate, Date controlTime, int controlType, XMLValidationManager xmlValidationManager, boolean forTimeStamp) {
        this(signature, certificate, controlTime, controlType, xmlValidationManager, forTimeStamp, true);
    }

    public CertificateRevocationChecker(XMLSignatureObject signature, Sertifika certificate, Date controlTime, int controlType, XMLValidationManager xmlValidationManager) {
        this(signature, certificate, controlTime, controlType, xmlValidationManager, false);
    }

    @Override
    public int check() {

        // Compares against the literals 0 and 1, which equal OCSP_ONLY and CRL_ONLY. Any other
        // controlType value disables both checks, and then check returns 0.
        boolean checkOCSP = ((controlType == 0) || (controlType == OCSP_AND_CRL));
        boolean checkCRL = ((controlType == 1) || (controlType == OCSP_AND_CRL));

        // Clears messages from any earlier run, since one checker instance can be run again.
        islemMesaj.temizle();

        int result = 0;
        try {

            // The check is registered for this certificate and time before it runs. A second
            // checker for the same pair returns 0 right away, even if the first run failed or
            // could not finish.
            String certHash = XMLUtils.calculateMD5Hash(certificate.getBytes());
            if (!xmlValidationManager.addCertificate(certHash, controlTime)) {
                // Daha önceden kontrol edilmiş, tekrar edilmesine gerek yok
                islemMesaj.bilgiEkle("Sertifika daha önce kontrol edildi. Tekrar kontrole gerek yok!");
                return 0;
            }
        } catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikası kontrolünde hata oluştu: " + exp.getMessage());
            islemMesaj.tamamlanamamaSebebiEkle("'" + certificate.sahibiAl() + "' sertifikası kontrolünde hata oluştu: " + exp.getMessage());
            // Gelen hata türü nedeniyle, tamamlanamadı olacak...
            return 2;
        }

        // OCSP Sertifikasında ocsp-nocheck alanı varsa iptal kontrolü yapılmaz
        if (certificate.ocspImzalamaSertifikasiMi() && certificate.eklentiVarMi("1.3.6.1.5.5.7.48.1.5")) {
            islemMesaj.bilgiEkle("OCSP Sertifikasında ocsp-nocheck alanı mevcut. Kontrole gerek yok.");
            return 0;
        }

        // OCSP kontrolü yapılacak mı?
        if (checkOCSP) {
            islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikası için OCSP kontrolleri yapılıyor.");
            OCSPValidator ocspValidator = new OCSPValidator(certificate, controlTime, xmlSignature, xmlValidationManager, forTimeStamp, useArchive);

            result = ocspValidator.validate();
            // Any final OCSP result (0 or 1) ends the check. Only 2 falls through to CRL, and only
            // when checkCRL is set.
            if (result == 1) {
                // Test başarısız                
                islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikası için OCSP kontrolü başarısız!");
                islemMesaj.bilgiEkle(ocspValidator.bilgiAl());
                return result;
            } else if (result == 0) {
                // Tamam başarılı
                islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikası için OCSP kontrolü olumlu.");
                islemMesaj.bilgiEkle(ocspValidator.bilgiAl());
                return result;
            } else if (result == 2) {
                // Tamamlanamamış veya kontrol yapılamamış
                islemMesaj.bilgiEkle("[!] '" + certificate.sahibiAl() + "' sertifikası için OCSP kontrolü tamamlanamadı!");
                islemMesaj.bilgiEkle(ocspValidator.bilgiAl());
            }
        }

        // CRL kontrolü yapılacak mı?
        if (checkCRL) {
            islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikası için SİL kontrolleri yapılıyor.");
            CRLValidator crlValidator = new CRLValidator(certificate, controlTime, xmlSignature, xmlValidationManager, forTimeStamp, useArchive);

            result = crlValidator.validate();
            if (result == 1) {
                // Test başarısız
                islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikası için SİL kontrolü başarısız!");
                islemMesaj.bilgiEkle(crlValidator.bilgiAl());
                // An invalid CRL result adds the validator's invalidity reason to the
                // not-completed reasons.
                islemMesaj.tamamlanamamaSebebiEkle(crlValidator.bilgiAl().gecersizlikSebebiAl());
                return result;
            } else if (result == 0) {
                // Tamam başarılı
                islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikası için SİL kontrolü olumlu.");
                islemMesaj.bilgiEkle(crlValidator.bilgiAl());
                return result;
            } else if (result == 2) {
                // Tamamlanamamış
                islemMesaj.bilgiEkle("[!] '" + certificate.sahibiAl() + "' sertifikası için SİL Kontrolü tamamlanamadı!");
                islemMesaj.bilgiEkle(crlValidator.bilgiAl());
                islemMesaj.tamamlanamamaSebebiEkle(crlValidator.bilgiAl().tamamlanamaAciklamasiAl());
                return result;
            }
        }

        // Reached when OCSP returned 2 and CRL is off, giving 2, or when neither check ran, giving
        // 0. Results other than 0, 1 or 2 are also passed through.
        return result;
    }

    @Override
    public String getName() {
        return "Sertifika İptal Kontrolü";
    }
}
