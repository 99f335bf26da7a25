/*
 * Verifies the cryptographic signature on a BasicOCSPResponse supplied at construction, reports
 * the outcome through the inherited islemMesaj, and returns 0 when verification passes or 1
 * otherwise. The response is stored once and only read by check(), while getName() supplies a
 * fixed label for the check.
 */
package tr.com.quatevio.eimza.xml.large.validators.checkers;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.ocsp.OCSPException;

public class OCSPSignatureChecker extends AbstractChecker
{
    /**
     * Response whose signature check() verifies; it is not null-checked here, so a null value
     * surfaces inside check() as an exception caught by the general handler.
     */
    private BasicOCSPResponse ocsp;
    public OCSPSignatureChecker(XMLSignatureProxy xmlSignature,Sertifika certificate,BasicOCSPResponse ocsp)
    {
        super(xmlSignature,certificate);
        this.ocsp = ocsp;
    }
    
    @Override
    public int check() 
    {
        try
        {
            // Only a true result returns early; a false result bypasses every catch and falls
            // through to the shared failure messages below.
            if(ocsp.verify())
            {
                return 0;
            }
        }
        catch(InvalidKeyException e)
        {
            islemMesaj.bilgiEkle("[x] Ge\u00e7ersiz Anahtar Hatas\u0131");
            islemMesaj.gecersizlikSebebiBelirle("Ge\u00e7ersiz Anahtar Hatas\u0131: "+e.getMessage());
        }
        catch(NoSuchAlgorithmException e)
        {
            islemMesaj.bilgiEkle("[x] Algoritma Bulunamad\u0131 Hatas\u0131");
            islemMesaj.gecersizlikSebebiBelirle("Algoritma Bulunamad\u0131 Hatas\u0131: "+e.getMessage());
        }
        catch(NoSuchProviderException e)
        {
            islemMesaj.bilgiEkle("[x] Provider bulunamad\u0131 Hatas\u0131");
            islemMesaj.gecersizlikSebebiBelirle("Provider Bulunamad\u0131 Hatas\u0131: "+e.getMessage());
        }
        catch(SignatureException e)
        {
            islemMesaj.bilgiEkle("[x] \u0130mza Hatas\u0131");
            islemMesaj.gecersizlikSebebiBelirle("\u0130mza Hatas\u0131: "+e.getMessage());
        }
        catch(OCSPException e)
        {
            islemMesaj.bilgiEkle("[x] OCSP Hatas\u0131");
            islemMesaj.gecersizlikSebebiBelirle("OCSP Hatas\u0131: "+e.getMessage());
        }
        catch(Exception e)
        {
            islemMesaj.bilgiEkle("[x] Genel Hata");
            islemMesaj.gecersizlikSebebiBelirle("Genel Hata: "+e.getMessage());
        }
        // Reached both after a false verify and after any exception, so a thrown error records its
        // own pair of messages followed by this pair, then returns 1.
        islemMesaj.bilgiEkle("[x] OCSP \u00fczerindeki imza Kriptografik Olarak Ge\u00e7ersiz");
        islemMesaj.gecersizlikSebebiBelirle("OCSP \u00fczerindeki imza Kriptografik Olarak Ge\u00e7ersiz");
        return 1;
    }

    @Override
    public String getName() {
        return "OCSP imzas\u0131 Kontrol\u00fc";
    }
    
   
}
