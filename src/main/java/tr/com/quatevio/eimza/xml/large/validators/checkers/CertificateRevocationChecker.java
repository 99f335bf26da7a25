package tr.com.quatevio.eimza.xml.large.validators.checkers;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.large.validators.crl.CRLValidator;
import tr.com.quatevio.eimza.xml.large.validators.ocsp.OCSPValidator;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

/**
 * Sertifika iptal kontrolü için kullanılır.
 */
public class CertificateRevocationChecker extends
		AbstractChecker {

	/**
	 * Kontrol edilecek zaman.
	 */
	private Date controlTime;
	
	/**
	 * Sadece OCSP doğrulaması.
	 */
	public static final int OCSP_ONLY = 0;
	/**
	 * Sadece CRL doğrulaması.
	 */
	public static final int CRL_ONLY = 1;
	/**
	 * OCSP ve CRL doğrulaması.
	 */
	public static final int OCSP_AND_CRL = 2;
	
	/**
	 * Kontrol tipi.
	 */
	private int controlType;
	
	/**
	 * Zaman damgası kontrolü mü?
	 */
	private boolean forTimeStamp;
	
	/**
	 * Arşiv kullanılsın mı?
	 */
	private boolean useArchive = true;
	
	/**
	 * Kurucu.
	 * @param xmlSignature İmza objesi
	 * @param certificate Sertifika
	 * @param signingTime İmzalama zamanı
	 * @param controlType OCSP ya da CRL kontrolü. {@link #OCSP_ONLY}, {@link #CRL_ONLY} veya {@link #OCSP_AND_CRL}
	 * @param xmlValidationManager Doğrulama yöneticisi
	 * @param forTimeStamp Kontrol Zaman Damgası için mi?
	 * @param useArchive Arşiv kullanılsın mı?
	 */
    public CertificateRevocationChecker(XMLSignatureProxy xmlSignature, Sertifika certificate, Date signingTime, int controlType, XMLValidationManager xmlValidationManager, boolean forTimeStamp, boolean useArchive) {
        super(xmlSignature, certificate);
        this.controlTime = signingTime;
        this.forTimeStamp = forTimeStamp;
        this.controlType = controlType;
        this.xmlValidationManager = xmlValidationManager;
        this.useArchive = useArchive;
    }
    
    /**
     * Kurucu.
     * @param xmlSignature İmza objesi
     * @param certificate Sertifika
     * @param signingTime İmzalama zamanı
     * @param controlType OCSP ya da CRL kontrolü. {@link #OCSP_ONLY}, {@link #CRL_ONLY} veya {@link #OCSP_AND_CRL}
     * @param xmlValidationManager Doğrulama yöneticisi
     * @param forTimeStamp Kontrol Zaman Damgası için mi?
     */
    public CertificateRevocationChecker(XMLSignatureProxy xmlSignature, Sertifika certificate, Date signingTime, int controlType, XMLValidationManager xmlValidationManager, boolean forTimeStamp) {
        this(xmlSignature,certificate, signingTime, controlType, xmlValidationManager, forTimeStamp, true);
    }
    
    /**
     * Kurucu.
     * @param xmlSignature İmza objesi
     * @param certificate Sertifika
     * @param signingTime İmzalama zamanı
     * @param controlType OCSP ya da CRL kontrolü. {@link #OCSP_ONLY}, {@link #CRL_ONLY} veya {@link #OCSP_AND_CRL}
     * @param xmlValidationManager Doğrulama yöneticisi
     */
    public CertificateRevocationChecker(XMLSignatureProxy xmlSignature, Sertifika certificate, Date signingTime, int controlType, XMLValidationManager xmlValidationManager) {
        this(xmlSignature, certificate, signingTime, controlType, xmlValidationManager, false);
    }
    
    /**
     * XML genelinde yapılan doğrulamaların yöneticisi.
     */
    private XMLValidationManager xmlValidationManager;
    
    public int check() {
    	boolean checkOCSP = controlType == OCSP_ONLY || controlType == OCSP_AND_CRL;
    	boolean checkCRL = controlType == CRL_ONLY || controlType == OCSP_AND_CRL;
    	
    	// Messages are cleared at the start, so only the latest run's output is reported.
    	islemMesaj.temizle();
    	
    	try {
    		// The manager remembers certificates by MD5 hash and control time; a false return
    		// means this pair was already checked in this validation, so the check is skipped as
    		// positive and cycles or repeats cost nothing.
    		if(!xmlValidationManager.addCertificate(XMLUtils.calculateMD5Hash(certificate.getBytes()), controlTime)) {
    			islemMesaj.bilgiEkle("Sertifika daha \u00f6nce kontrol edildi. Tekrar kontrole gerek yok!");
    			return 0;
    		}
    	} catch(Exception exp) {
    		// A failure while hashing or registering ends the check as incomplete (2), not as
    		// invalid, and the reason is recorded for the caller.
    		islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikas\u0131 kontrol\u00fcnde hata olu\u015ftu: " + exp.getMessage());
			islemMesaj.tamamlanamamaSebebiEkle("'" + certificate.sahibiAl() + "' sertifikas\u0131 kontrol\u00fcnde hata olu\u015ftu: " + exp.getMessage());
    		return 2;
    	}
    	
    	// ocsp-nocheck eklentisi olan OCSP imzalama sertifikaları için iptal kontrolü yapılmaz.
    	if(certificate.ocspImzalamaSertifikasiMi()) {
    		// This is the id-pkix-ocsp-nocheck extension OID; it is honoured only when the
    		// certificate is also an OCSP signing certificate.
    		if(certificate.eklentiVarMi("1.3.6.1.5.5.7.48.1.5")) {
    			islemMesaj.bilgiEkle("OCSP Sertifikas\u0131nda ocsp-nocheck alan\u0131 mevcut. Kontrole gerek yok.");
    			return 0;
    		}
    	}
    	
    	// If the control type matches none of the three constants, neither branch runs and this 0
    	// is returned, meaning success without any check.
    	int result = 0;
    	if(checkOCSP) {
    		islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in OCSP kontrolleri yap\u0131l\u0131yor.");
    		OCSPValidator ocspValidator = new OCSPValidator(certificate, controlTime, xmlSignature, xmlValidationManager, forTimeStamp, useArchive);
    		// A definite OCSP answer, 0 or 1, ends the check immediately; the CRL is never
    		// consulted after a conclusive OCSP result.
    		result = ocspValidator.validate();
    		if(result == 1) {
    			islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in OCSP kontrol\u00fc ba\u015far\u0131s\u0131z!");
    			islemMesaj.bilgiEkle(ocspValidator.bilgiAl());
    			return result;
    		} else if(result == 0) {
    			islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in OCSP kontrol\u00fc olumlu.");
    			islemMesaj.bilgiEkle(ocspValidator.bilgiAl());
    			return result;
    		} else if(result == 2) {
    			// OCSP tamamlanamazsa SİL kontrolüne geçilir.
    			islemMesaj.bilgiEkle("[!] '" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in OCSP kontrol\u00fc tamamlanamad\u0131!");
    			islemMesaj.bilgiEkle(ocspValidator.bilgiAl());
    		}
    	}
    	// Reached either for CRL_ONLY or when OCSP returned 2 (or some other value) under
    	// OCSP_AND_CRL.
    	if(checkCRL) {
    		islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in S\u0130L kontrolleri yap\u0131l\u0131yor.");
    		CRLValidator crlValidator = new CRLValidator(certificate, controlTime, xmlSignature, xmlValidationManager, forTimeStamp, useArchive);
    		result = crlValidator.validate();
    		if(result == 1) {
    			islemMesaj.bilgiEkle("[x] '" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in S\u0130L kontrol\u00fc ba\u015far\u0131s\u0131z!");
    			islemMesaj.bilgiEkle(crlValidator.bilgiAl());
    			// Only on this path is the invalidity reason of the CRL validator copied as the
    			// incompletion reason.
    			islemMesaj.tamamlanamamaSebebiEkle(crlValidator.bilgiAl().gecersizlikSebebiAl());
    			return result;
    		} else if(result == 0) {
    			islemMesaj.bilgiEkle("'" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in S\u0130L kontrol\u00fc olumlu.");
    			islemMesaj.bilgiEkle(crlValidator.bilgiAl());
    			return result;
    		} else if(result == 2) {
    			islemMesaj.bilgiEkle("[!] '" + certificate.sahibiAl() + "' sertifikas\u0131 i\u00e7in S\u0130L kontrol\u00fc tamamlanamad\u0131!");
    			islemMesaj.bilgiEkle(crlValidator.bilgiAl());
    			islemMesaj.tamamlanamamaSebebiEkle(crlValidator.bilgiAl().tamamlanamaAciklamasiAl());
    			return result;
    			
    		}
    	}
    	// Reached with OCSP_ONLY when OCSP returns a value other than 0, 1 or 2, or when no branch
    	// ran.
    	return result;
    }
    
    /**
     * Birimin adını dönen method.
     * 
     * @return Sertifika İptal Kontrolü
     */
    public String getName() {
        return "Sertifika \u0130ptal Kontrol\u00fc";
    }
}
