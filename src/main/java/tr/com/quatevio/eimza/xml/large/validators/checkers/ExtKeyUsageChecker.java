package tr.com.quatevio.eimza.xml.large.validators.checkers;

import java.util.List;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

/**
 * Bu sınıf sertifikanın gelişmiş anahtar kullanımlarını kontrol eder.
 * @see Sertifika
 */
public class ExtKeyUsageChecker extends AbstractChecker  {

	/**
	 * Kontrol edilecek identifier
	 */
	private String keyUsage;
	
	/**
	 * Kurucu.
	 * 
	 * @param xmlSignature İmza objesi
	 * @param certificate Sertifika.
	 * @param keyUsage Kontrol edilecek identifier.
	 */
    public ExtKeyUsageChecker(XMLSignatureProxy xmlSignature, Sertifika certificate, String keyUsage) {
        super(xmlSignature, certificate);
        this.keyUsage = keyUsage;
    }

    public int check() {
    	islemMesaj.temizle();
    	List<String> keyUsages;
		try {
			// A certificate without the extended key usage extension may return null here, which
			// throws in size() and ends up in the catch, returning 1.
			keyUsages = certificate.x509CertificateNesnesiAl().getExtendedKeyUsage();
			int i = 0;
			while(i < keyUsages.size()) {
				// Matching is an exact string compare of the dotted OID; keyUsage must be
				// non-null.
				if(keyUsage.equals(keyUsages.get(i)))
					return 0;
				i++;
			}
		} catch (Exception exp) {
			islemMesaj.bilgiEkle("[x] Geli\u015fmi\u015f Anahtar Kullan\u0131mlar\u0131 Al\u0131n\u0131rken Hata Olu\u015ftu: " + exp.getMessage());
		}
		// Reached both when no OID matched and after an error; no message is added when nothing
		// matched.
		return 1;
    }
	
    /**
     * Kontrol edilen identifier'ın okunabilir halini dönen method.
     *
     * @return identifier'ın okunabilir hali
     */
    private String getKeyUsageString() {
    	if(this.keyUsage.equals("1.3.6.1.5.5.7.3.9"))
    		return "OCSPSigning";
    	if(this.keyUsage.equals("1.3.6.1.5.5.7.3.8"))
    		return "TimeStamping";
    	return this.keyUsage;
    }
    
    /**
     * Birimin adını dönen method.
     * 
     * @return 'X' Genişletilmiş Anahtar Kullanımı Kontrolü
     */
    public String getName() {
        return "'" + getKeyUsageString() + "' Geni\u015fletilmi\u015f Anahtar Kullan\u0131m\u0131 Kontrol\u00fc";
    }

}
