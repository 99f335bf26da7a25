package tr.com.quatevio.eimza.xml.validators;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.validators.checkers.AbstractChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.CertificateRevocationChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.CertificateSignatureChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.KeyUsageChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.QualificationChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.SigningCertificateChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.TrustedRootCertificateChecker;
import tr.com.quatevio.eimza.xml.validators.checkers.ValidityTimeChecker;

/**
 * <br/>Bu sinif kaydedilmis bile imzalar üzerinde (CRL nesnesi içermeyen), tam bir sertifika geçerlilik kontrolü gerçeklestirmek için gereken gelismis arayüzü saglar.&#160;
 * Doğrulama sürecinin nasil yürütülecegini belirleyen kontroller en-az bir defa gerçeklestirilir: {@link tr.com.quatevio.eimza.xml.validators.checkers.CertificateSignatureChecker}, {@link tr.com.quatevio.eimza.xml.validators.checkers.ValidityTimeChecker},
 * {@link tr.com.quatevio.eimza.xml.validators.checkers.KeyUsageChecker}, {@link tr.com.quatevio.eimza.xml.validators.checkers.CertificateRevocationChecker}, {@link tr.com.quatevio.eimza.xml.validators.checkers.TrustedRootCertificateChecker} (varsa).
 */
public class XMLCertificateValidator {
	
	protected XMLSignatureObject xmlSignature;
	
	protected Bilgi islemMesaj = new Bilgi();
	protected Date controlTime;
	protected Sertifika certificate;
	protected boolean forTimeStamp = false;
	protected boolean useArchive = true;
	protected XMLValidationManager validationManager;
	
	/**
	 * Checks run in list order and validate stops at the first non-zero result, so order decides
	 * which failure is reported.
	 */
	List<AbstractChecker> checkList = new ArrayList <AbstractChecker>();
	
	
	/**
	 * Yeni bir kaydedilmis imzalarin gecerlilik kontrolu için yeni bir sertifika onaylayicisi olusturur
	 * @param xmlValidationManager xml dogrulama yöneticisi
	 * @param xmlSignature doğrulanacak imza
	 * @param certificate sertifika
	 * @param controlTime kontrol zamani
	 * @param forTimeStamp zaman damgası sertifikası için doğrulama yapılıp yapılmadığı
	 * @param useArchive arsiv aranacaksa true degilse false koymak gerekiyor.
	 */
	public XMLCertificateValidator(XMLValidationManager xmlValidationManager,XMLSignatureObject xmlSignature,Sertifika certificate, Date controlTime, boolean forTimeStamp, boolean useArchive) {
		this.validationManager=xmlValidationManager;
		this.xmlSignature=xmlSignature;
		this.controlTime = controlTime;
		this.certificate = certificate;
		this.forTimeStamp = forTimeStamp;
		this.useArchive = useArchive;
		
		// Subclasses override this and may see their own fields still unset here; they call it
		// again after assigning them.
		initValidators();
	}
	
	/**
	 * Yeni bir kaydedilmis imzalarin gecerlilik kontrolu için yeni bir sertifika onaylayicisi olusturur
	 * @param xmlValidationManager xml dogrulama yöneticisi
	 * @param xmlSignature doğrulanacak imza
	 * @param certificate   sertifika
	 * @param controlTime kontrol zamani
	 * @param forTimeStamp zaman damgası sertifikası için doğrulama yapılıp yapılmadığı
	 */
	public XMLCertificateValidator(XMLValidationManager xmlValidationManager,XMLSignatureObject xmlSignature,Sertifika certificate, Date controlTime, boolean forTimeStamp) {
		this(xmlValidationManager, xmlSignature, certificate, controlTime, forTimeStamp, true);
	}
	
	/**
	 * Yeni bir kaydedilmis imzalarin gecerlilik kontrolu için yeni bir sertifika onaylayicisi olusturur
	 * @param xmlValidationManager xml dogrulama yöneticisi
	 * @param xmlSignature doğrulanacak imza
	 * @param certificate   sertifika
	 * @param controlTime kontrol zamani
	 */
	public XMLCertificateValidator(XMLValidationManager xmlValidationManager,XMLSignatureObject xmlSignature,Sertifika certificate, Date controlTime) {
		this(xmlValidationManager, xmlSignature, certificate, controlTime, false);
	}

	/**
	 * Sertifika dogrulamak uzere gereken kontrol ve islemleri belirler.
	 */
	protected void initValidators(){
		checkList.clear();
		// Root and intermediate certificates get the same checks except that only the top-level
		// root is checked against the trusted list.
		if ( certificate.anaKokSertifikasiMi()) {//anakök ise
			//kontroller eklenir
			checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
			checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
			checkList.add(new KeyUsageChecker(xmlSignature, certificate, 4));
			checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 2, validationManager, forTimeStamp, useArchive));
			checkList.add(new TrustedRootCertificateChecker(xmlSignature, certificate));
		} else if (certificate.kokSertifikasiMi()) {//kök ise
			//kontroller eklenir
			checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
			checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
			checkList.add(new KeyUsageChecker(xmlSignature, certificate, 4));
			checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 2, validationManager, forTimeStamp, useArchive));
		} else {//son kullanıcı sertifikası
			
			
			// Seal certificates skip the qualification check and the key usage 64 check, but still
			// need key usage 128.
			if ( !certificate.muhurSertifikasiMi() ) checkList.add(new QualificationChecker(xmlSignature, certificate));
			checkList.add(new SigningCertificateChecker(xmlSignature, certificate));
			
			// mühürleme için işaretleme izini içermese de devam et.
			if ( !certificate.muhurSertifikasiMi() ) checkList.add(new KeyUsageChecker(xmlSignature, certificate, 64));
			checkList.add(new KeyUsageChecker(xmlSignature, certificate, 128));
			
			//kontroller eklenir
			checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
			checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
			checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 2, validationManager, forTimeStamp, useArchive));
		}
	}
	
	/**
	 * Sertifika için islemleri baslatir, gerekli dogrulamalar gerçeklistirilir.
	 * @return 0: geçerli, 1: geçersiz, 2: geçerliliği bilinmiyor.
	 */
	public int validate(){
		// Any exception from a checker or from building the issuer chain is reported as invalid
		// (1), not as unknown (2).
		try{
			islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in do\u011frulama i\u015flemi ba\u015fl\u0131yor. (KZ: " + controlTime + ")");
			
			//sertifika geçerlilik kontrolleri
			int result = 0;
			Iterator<AbstractChecker> it = checkList.iterator();
			while (it.hasNext()) {
				AbstractChecker checker = it.next();
				result = checker.check();
				
				if ( 1 == result ) 		islemMesaj.bilgiEkle("[x] " + checker.getName() + " olumsuz!");
				else if ( 2 == result ) 	islemMesaj.bilgiEkle("[!] " + checker.getName() + " tamamlanamad\u0131!");
				else 									islemMesaj.bilgiEkle( checker.getName() + " olumlu.");
				
				islemMesaj.bilgiEkle(checker.bilgiAl());
				
				// Stops at the first check that is not 0, so later checks are neither run nor
				// logged.
				if ( 0 != result ) break;
			}
			
			
			if ( 0 != result) { 
				islemMesaj.bilgiEkle("[!] Ge\u00e7erlilik kontrol\u00fc durduruluyor");
				return result;
			}
			
			// Walks up the chain recursively, one validator per issuer, until a top-level root is
			// reached; the final result is the issuer's.
			if (!certificate.anaKokSertifikasiMi() ) { //ana kök değilse üst sertifika da doğrulanır
				
			//ESHSSertifikası kontrolü yapılır. 	
				Sertifika eshsSertifikasi = certificate.ESHSSertifikasiniAl();
				// A missing issuer certificate counts as invalid, not unknown.
				if ( eshsSertifikasi == null ) {
					
					islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikas\u0131n\u0131n k\u00f6k sertifikas\u0131 al\u0131namad\u0131!");
					islemMesaj.gecersizlikSebebiBelirle( "[x] '" + certificate.sahibiAl() + "' sertifikas\u0131n\u0131n k\u00f6k sertifikas\u0131 al\u0131namad\u0131!");
					
					return 1;
				}
				
				// The issuer inherits the child's revocation-control manager so the whole chain is
				// checked the same way.
				eshsSertifikasi.iptalKontrolYoneticisiBelirle(certificate.iptalKontrolYoneticisiAl());
				
				
				// The issuer is validated with the same control time, so the chain is judged at
				// one instant.
				XMLCertificateValidator eshsValidator = new XMLCertificateValidator(validationManager, xmlSignature, eshsSertifikasi, controlTime, forTimeStamp, useArchive);
				result = eshsValidator.validate();
				
				if (0 == result) {
					islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in ESHS sertifikas\u0131 kontrol\u00fc ba\u015far\u0131l\u0131.");
				} else if (1 == result) {
					islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in ESHS sertifikas\u0131 kontrol\u00fc ba\u015far\u0131s\u0131z!");
				} else {
					islemMesaj.bilgiEkle("[!] '" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in ESHS sertifikas\u0131 kontrol\u00fc tamamlanamad\u0131!");
				}
				
				islemMesaj.bilgiEkle(eshsValidator.bilgiAl());
			}
			
			// Returns 0, 1 or 2, and 0 only if this certificate and every issuer above it passed.
			return result;
			
		} catch (Exception exp) {
			islemMesaj.bilgiEkle("[x] Sertifika kontrol\u00fc s\u0131ras\u0131nda hata olu\u015ftu!");
			islemMesaj.gecersizlikSebebiBelirle( "Sertifika kontrol\u00fc s\u0131ras\u0131nda hata olu\u015ftu: " + exp.getMessage());
			
			return 1;
		}
	}
	
	/**
	 * Sertifika onaylayicisinin islemlerine iliskin bilgi döndürür.
	 * @return onaylayici islem bilgisi, dogrulama sürecine ait bilgiler.
	 */
	public Bilgi bilgiAl(){
		return islemMesaj;
	}
}
