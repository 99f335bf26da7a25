/*
 * Decodes the DER bytes in data into kartSeriNumarasi and salt, accepting only an
 * application-specific outer object with tag 11 and taking its inner objects by position. Call
 * decode after construction; on a wrong tag it returns early, and on any exception it prints an
 * empty line, leaving unset fields null.
 */
package galsanor.ekkutils;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERApplicationSpecific;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERUTF8String;

public class Asn1KartSeriNumarasi {
         
    public DERUTF8String kartSeriNumarasi;
    public ASN1OctetString salt;
    public byte[] data;
    
    public Asn1KartSeriNumarasi(byte[] data)
    {
       this.data = data;      
    }
    
    
    public void decode()
    {
        try {
            ASN1InputStream bIn = new ASN1InputStream(this.data);
            DERApplicationSpecific obj = (DERApplicationSpecific)bIn.readObject();
            if (obj.getApplicationTag() != 11)
                    return;
       
            ASN1InputStream d = new ASN1InputStream(obj.getContents());            
            int i=0;
            DERObject p;
            
            while ((p=d.readObject())!=null)
            {
                // The first inner object is read as a UTF8 string and the second as an octet
                // string; extra ones are ignored.
                if (i==0)         
                    kartSeriNumarasi = DERUTF8String.getInstance(p);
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
