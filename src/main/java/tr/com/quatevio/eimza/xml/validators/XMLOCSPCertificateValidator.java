package tr.com.quatevio.eimza.xml.validators;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.validators.checkers.CertificateRevocationChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.CertificateSignatureChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.ExtKeyUsageChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.OCSPSignatureChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.TrustedRootCertificateChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.ValidityTimeChecker;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.x509.extensions.ExtendedKeyUsage;

/**
 * <br/>OCSP yaniti içeren imzalarin gecerlilik kontrolü için kullanilir. &#160;
 * Doğrulama sürecinin nasil yürütülecegini belirleyen kontroller en-az bir defa gerçeklestirilir:
 * {@link tr.com.quatevio.eimza.xml.validators.checkers.OCSPSignatureChecker}, {@link tr.com.quatevio.eimza.xml.validators.checkers.CertificateSignatureChecker},
 * {@link tr.com.quatevio.eimza.xml.validators.checkers.ValidityTimeChecker}, {@link tr.com.quatevio.eimza.xml.validators.checkers.ExtKeyUsageChecker},
 * {@link tr.com.quatevio.eimza.xml.validators.checkers.CertificateRevocationChecker}, {@link tr.com.quatevio.eimza.xml.validators.checkers.TrustedRootCertificateChecker} (ana kök sertifikası ise).
 */
public class XMLOCSPCertificateValidator extends XMLCertificateValidator {

	private BasicOCSPResponse basicOCSPResponse;
	
	/**
	 * Belirtilen ocsp içerigi kullanilarak, sertifika ve dogrulama saatine göre dogrulama yapan bir dogrulayici olusturur.
	 * @param xmlValidationManager xml dogrulama yöneticisi
	 * @param xmlSignature imza nesnesi
	 * @param certificate imza sertifikasi
	 * @param controlTime kontrol zamani
	 * @param basicOCSPResponse OCSP içerigi
	 */
	public XMLOCSPCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureObject xmlSignature, Sertifika certificate, Date controlTime, BasicOCSPResponse basicOCSPResponse) {
		this(xmlValidationManager, xmlSignature, certificate, controlTime, basicOCSPResponse, false);
	}
	
	/**
	 * Belirtilen ocsp içerigi kullanilarak, sertifika ve dogrulama saatine göre dogrulama yapan bir dogrulayici olusturur.
	 * @param xmlValidationManager xml dogrulama yöneticisi
	 * @param xmlSignature imza nesnesi
	 * @param certificate imza sertifikasi
	 * @param controlTime kontrol zamani
	 * @param basicOCSPResponse OCSP içerigi
	 * @param forTimeStamp zaman damgası sertifikası için doğrulama yapılıp yapılmadığı
	 */
	public XMLOCSPCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureObject xmlSignature, Sertifika certificate, Date controlTime, BasicOCSPResponse basicOCSPResponse, boolean forTimeStamp) {
		this(xmlValidationManager, xmlSignature, certificate, controlTime, basicOCSPResponse, forTimeStamp, true);
	}
	
	/**
	 * Belirtilen ocsp içerigi kullanilarak, sertifika ve dogrulama saatine göre dogrulama yapan bir dogrulayici olusturur.
	 * @param xmlValidationManager xml dogrulama yöneticisi
	 * @param xmlSignature imza nesnesi
	 * @param certificate imza sertifikasi
	 * @param controlTime kontrol zamani
	 * @param basicOCSPResponse OCSP içerigi
	 * @param forTimeStamp zaman damgası sertifikası için doğrulama yapılıp yapılmadığı
	 * @param useArchive arsiv aranacaksa true degilse false koymak gerekiyor.
	 */
	public XMLOCSPCertificateValidator(XMLValidationManager xmlValidationManager,  XMLSignatureObject xmlSignature, Sertifika certificate, Date controlTime, BasicOCSPResponse basicOCSPResponse, boolean forTimeStamp, boolean useArchive) {
		// As with the CRL variant, the superclass calls initValidators before basicOCSPResponse is
		// set; the call below rebuilds the list with it.
		super(xmlValidationManager, xmlSignature, certificate, controlTime, forTimeStamp, useArchive);
		this.basicOCSPResponse = basicOCSPResponse;
		initValidators();
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	protected void initValidators() {
		checkList.clear();
		//kontroller eklenir
		checkList.add(new OCSPSignatureChecker(xmlSignature, null, basicOCSPResponse));
		checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
		checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
		// The responder certificate must carry the OCSP signing extended key usage instead of the
		// key usage bits checked elsewhere.
		checkList.add(new ExtKeyUsageChecker(xmlSignature, certificate, ExtendedKeyUsage.id_kp_OCSPSigning.toString()));
		// Passes 1 where the other validators pass 2 in the same position.
		checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 1, validationManager, forTimeStamp, useArchive));
		
		// sertifika ana kök sertifikası ise güvenilir kök kontrolü de yapılır.
		if ( certificate.anaKokSertifikasiMi() ) checkList.add(new TrustedRootCertificateChecker(xmlSignature, certificate));
	}

}
