/*
 * Holds references to CRLs and OCSP responses, plus an optional third tagged element, as three
 * parts of one ASN.1 sequence. Parsing reads tagged elements and sorts them by tag number: 0 goes
 * to the CRL list, 1 to the OCSP list and 2 to otherRev. Encoding writes them back in that fixed
 * order 0, 1, 2, whatever order the input had. The add and get methods only hand off to the two
 * lists, so callers fill this object by adding entries and then call toASN1Object.
 */
package tr.com.quatevio.security.asn1.ess;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;

import org.bouncycastle.asn1.ASN1Encodable;
import tr.com.quatevio.security.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import tr.com.quatevio.security.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.jce.provider.X509CRLObject;

public class CrlOcspRef
    extends ASN1Encodable
{

   /**
    * Both lists start empty rather than null, so the add methods and toASN1Object work on a new
    * object and on a parsed sequence that lacks tag 0 or tag 1.
    */
   private CRLListID      crlids  = new CRLListID();
   private OcspListID     ocspids = new OcspListID();
   /**
    * Kept as the whole tagged object, tag included, so toASN1Object can write it back exactly as
    * read.
    */
   private ASN1TaggedObject  otherRev;

   public static CrlOcspRef getInstance(
      Object o)
   {
      if (o instanceof CrlOcspRef)
      {
         return (CrlOcspRef) o;
      }
      else if (o instanceof ASN1Sequence)
      {
         return new CrlOcspRef((ASN1Sequence) o);
      }

      throw new IllegalArgumentException("Unknown class in OcspListID getInstance ():"
                                         + o.getClass().getName());
   }

   public CrlOcspRef()
   {
   }

   public CrlOcspRef(
      ASN1Sequence seq)
   {
      for (int i = 0; i < seq.size(); i++)
      {
         // Each element must be a tagged object or the cast throws ClassCastException; tags other
         // than 0, 1 and 2 are skipped, and a repeated tag keeps the last one read.
         ASN1TaggedObject obj = (ASN1TaggedObject) seq.getObjectAt(i);

         switch (obj.getTagNo())
         {
            case 0:
               crlids = CRLListID.getInstance(obj);
               break;
            case 1:
               ocspids = OcspListID.getInstance(obj);
               break;
            case 2:
               otherRev = obj;
               break;
         }
      }


   }


   public DERObject toASN1Object()
   {
      ASN1EncodableVector v = new ASN1EncodableVector();

      // A list is written when it has entries or when its getInsertEmpty flag is set; with no CRLs
      // and the flag unset, tag 0 is left out entirely.
      if ((crlids.size() > 0) || crlids.getInsertEmpty())
      {
         // Explicit tagging wraps the encoded list inside the tag 0 element.
         v.add(new DERTaggedObject(true, 0, crlids));
      }

      if ((ocspids.size() > 0) || ocspids.getInsertEmpty())
      {
         v.add(new DERTaggedObject(true, 1, ocspids));
      }

      if (otherRev != null)
      {
         v.add(otherRev);
      }

      return new DERSequence(v);
   }

   
   /**
    * These overloads pass their arguments, hash algorithm included, straight to crlids, which
    * builds or stores each entry.
    */
   public void addCrlValidatedID(CrlValidatedID id)
   {
      crlids.addCrlValidatedID(id);
   }

   public void addCrlValidatedID(X509CRLObject crl, AlgorithmIdentifier hashAlgorithm) throws NoSuchAlgorithmException, NoSuchProviderException, CRLException
   {
      crlids.addCrlValidatedID(crl,hashAlgorithm);
   }

   public void addCrlValidatedID(X509CRLObject crl, String hashAlgorithm) throws NoSuchAlgorithmException, NoSuchProviderException, CRLException
   {
      crlids.addCrlValidatedID(crl,hashAlgorithm);
   }
   
   public void addCrlValidatedID(X509CRLObject crl) throws NoSuchAlgorithmException, NoSuchProviderException, CRLException
   {
      crlids.addCrlValidatedID(crl);
   }
   

   public void addCrlValidatedIDs(CrlValidatedID[] ids)
   {
      crlids.addCrlValidatedIDs(ids);
   }

   public CrlValidatedID[] getCrlValidatedIDs()
   {
      return crlids.getCrlValidatedIDs();
   }
   

   /**
    * The OCSP overloads likewise pass everything to ocspids.
    */
   public void addOcspResponsesID(BasicOCSPResponse resp,AlgorithmIdentifier hashAlgorithm) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, IOException
   {
      ocspids.addOcspResponsesID(resp,hashAlgorithm);
   }
   
   public void addOcspResponsesID(BasicOCSPResponse resp,String hashAlgorithm) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, IOException
   {
      ocspids.addOcspResponsesID(resp,hashAlgorithm);
   }
   
   public void addOcspResponsesID(BasicOCSPResponse resp) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, IOException
   {
      ocspids.addOcspResponsesID(resp);
   }
   
   public void addOcspResponsesID(OcspResponsesID id)
   {
      ocspids.addOcspResponsesID(id);
   }

   public void addOcspResponsesIDs(OcspResponsesID[] ids)
   {
      ocspids.addOcspResponsesIDs(ids);
   }

   public OcspResponsesID[] getOcspResponsesIDs()
   {
      return ocspids.getOcspResponsesIDs();
   }

   public void addEmptyResponseID()
   {
      ocspids.addEmptyResponseID();
   }
   
   
}
