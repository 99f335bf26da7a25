/*
 * Decodes the DER bytes in data into adi, soyadi and salt. decode reads one top-level object,
 * requires it to be application-specific with tag 2, and then reads its contents as a run of
 * objects assigned by position. Construct with the bytes, call decode once, then read the public
 * fields; any field whose element is absent stays null.
 */
package galsanor.ekkutils;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERApplicationSpecific;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERUTF8String;

public class Asn1AdiVeSoyadi {
    public DERUTF8String adi;
    public DERUTF8String soyadi;
    public ASN1OctetString salt;
    public byte[] data;
    
    public Asn1AdiVeSoyadi(byte[] data)
    {
       this.data = data;      
    }
    public void decode()
    {
        try {
            ASN1InputStream bIn = new ASN1InputStream(this.data);
            DERApplicationSpecific obj = (DERApplicationSpecific)bIn.readObject();
            if (obj.getApplicationTag() != 2)
                    return;
         
            ASN1InputStream d = new ASN1InputStream(obj.getContents());
            int i=0;
            DERObject p;            
            while ((p=d.readObject())!=null)
            {
                // Positions 0, 1 and 2 map to adi, soyadi and salt; later elements are read but
                // skipped.
                if (i==0)
                        adi = DERUTF8String.getInstance(p);
                else if (i==1)
                        soyadi = DERUTF8String.getInstance(p);
                else if (i==2)
                        salt = ASN1OctetString.getInstance(p);
                i++;
            }
            
        } catch (Exception sw)
        {
            System.out.println("");
        }
        
    }
}
