/*
 * Validates the certificate paired with a CRL (the Sil passed in) by replacing the inherited check
 * list. The CRL signature is checked first, then the certificate's signature, its validity at
 * controlTime, KeyUsageChecker with 2 and revocation. A trusted root check is added only when
 * anaKokSertifikasiMi() is true. Running the list and moving on to the next certificate up the
 * chain are left to the inherited validate().
 */
package tr.com.quatevio.eimza.xml.large.validators;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.validators.checkers.CRLSignatureChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.CertificateRevocationChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.CertificateSignatureChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.KeyUsageChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.TrustedRootCertificateChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.ValidityTimeChecker;

public class XMLCRLCertificateValidator extends XMLCertificateValidator{
	
	/**
	 * Set only after the superclass constructor returns, so it is still null during the
	 * initValidators() call that constructor makes.
	 */
	private Sil crl;
	
	public XMLCRLCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime, Sil crl, boolean forTimeStamp, boolean useArchive){
		super(xmlValidationManager, xmlSignature, certificate, controlTime, forTimeStamp, useArchive);
		this.crl = crl;
		// Rebuilds the list now that crl is set; the clear() at the start of initValidators()
		// throws away the list the superclass constructor built while crl was null.
		initValidators();
	}
	
	public XMLCRLCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime, Sil crl, boolean forTimeStamp){
		// Defaults useArchive to true.
		this(xmlValidationManager, xmlSignature, certificate, controlTime, crl, forTimeStamp, true);
	}
	
	public XMLCRLCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime, Sil crl){
		// Defaults forTimeStamp to false.
		this(xmlValidationManager, xmlSignature, certificate, controlTime, crl, false);
	}
	
	@Override
	protected void initValidators(){
		//Kontrol edilmesi gereken minimum sertifika nitelikleri aşağıdadır.
		checkList.clear();
    	// Runs first, so validate() stops before any certificate check if this CRL signature check
    	// returns non-zero.
    	checkList.add(new CRLSignatureChecker(xmlSignature, certificate, crl));
    	checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
    	checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
    	checkList.add(new KeyUsageChecker(xmlSignature, certificate, 2));
    	checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 2, validationManager, forTimeStamp, useArchive));
    	if(certificate.anaKokSertifikasiMi()){
    		checkList.add(new TrustedRootCertificateChecker(xmlSignature, certificate));
    	}
	}
}
