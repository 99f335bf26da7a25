/*
 * Validates the certificate paired with an OCSP response. It checks the response signature first,
 * then the certificate's signature, its validity at controlTime, the OCSP-signing extended key
 * usage and revocation. A trusted root check follows when anaKokSertifikasiMi() is true. The
 * response is kept in a field so initValidators() can reach it, and the inherited validate() runs
 * the list and the chain above the certificate.
 */
package tr.com.quatevio.eimza.xml.large.validators;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.validators.checkers.CertificateRevocationChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.CertificateSignatureChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.ExtKeyUsageChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.OCSPSignatureChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.TrustedRootCertificateChecker;
import tr.com.quatevio.eimza.xml.large.validators.checkers.ValidityTimeChecker;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.x509.extensions.ExtendedKeyUsage;

public class XMLOCSPCertificateValidator extends XMLCertificateValidator{

	/**
	 * Still null while the superclass constructor calls initValidators(); the constructor's own
	 * later call builds the list with it set.
	 */
	private BasicOCSPResponse basicOCSPResponse;
	
	public XMLOCSPCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime, BasicOCSPResponse basicOCSPResponse){
		// Defaults forTimeStamp to false.
		this(xmlValidationManager, xmlSignature, certificate, controlTime, basicOCSPResponse, false);
	}
	
	public XMLOCSPCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime, BasicOCSPResponse basicOCSPResponse, boolean forTimeStamp){
		// Defaults useArchive to true.
		this(xmlValidationManager, xmlSignature, certificate, controlTime, basicOCSPResponse, forTimeStamp, true);
	}
	
	public XMLOCSPCertificateValidator(XMLValidationManager xmlValidationManager, XMLSignatureProxy xmlSignature, Sertifika certificate, Date controlTime, BasicOCSPResponse basicOCSPResponse, boolean forTimeStamp, boolean useArchive){
		super(xmlValidationManager, xmlSignature, certificate, controlTime, forTimeStamp, useArchive);
		this.basicOCSPResponse = basicOCSPResponse;
		initValidators();
	}
	
	@Override
	protected void initValidators(){
		checkList.clear();
		// Passes null as the certificate argument, so this check gets only the response; it is
		// first in the list, so a non-zero result stops validate() before any certificate check.
		checkList.add(new OCSPSignatureChecker(xmlSignature, null, basicOCSPResponse));
    	checkList.add(new CertificateSignatureChecker(xmlSignature, certificate));
    	checkList.add(new ValidityTimeChecker(xmlSignature, certificate, controlTime));
    	// Requires the OCSP-signing purpose, passed in its string form.
    	checkList.add(new ExtKeyUsageChecker(xmlSignature, certificate, ExtendedKeyUsage.id_kp_OCSPSigning.toString()));
    	// Passes 1 where the other validators here pass 2 to CertificateRevocationChecker.
    	checkList.add(new CertificateRevocationChecker(xmlSignature, certificate, controlTime, 1, validationManager, forTimeStamp, useArchive));
    	
    	if(certificate.anaKokSertifikasiMi()){
    		checkList.add(new TrustedRootCertificateChecker(xmlSignature, certificate));
    	}
	}
}
