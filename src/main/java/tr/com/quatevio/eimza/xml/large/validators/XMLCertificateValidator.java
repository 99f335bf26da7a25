/*
 * Validates one certificate at a control time by running an ordered list of checkers, then
 * validates the certificate from ESHSSertifikasiniAl() with a fresh instance, moving up the chain.
 * initValidators() picks the checkers from the certificate's kind and is called from the
 * constructor, so subclasses override it to swap the list. validate() runs the list, stops at the
 * first non-zero result and returns 0, 1 or 2. The log it builds is read through bilgiAl() and
 * nested into the caller's log.
 */
package tr.com.quatevio.eimza.xml.large.validators;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.validators.checkers.AbstractChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.CertificateRevocationChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.CertificateSignatureChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.KeyUsageChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.QualificationChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.SigningCertificateChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.TrustedRootCertificateChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.ValidityTimeChecker;

public class XMLCertificateValidator{
	
	protected XMLSignatureProxy xmlSignature;
	/**
	 * Log for this validation; a nested validation's log is appended into it.
	 */
	protected Bilgi islemMesaj = new Bilgi();
	protected Date controlTime;
	protected Sertifika certificate;
	protected boolean forTimeStamp = false;
	protected boolean useArchive = true;
	protected XMLValidationManager validationManager;
	
	/**
	 * Filled by initValidators() and run in insertion order by validate(); order matters because
	 * the first non-zero result ends the run.
	 */
	List<AbstractChecker> checkList = new ArrayList<AbstractChecker>();
	
	public XMLCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime, boolean forTimeStamp, boolean useArchive){
		
		this.validationManager = xmlValidationManager;
		this.xmlSignature = xmlSignature;
		this.controlTime = controlTime;
		this.certificate = certificate;
		this.forTimeStamp = forTimeStamp;
    	this.useArchive = useArchive;
		
		// Calls an overridable method, so a subclass override runs here before the subclass's own
		// fields are assigned.
		initValidators();
	}
	
	public XMLCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime, boolean forTimeStamp){
		// Defaults useArchive to true.
		this(xmlValidationManager, xmlSignature, certificate, controlTime, forTimeStamp, true);
	}
	
	public XMLCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime){
		// Defaults forTimeStamp to false.
		this(xmlValidationManager, xmlSignature, certificate, controlTime, false);
	}
	
	protected void initValidators(){
		checkList.clear();
		// There are three layouts. When anaKokSertifikasiMi() is true,
		// TrustedRootCertificateChecker is added at the end. When kokSertifikasiMi() is true, the
		// certificate gets the same list without it. Any other certificate gets the extra checks
		// below before the signature, validity and revocation checks.
		if(certificate.anaKokSertifikasiMi()){
			checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
	    	checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
	    	checkList.add(new KeyUsageChecker(xmlSignature, certificate, 4));
	    	checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 2, validationManager, forTimeStamp, useArchive));
	    	checkList.add(new TrustedRootCertificateChecker(xmlSignature, certificate));
		}else if(certificate.kokSertifikasiMi() ){//BTS XML
			checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
	    	checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
	    	checkList.add(new KeyUsageChecker(xmlSignature, certificate, 4));
	    	checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 2, validationManager, forTimeStamp, useArchive));
		}else{// ESHS Xml
			
			//Mühür sertifikaları için nitelik kontrolü yapılmıyor.
			if(!certificate.muhurSertifikasiMi()){
				checkList.add(new QualificationChecker(xmlSignature, certificate));
			}
			checkList.add(new SigningCertificateChecker(xmlSignature, certificate));
			if(!certificate.muhurSertifikasiMi()){
				checkList.add(new KeyUsageChecker(xmlSignature, certificate, 64));
			}
			checkList.add(new KeyUsageChecker(xmlSignature, certificate, 128));
	    	checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
	    	checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
	    	checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 2, validationManager, forTimeStamp, useArchive));
		}
	}
	
	public int validate(){
		
		try{		
			islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikası için doğrulama işlemi başlıyor. (KZ: " + controlTime + ")");

			// Stays 0 when checkList is empty, so an empty list counts as passed.
			int result = 0;

			for(AbstractChecker checker : checkList){

				// 0 is logged as passed, 1 as failed with [x], and any other value as not
				// completed with [!]; the checker's own message follows.
				result = checker.check(); 	
				if(1 == result){
					islemMesaj.bilgiEkle("[x] " + checker.getName() + " olumsuz!");
				}else if(2 == result){
					islemMesaj.bilgiEkle("[!] " + checker.getName() + " tamamlanamadı!");
				}else{
					islemMesaj.bilgiEkle(checker.getName() + " olumlu.");
				}

				islemMesaj.bilgiEkle(checker.bilgiAl());

				//result 1 veya 2 ise kontroller durduruluyor.
				if(result != 0){
					islemMesaj.bilgiEkle("[!] Geçerlilik kontrolü durduruluyor");
					break;			
				}
			}

			// After a break this holds the stopping checker's code; otherwise it is the last
			// checker's 0.
			if(result != 0){
				return result;
			}

			//Kök ve ESHS yapıları kontrol edilmeli
			if(!certificate.anaKokSertifikasiMi()){
				Sertifika eshsSertifikasi = certificate.ESHSSertifikasiniAl();
				// A missing certificate counts as failure (1) and is also recorded as the
				// invalidity reason.
				if(eshsSertifikasi == null){
					islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikasının kök sertifikası alınamadı!");
					islemMesaj.gecersizlikSebebiBelirle("[x] '" + certificate.sahibiAl() + "' sertifikasının kök sertifikası alınamadı!");
					return 1;
				}
				
				// Hands this certificate's iptalKontrolYoneticisi to the next certificate before
				// its checkers run.
				eshsSertifikasi.iptalKontrolYoneticisiBelirle(certificate.iptalKontrolYoneticisiAl());
				// Always the base class, whichever subclass this is, so the next certificate gets
				// the layout chosen by its own kind; validationManager and both flags carry over.
				XMLCertificateValidator eshsValidator = new XMLCertificateValidator(validationManager, xmlSignature, eshsSertifikasi, controlTime, forTimeStamp, useArchive);
				result = eshsValidator.validate();

				if(result == 0){
					islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikası için ESHS sertifikası kontrolü başarılı.");
				}else if(result == 1){
					islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikası için ESHS sertifikası kontrolü başarısız!");
				}else{
					islemMesaj.bilgiEkle("[!] '" + certificate.sahibiAl() + "' sertifikası için ESHS sertifikası kontrolü tamamlanamadı!");
				}
				islemMesaj.bilgiEkle(eshsValidator.bilgiAl());
			}

			return result;

		}catch(Exception exp){
			exp.printStackTrace();

			islemMesaj.bilgiEkle("[x] Sertifika kontrolü sırasında hata oluştu!");
			islemMesaj.gecersizlikSebebiBelirle("Sertifika kontrolü sırasında hata oluştu: " + exp.getMessage());

			return 1;
		}	
	}
		
	public Bilgi bilgiAl() {
		return islemMesaj;
	}
}
