/*
 * Builds the check list for a time-stamp certificate: its signature against the issuer, its
 * validity at the control time, the timeStamping extended key usage, its revocation status, and,
 * for a root certificate, its presence among trusted roots. The constructors only forward to the
 * base validator, fixing its fifth argument to true.
 */
package tr.com.quatevio.eimza.xml.validators;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.validators.checkers.CertificateRevocationChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.CertificateSignatureChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.ExtKeyUsageChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.TrustedRootCertificateChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.ValidityTimeChecker;
import tr.com.quatevio.security.asn1.x509.extensions.ExtendedKeyUsage;

/**
 * XMLTimeStampCertificateValidator.java<br>
 * Zaman damgası sertifikasının doğrulanması için gerekli denetimlerin yapıldığı sınıftır.
 * <ul>
 * <li>Sertifika imzası kontrolü</li>
 * <li>Sertifika Geçerlilik zamanı kontrolü</li>
 * <li>Anahtar kullanımlarından TimeStamping kontrolü</li>
 * <li>Sertifika iptal kontrolü</li>
 * <li>Sertifika güvenilir kökler arasında mı kontrolü</li>
 * </ul>
 */
public class XMLTimeStampCertificateValidator extends XMLCertificateValidator {

    public XMLTimeStampCertificateValidator(XMLValidationManager validationManager, XMLSignatureObject signature, Sertifika certificate, Date controlTime, boolean useArchive) {
        super(validationManager, signature, certificate, controlTime, true, useArchive);
    }

    public XMLTimeStampCertificateValidator(XMLValidationManager validationManager, XMLSignatureObject signature, Sertifika certificate, Date controlTime) {
        super(validationManager, signature, certificate, controlTime, true);
    }

    @Override
    protected void initValidators() {
        // Clearing first keeps a repeated call from adding every checker a second time.
        checkList.clear();
        checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
        checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
        checkList.add(new ExtKeyUsageChecker(xmlSignature, certificate, ExtendedKeyUsage.id_kp_timeStamping.toString()));
        // OCSP_AND_CRL tries OCSP first and falls back to CRL only when OCSP cannot complete. The
        // true argument marks the revocation check as being for a time stamp. The shared manager
        // skips a certificate already checked at the same control time.
        checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, CertificateRevocationChecker.OCSP_AND_CRL, validationManager, true, useArchive));
        // Eğer sertifika ana sertifika ise, güvenilir kökler arasında mı? kontrolü yapılmalı
        if (certificate.anaKokSertifikasiMi()) {
            checkList.add(new TrustedRootCertificateChecker(xmlSignature, certificate));
        }
    }
}
