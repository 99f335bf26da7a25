/*
 * Validates a time-stamping certificate with forTimeStamp fixed to true. It checks the
 * certificate's signature, its validity at controlTime, the time-stamping extended key usage and
 * revocation, plus a trusted root check when anaKokSertifikasiMi() is true. With no fields of its
 * own, it lets the superclass constructor build the list in one initValidators() call. The
 * inherited validate() runs that list and the chain above the certificate.
 */
package tr.com.quatevio.eimza.xml.large.validators;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.validators.checkers.CertificateRevocationChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.CertificateSignatureChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.ExtKeyUsageChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.TrustedRootCertificateChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.ValidityTimeChecker;
import tr.com.quatevio.security.asn1.x509.extensions.ExtendedKeyUsage;

public class XMLTimeStampCertificateValidator extends XMLCertificateValidator{
	
	public XMLTimeStampCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime, boolean useArchive){
		// forTimeStamp is always true here; only useArchive comes from the caller.
		super(xmlValidationManager, xmlSignature, certificate, controlTime, true, useArchive);
	}
	
	public XMLTimeStampCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime){
		// Goes through the shorter superclass constructor, so useArchive defaults to true.
		super(xmlValidationManager, xmlSignature, certificate, controlTime, true);
	}
	
	@Override
	protected void initValidators(){
		//Kontrol edilmesi gereken minimum sertifika nitelikleri aşağıdadır.
		checkList.clear();
    	checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
    	checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
    	checkList.add(new ExtKeyUsageChecker(xmlSignature, certificate, ExtendedKeyUsage.id_kp_timeStamping.toString()));
    	// Passes true directly instead of the forTimeStamp field; the two agree because both
    	// constructors set that field to true.
    	checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 2, validationManager, true, useArchive));
    	
    	if(certificate.anaKokSertifikasiMi()){
    		checkList.add(new TrustedRootCertificateChecker(xmlSignature, certificate));
    	}
	}
}
