/*
 * Passes (0) only when the certificate's extended key usage list contains the OID given as
 * keyUsage, compared as an exact string.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import java.util.List;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

/**
 *
 * ExtKeyUsageChecker
 * <br><br>Genişletilmiş Anahtar Kullanımlarını kontrol ederek, 'keyUsage' ile belirtilen alanın varlığını denetler.<br>
 *<br>
 */
public class ExtKeyUsageChecker extends AbstractChecker {

    private String keyUsage;

    public ExtKeyUsageChecker(XMLSignatureObject signature, Sertifika certificate, String keyUsage) {
        super(signature, certificate);
        this.keyUsage = keyUsage;
    }

    @Override
    public int check() {
        islemMesaj.temizle();
        try {
            // If the returned list is null, size() throws and the catch records the error, so the
            // result is still 1.
            List<String> validKeyUsages = certificate.x509CertificateNesnesiAl().getExtendedKeyUsage();
            for (int i = 0; i < validKeyUsages.size(); i++) {
                if (keyUsage.equals(validKeyUsages.get(i))) {
                    return 0;
                }
            }
            // No match returns 1 without adding a message.
            return 1;
        } catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] Gelişmiş Anahtar Kullanımları alınırken Hata Oluştu: " + exp.getMessage());
        }
        return 1;
    }

    /**
     * Maps known OIDs to a readable name for getName(); any other value is shown as the raw OID.
     */
    private String getKeyUsageString() {

        if (keyUsage.equals("1.3.6.1.5.5.7.3.9")) {
            return "OCSPSigning";
        } else if (keyUsage.equals("1.3.6.1.5.5.7.8")) {
            return "TimeStamping";
        } else {
            return keyUsage;
        }
    }

    @Override
    public String getName() {
        return "'" + getKeyUsageString() + "' Genişletilmiş Anahtar Kullanımı kontrolü";
    }
}
