/*
 * Matches the certificate reference stored in the signature's signed properties against the actual
 * signer certificate. check() compares three things in order and stops at the first mismatch: a
 * digest of the certificate bytes computed with the reference's digest method, the issuer name via
 * issuerNameCheck, and the serial number. Each mismatch records messages through islemMesaj and
 * returns 1; passing all three returns 0.
 */
package tr.com.quatevio.eimza.xml.large.validators.checkers;

import java.util.HashMap;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.large.proxies.XMLCertProxy;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public class SigningCertificateChecker extends AbstractChecker
{
    public SigningCertificateChecker(XMLSignatureProxy xmlSignature, Sertifika certificate) {
        super(xmlSignature, certificate);
    }

    @Override
    public int check()
    {
        try
        {
            // Any exception along this chain or in the comparisons below, such as a null
            // intermediate object, lands in the catch at the end and returns 1.
            XMLCertProxy signingCertificateProxy = xmlSignature.getQualifyingObject().getSignedPropertiesProxy().getSigningCertificateReference();
            if(signingCertificateProxy == null) 
            {
                islemMesaj.bilgiEkle("[x] \u0130mzac\u0131 Sertifika Referans\u0131 Bulunmuyor!");
                islemMesaj.gecersizlikSebebiBelirle("\u0130mzac\u0131 Sertifika Referans\u0131 Bulunmuyor!");
                return 1;
            }
                
            // The digest is computed over certificate.getBytes() with whatever algorithm the
            // reference names, then Base64-encoded so it can be compared as text with the stored
            // digest value; that comparison is exact and case-sensitive.
            byte[] calculatedHash = XMLUtils.calculateHash(certificate.getBytes(), signingCertificateProxy.getDigestMethod());
            String calculatedHash64 = Utilities.base64Encode(calculatedHash);
            
            if(!calculatedHash64.equals(signingCertificateProxy.getDigestValue()))
            {
                islemMesaj.bilgiEkle("[x] \u0130mzac\u0131 Sertifika \u00d6zet De\u011feri Uyu\u015fmuyor!");
                islemMesaj.gecersizlikSebebiBelirle("\u0130mzac\u0131 Sertifika \u00d6zet De\u011feri Uyu\u015fmuyor!");
                return 1;
            }
            islemMesaj.bilgiEkle("\u0130mzac\u0131 Sertifika \u00d6zet De\u011feri Ge\u00e7erli");
                
            // Issuer names are compared as sets of attribute=value pairs rather than as raw
            // strings, so a different attribute order or spacing around separators does not cause
            // a mismatch.
            if(!issuerNameCheck(certificate.ESHSDNAl_Ters(),signingCertificateProxy.getIssuerName()))
            {
                islemMesaj.bilgiEkle("[x] \u0130mzac\u0131 Sertifika Veren Bilgisi Uyu\u015fmuyor!");
                islemMesaj.gecersizlikSebebiBelirle("\u0130mzac\u0131 Sertifika Veren Bilgisi Uyu\u015fmuyor!");
                return 1;
            }    
            
            islemMesaj.bilgiEkle("\u0130mzac\u0131 Sertifika Veren Bilgisi Ge\u00e7erli!");
                
            if(!certificate.sertifikaSeriNoAl().equals(signingCertificateProxy.getSerialNumber()))
            {
                islemMesaj.bilgiEkle("[x] \u0130mzac\u0131 Sertifika Seri Numaras\u0131 Uyu\u015fmuyor!");
                islemMesaj.gecersizlikSebebiBelirle("\u0130mzac\u0131 Sertifika Seri Numaras\u0131 Uyu\u015fmuyor!");
                return 1;
            }
                
            islemMesaj.bilgiEkle("\u0130mzac\u0131 Sertifika Seri Numaras\u0131 Bilgisi Ge\u00e7erli!");
                
            return 0;
        }
        catch(Exception e)
        {
            // Unlike the explicit mismatches, an exception only prints a stack trace and records
            // no islemMesaj entry before returning 1.
            e.printStackTrace();
            return 1;
        }
    }
    
    /**
     * Parses each name by splitting on ',' and then '=' and trimming keys and values, then
     * requires both maps to hold the same keys with equal values, so "CN=X, C=TR" matches
     * "C=TR,CN=X". A part that does not split into exactly two pieces fails, which includes values
     * containing ',' or '=' and an empty value such as "CN=", because String.split drops the
     * trailing empty piece. A repeated key keeps only its last value, and comparison is
     * case-sensitive.
     */
    private boolean issuerNameCheck(String fromCert,String fromSig)
    {
        HashMap<String,String> fromCertMap = new HashMap<String,String>();
        
        //CN=Kamu SM AnaSTS Sertifikas\u0131,C=TR,OU=Kamu Sertifikasyon Merkezi,L=Ankara,O=Kamu SM
        String[] fromCertParts = fromCert.split(",");
        for(int i=0,len=fromCertParts.length;i<len;i++)
        {
            String[] fromCertParts2 = fromCertParts[i].split("=");
            if(fromCertParts2.length!=2)
            {
                islemMesaj.bilgiEkle("[x] IssuerName format hatas\u0131: '"+fromCertParts[i]+"'");
                return false;
            }
            fromCertMap.put(fromCertParts2[0].trim(), fromCertParts2[1].trim());
        }
        
        HashMap<String,String> fromSigMap = new HashMap<String,String>();
        String[] fromSigParts = fromSig.split(",");
        for(int i=0,len=fromSigParts.length;i<len;i++)
        {
            String[] fromSigParts2 = fromSigParts[i].split("=");
            if(fromSigParts2.length!=2)
            {
                islemMesaj.bilgiEkle("[x] IssuerName format hatas\u0131: '"+fromSigParts[i]+"'");
                return false;
            }
            fromSigMap.put(fromSigParts2[0].trim(), fromSigParts2[1].trim());
        }
        
        // Equal key counts plus the loop below make the key sets equal: a certificate key missing
        // from the signature map yields null from get, and equals(null) is false.
        if(fromCertMap.keySet().size()!=fromSigMap.keySet().size())
        {
            islemMesaj.bilgiEkle("[x] IssuerName format hatas\u0131: E\u015fit say\u0131da RDN bulunmuyor");
            return false;
        }
        for(String thisKey:fromCertMap.keySet())
        {
            if(!fromCertMap.get(thisKey).equals(fromSigMap.get(thisKey)))
            {
                islemMesaj.bilgiEkle("[x] IssuerName format hatas\u0131: '"+thisKey+"' de\u011ferleri uyu\u015fmuyor.");
                return false;
            }
        }
        
        return true;
        
    }
    
    @Override
    public String getName() {
        return "\u0130mzac\u0131 Sertifika Referans Kontrol\u00fc";
    }
}
