package tr.com.quatevio.eimza.xml.validators;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.validators.checkers.CRLSignatureChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.CertificateRevocationChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.CertificateSignatureChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.KeyUsageChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.TrustedRootCertificateChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.ValidityTimeChecker;

/**
 * Bu sınıf kaydedilmis bile imzalar üzerinde (CRL nesnesi içeren),tam bir sertifika geçerlilik kontrolü gerçeklestirmek için gereken gelismis arayüzü saglar.&#160;
 * Doğrulama sürecinin nasil yürütülecegini belirleyen kontroller en-az bir defa gerçeklestirilir: 
 * {@link tr.com.quatevio.eimza.xml.validators.checkers.CRLSignatureChecker}, {@link tr.com.quatevio.eimza.xml.validators.checkers.CertificateSignatureChecker},
 * {@link tr.com.quatevio.eimza.xml.validators.checkers.ValidityTimeChecker}, {@link tr.com.quatevio.eimza.xml.validators.checkers.KeyUsageChecker},
 * {@link tr.com.quatevio.eimza.xml.validators.checkers.CertificateRevocationChecker}, 
 * (ana kök sertifikası ise) {@link tr.com.quatevio.eimza.xml.validators.checkers.TrustedRootCertificateChecker}.
 */
public class XMLCRLCertificateValidator extends XMLCertificateValidator {
	private Sil 		crl;

	/**
	 * Yeni bir Sertifika-CRL sertifika dogrulayicisi olusturur.
	 * @param xmlValidationManager xml dogrulama yöneticisi
	 * @param xmlSignature doğrulanacak xml imzasi
	 * @param certificate ana sertifika
	 * @param controlTime kontrol zamani
	 * @param crl liste kontrolü için gerekli olan CRL
	 * @param forTimeStamp zaman damgası sertifikası için doğrulama yapılıp yapılmadığı
	 * @param useArchive arsiv aranacaksa true degilse false koymak gerekiyor.
	 */
	public XMLCRLCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureObject xmlSignature, Sertifika certificate, Date controlTime, Sil crl, boolean forTimeStamp, boolean useArchive) {
		// The superclass constructor already calls initValidators, which dispatches to the
		// override while crl is still null; this second call rebuilds the list once crl is
		// assigned.
		super(xmlValidationManager, xmlSignature, certificate, controlTime, forTimeStamp, useArchive);
		this.crl = crl;
		initValidators();
	}

	/**
	 * Yeni bir Sertifika-CRL sertifika dogrulayicisi olusturur.
	 * @param xmlValidationManager xml dogrulama yöneticisi
	 * @param xmlSignature doğrulanacak xml imzasi
	 * @param certificate ana sertifika
	 * @param controlTime kontrol zamani
	 * @param crl liste kontrolü için gerekli olan CRL
	 * @param forTimeStamp zaman damgası sertifikası için doğrulama yapılıp yapılmadığı
	 */
	public XMLCRLCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureObject xmlSignature, Sertifika certificate, Date controlTime, Sil crl, boolean forTimeStamp) {
		this(xmlValidationManager, xmlSignature, certificate, controlTime, crl, forTimeStamp, true);
	}
	
	/**
	 * Yeni bir Sertifika-CRL sertifika dogrulayicisi olusturur.
	 * @param xmlValidationManager xml dogrulama yöneticisi
	 * @param xmlSignature doğrulanacak xml imzasi
	 * @param certificate ana sertifika
	 * @param controlTime kontrol zamani
	 * @param crl liste kontrolü için gerekli olan CRL
	 */
	public XMLCRLCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureObject xmlSignature, Sertifika certificate, Date controlTime, Sil crl) {
		this(xmlValidationManager, xmlSignature, certificate, controlTime, crl, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initValidators() {
		// Clearing first discards the list built during the superclass constructor, so no check
		// runs twice.
		checkList.clear();
		//kontroller eklenir
		checkList.add(new CRLSignatureChecker(xmlSignature, certificate, crl));
		checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
		checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
		
		checkList.add(new KeyUsageChecker(xmlSignature, certificate, 2));
		checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 2, validationManager, forTimeStamp, useArchive));
		//sertifika ana kök sertifikasi ise güvenilir kök kontrolü de uygulanir
		if (certificate.anaKokSertifikasiMi()) checkList.add(new TrustedRootCertificateChecker(xmlSignature, certificate));
	}
}
