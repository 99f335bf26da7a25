package tr.com.quatevio.security.asn1.ess;

import java.math.BigInteger;
import java.security.Principal;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import tr.com.quatevio.security.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import tr.com.quatevio.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.x509.X509Name;
import tr.com.quatevio.security.asn1.x509.extensions.CRLNumber;
import tr.com.quatevio.security.jce.X509Principal;
import tr.com.quatevio.security.jce.provider.X509CRLObject;

/**
  <tt>CrlIdentifier ::= 
      SEQUENCE {crlissuer    Name,
      crlIssuedTime DateUtc,
      crlNumber      INTEGER OPTIONAL}</tt>

 */
public class CrlIdentifier
    extends ASN1Encodable
    implements tr.com.quatevio.security.asn1.x509.CRLIdentifier
{

   /**
    * The fields keep the order of the ASN.1 SEQUENCE, and toASN1Object writes them back in that
    * order.
    */
   private X509Name     crlissuer;
   private DERUTCTime   crlIssuedTime;
   private DERInteger   crlNumber;

   /**
    * Gets an instance of CrlIdentifier 
    * @param o An object to use to create the object from
    * @return An instance of CrlIdentifier 
    */
   public static CrlIdentifier getInstance(
      Object o)
   {
      // A null argument fails in the throw below with a NullPointerException.
      if (o instanceof CrlIdentifier)
      {
         return (CrlIdentifier) o;
      }
      else if (o instanceof ASN1Sequence)
      {
         return new CrlIdentifier((ASN1Sequence) o);
      }

      throw new IllegalArgumentException(
         "Unexpected class in CrlIdentifier getInstance() :" +
         o.getClass().getName());
   }

   /**
    * Constructor 
    * @param seq The sequence from which this object will be created
    */
   public CrlIdentifier(ASN1Sequence seq)
   {
      crlissuer = X509Name.getInstance(seq.getObjectAt(0));
      // The second element must be a UTCTime, otherwise the cast throws ClassCastException. A
      // GeneralizedTime is not accepted here.
      crlIssuedTime = (DERUTCTime) seq.getObjectAt(1);
      // Only a three-element sequence carries the optional crlNumber. Any elements after the third
      // are ignored.
      if (seq.size() == 3)
      {
         crlNumber = (DERInteger) seq.getObjectAt(2);
      }
   }

   /**
    * Constructor 
    * @param crl The X509CRLObject used to create the CrlIdentifier
    */
   public CrlIdentifier(X509CRLObject crl)
   {
      // The issuer DN is cast to X509Principal so it can be stored as an X509Name, so it must be
      // one.
      crlissuer = (X509Principal) crl.getIssuerDN();
      crlIssuedTime = new DERUTCTime(crl.getThisUpdate());
      // CRLNumber is an optional extension. Without it, crlNumber stays null and is left out of
      // the encoding.
      CRLNumber number = (CRLNumber) crl.getExtension(CRLNumber.oid);
      if (number != null)
      {
         crlNumber = new DERInteger(number.getCRLNumber());
      }
   }

   /**
    * Returns the Der Object of the sequence of CrlIdentifier 
    * @return The Der Object of the sequence of CrlIdentifier
    */
   public DERObject toASN1Object()
   {
      ASN1EncodableVector v = new ASN1EncodableVector();
      v.add(crlissuer);
      v.add(crlIssuedTime);

      if (crlNumber != null)
      {
         v.add(crlNumber);
      }

      return new DERSequence(v);
   }

   /**
    * Returns true if the CRL denoted by this object is the same as the CRL passed as the parameter
    * @param crl The X509CRLObject to compare with this object. 
    * @return True if the CRL denoted by this object is the same as the CRL passed as the parameter   
    */
   public boolean identifiesCrl(
      X509CRLObject crl)
   {
      // A match needs the same issuer and the same thisUpdate and, when a number is stored, the
      // same CRL number.
      Principal comparedCrlissuer = crl.getIssuerDN();
      if (!comparedCrlissuer.equals(crlissuer))
      {
         return false;
      }

      Date comparedCrlIssuedTime = crl.getThisUpdate();
      try
      {
         // Date.equals compares milliseconds. UTCTime keeps only whole seconds, so a CRL whose
         // thisUpdate has a sub-second part never matches.
         if (!comparedCrlIssuedTime.equals(crlIssuedTime.getDate()))
         {
            return false;
         }
      }
      catch (ParseException e)
      {
         return false;
      }

      // With no stored number, any CRL number is accepted, including none at all.
      if (crlNumber != null)
      {
         CRLNumber crlNumberExtension = (CRLNumber) crl.getExtension(CRLNumber.oid);
         if (crlNumberExtension == null)
         {
            return false;
         }

         if (!crlNumberExtension.getCRLNumber().equals(crlNumber.getValue()))
         {
            return false;
         }
      }

      return true;
   }
   
   /**
    * Gets the CRL issuer name
    * @return The CRL issuer name
    */
   public X509Name getCrlissuer()
   {
      return crlissuer;
   }
   
   /**
    * Gets the date the CRL was issued
    * @return The date the CRL was issued
    */
   public Date getCrlIssuedTime() throws ParseException
   {
      return crlIssuedTime.getDate();
   }
   
   /**
    * Gets the CRL number 
    * @return The CRL number
    */
   public BigInteger getCrlNumber()
   {
      // Returns null when the optional crlNumber was absent.
      if (crlNumber != null)
         return crlNumber.getValue();
      return null;
   }
   
}
