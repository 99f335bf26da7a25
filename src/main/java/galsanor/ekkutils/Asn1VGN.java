/*
 * Decodes the DER bytes in data into seventeen octet-string fields. decode accepts an outer
 * application-specific object with tag 2 and assigns its inner objects, in order, to the ozet
 * fields. Call decode after construction, then read the fields directly. Assignment stops after
 * index 16, and a short sequence leaves the trailing fields null.
 */
package galsanor.ekkutils;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERApplicationSpecific;
import org.bouncycastle.asn1.DERObject;

public class Asn1VGN {
 
   /**
    * Filled from inner positions 0 to 14 as ozetVG1 to ozetVG15, so each field number is its
    * position plus one.
    */
   public ASN1OctetString ozetVG1;    
   public ASN1OctetString ozetVG2;    
   public ASN1OctetString ozetVG3;    
   public ASN1OctetString ozetVG4;    
   public ASN1OctetString ozetVG5;    
   public ASN1OctetString ozetVG6;    
   public ASN1OctetString ozetVG7;    
   public ASN1OctetString ozetVG8;    
   public ASN1OctetString ozetVG9;    
   public ASN1OctetString ozetVG10;    
   public ASN1OctetString ozetVG11;    
   public ASN1OctetString ozetVG12;   
   public ASN1OctetString ozetVG13;    
   public ASN1OctetString ozetVG14;    
   public ASN1OctetString ozetVG15;   
   /**
    * Position 15 goes to ozetGDO, which sits between ozetVG15 and ozetVG16 in the encoded order.
    */
   public ASN1OctetString ozetGDO;   
   /**
    * Position 16 is the last one read; anything after it is consumed by the loop but discarded.
    */
   public ASN1OctetString ozetVG16; 
   public byte[] data;
    
    public Asn1VGN(byte[] data)
    {
       this.data = data;      
    }
    
    public void decode()
    {
        try {
            ASN1InputStream bIn = new ASN1InputStream(this.data);
            DERApplicationSpecific obj = (DERApplicationSpecific)bIn.readObject();
            // Asn1AdiVeSoyadi checks the same tag 2, so the tag alone does not separate the two
            // layouts.
            if (obj.getApplicationTag() != 2)
                    return;
         
            ASN1InputStream d = new ASN1InputStream(obj.getContents());
            int i=0;
            DERObject p;
            // For example, a sequence of five octet strings fills ozetVG1 to ozetVG5 and leaves
            // the other twelve fields null.
            while ((p=d.readObject())!=null)
            {
                 if (i==0) 
                        ozetVG1 = ASN1OctetString.getInstance(p);
                 else if (i==1)
                        ozetVG2 = ASN1OctetString.getInstance(p);
                 else if (i==2)
                        ozetVG3 = ASN1OctetString.getInstance(p);
                 else if (i==3)
                        ozetVG4 = ASN1OctetString.getInstance(p);
                 else if (i==4)
                        ozetVG5 = ASN1OctetString.getInstance(p);
                 else if (i==5)
                        ozetVG6 = ASN1OctetString.getInstance(p);
                 else if (i==6)
                        ozetVG7 = ASN1OctetString.getInstance(p);
                 else if (i==7)
                        ozetVG8 = ASN1OctetString.getInstance(p);
                 else if (i==8)
                        ozetVG9 = ASN1OctetString.getInstance(p);
                 else if (i==9)
                        ozetVG10 = ASN1OctetString.getInstance(p);
                 else if (i==10)
                        ozetVG11 = ASN1OctetString.getInstance(p);
                 else if (i==11)
                        ozetVG12 = ASN1OctetString.getInstance(p);                 
                 else if (i==12)
                        ozetVG13 = ASN1OctetString.getInstance(p);
                 else if (i==13)
                        ozetVG14 = ASN1OctetString.getInstance(p);
                 else if (i==14)
                        ozetVG15 = ASN1OctetString.getInstance(p);
                 else if (i==15)
                        ozetGDO = ASN1OctetString.getInstance(p);
                 else if (i==16)
                        ozetVG16= ASN1OctetString.getInstance(p);           
                 i++;
            }
            
        } catch (Exception sw)
        {
            // A failure partway through the loop keeps every field assigned before the failing
            // element.
            System.out.println("");
        }        
    }

}
