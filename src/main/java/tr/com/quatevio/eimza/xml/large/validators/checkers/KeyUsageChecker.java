package tr.com.quatevio.eimza.xml.large.validators.checkers;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;

/**
 * Bu sınıf sertifikanın anahtar kullanımlarını kontrol eder.
 * @see Sertifika
 */
public class KeyUsageChecker extends AbstractChecker {
    
	/**
	 * Kontrol edilecek identifier
	 */
	private int keyUsage;
	
	/**
	 * Kurucu.
	 * 
	 * @param xmlSignature İmza objesi
	 * @param certificate Sertifika.
	 * @param keyUsage Kontrol edilecek identifier.
	 */
    public KeyUsageChecker(XMLSignatureProxy xmlSignature, Sertifika certificate, int keyUsage) {
        super(xmlSignature, certificate);
        this.keyUsage = keyUsage;
    }

    public int check() {
    	// The array is indexed by the bit order of the X.509 KeyUsage extension; the code assumes
    	// it has at least 9 entries.
    	boolean[] keyUsages = certificate.anahtarKullanimiAl();
    	boolean reuslt = false;
    	// Bit değerleri anahtar kullanımı dizisindeki sıraya eşlenir.
    	switch (keyUsage) {
        	// The constant is a bit mask, 128 down to 1, which maps to index 0 through 7: for
        	// example 32 selects index 2, and 32768 selects index 8.
        	case 1:
        		reuslt = keyUsages[7];
        	break;
        	case 2:
        		reuslt = keyUsages[6];
        	break;
        	case 4:
        		reuslt = keyUsages[5];
        	break;
        	case 8:
        		reuslt = keyUsages[4];
        	break;
        	case 16:
        		reuslt = keyUsages[3];
        	break;
        	case 32:
        		reuslt = keyUsages[2];
        	break;
        	case 64:
        		reuslt = keyUsages[1];
        	break;
        	case 128:
        		reuslt = keyUsages[0];
        	break;
        	case 32768:
        		reuslt = keyUsages[8];
        	break;
        	// An unrecognised mask value always fails the check.
        	default:
        		reuslt = false;
    	}
    	if(reuslt)
    		return 0;
    	return 1;
    }
    
    /**
     * Kontrol edilen identifier'ın okunabilir halini dönen method.
     *
     * @return identifier'ın okunabilir hali
     */
    private String getKeyUsageString() {
    	switch(this.keyUsage) {
        	case 1:
        		return "Sadece \u015fifreleme";
        	case 2:
        		return "S\u0130L imzalama";
        	case 4:
        		return "Anahtar Sertifika imzalama";
        	case 8:
        		return "Anahtar Anla\u015fmas\u0131";
        	case 16:
        		return "Veri \u015fifreleme";
        	case 32:
        		return "Anahtar \u015fifreleme";
        	case 64:
        		return "\u0130nkar Edilemezlik";
        	case 128:
        		return "Dijital imza";
        	case 32768:
        		return "Sadece iifre \u00e7\u00f6zme";
        	default:
        		return "Bilinmeyen " + this.keyUsage;
    	}
    }
    
    /**
     * Birimin adını dönen metod.
     * 
     * @return 'X' Anahtar Kullanımı Kontrolü
     */
    public String getName() {
        return "'" + getKeyUsageString() + "' Anahtar Kullan\u0131m\u0131 Kontrol\u00fc";
    }
}
