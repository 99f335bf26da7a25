/*
 * Decodes the DER bytes in data into tckn and salt when the outer object is application-specific
 * with tag 1, mapping inner objects by position. The fields are set only by decode and stay null
 * on a wrong tag, a missing element or a parse error.
 */
package galsanor.ekkutils;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERApplicationSpecific;
import org.bouncycastle.asn1.DERNumericString;
import org.bouncycastle.asn1.DERObject;

public class Asn1TCKimlikNumarasi {
    public DERNumericString tckn;
    public ASN1OctetString salt;
    public byte[] data;
    
    public Asn1TCKimlikNumarasi(byte[] data)
    {
       this.data = data;      
    }
    
    
    public void decode()
    {
        try {
            ASN1InputStream bIn = new ASN1InputStream(this.data);
            DERApplicationSpecific obj = (DERApplicationSpecific)bIn.readObject();
            if (obj.getApplicationTag() != 1)
                    return;
         
            ASN1InputStream d = new ASN1InputStream(obj.getContents());
            int i=0;
            DERObject p;
            
            while ((p=d.readObject())!=null)
            {
                // Index 0 is read as a numeric string and index 1 as an octet string; a failure
                // ends the loop in the catch, keeping any field set before it.
                if (i==0)
                        tckn = DERNumericString.getInstance(p);
                else if (i==1)
                        salt = ASN1OctetString.getInstance(p);
                i++;
            }
            
        } catch (Exception sw)
        {
            System.out.println("");
        }        
    }
    
}
