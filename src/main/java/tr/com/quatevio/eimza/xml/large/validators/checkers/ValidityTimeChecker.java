/*
 * Checks that a caller-supplied control time falls inside the certificate's validity period,
 * returning 0 when it does, or recording the failure through islemMesaj and returning 1.
 */
package tr.com.quatevio.eimza.xml.large.validators.checkers;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public class ValidityTimeChecker extends AbstractChecker
{
    /**
     * The moment tested against the certificate's start and end dates; it is fixed at construction
     * rather than read from the clock.
     */
    private Date controlTime;
    
    public ValidityTimeChecker(XMLSignatureProxy xmlSignature,Sertifika certificate,Date controlTime) 
    {
        super(xmlSignature, certificate);
        this.controlTime = controlTime;
    }

    @Override
    public int check() {
        
        // Both comparisons are strict, so a control time exactly equal to the start or end date
        // fails: with an end of 12:00:00.000, a control time of 12:00:00.000 makes after false and
        // returns 1.
        if(certificate.bitisTarihiAl().after(controlTime) && certificate.baslangicTarihiAl().before(controlTime))
        {
            islemMesaj.bilgiEkle("Kontrol zaman\u0131 ("+XMLUtils.formatDate(controlTime)+") ge\u00e7erlilik s\u00fcresi dahilinde.");
            return 0;
        }
        
        islemMesaj.bilgiEkle("[x] Kontrol zaman\u0131 ("+XMLUtils.formatDate(controlTime)+")ge\u00e7erlilik s\u00fcresi dahilinde de\u011fil!");
        islemMesaj.gecersizlikSebebiBelirle(" Kontrol zaman\u0131 ("+XMLUtils.formatDate(controlTime)+")ge\u00e7erlilik s\u00fcresi dahilinde de\u011fil!");
        return 1;
        
    }

    @Override
    public String getName() {
        return "\u0130mza Zaman\u0131 Sertifika Ge\u00e7erlilik S\u00fcresi Kontrol\u00fc";
    }
}
