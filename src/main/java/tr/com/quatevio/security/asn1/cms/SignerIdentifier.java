package tr.com.quatevio.security.asn1.cms;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERTaggedObject;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;

public class SignerIdentifier extends ASN1Encodable implements CertificateIdentifier
{
   private CertificateIdentifier id;

   /**
    * An octet string or [0]-tagged object is read as a subject key identifier, and a sequence as
    * issuer and serial number.
    */
   public SignerIdentifier(ASN1OctetString id)
   {
	   this.id = SubjectKeyIdentifier.getInstance(id);
   }

   public SignerIdentifier(IssuerAndSerialNumber id)
   {
       this.id = id;
   }
   
   public SignerIdentifier(SubjectKeyIdentifier id)
   {
       this.id = id;
   }

   public SignerIdentifier(ASN1TaggedObject id)
   {
       this.id  = SubjectKeyIdentifier.getInstance(id);
   }
   

   public SignerIdentifier(ASN1Sequence id)
   {
       this.id  = IssuerAndSerialNumber.getInstance(id);
   }

   /**
    * Return a SignerIdentifier object from the given object.
    * <p>
    * Accepted inputs:
    * <ul>
    *  <li> null &rarr; null
    *  <li> {@link SignerIdentifier} object
    *  <li> {@link ASN1OctetString} or {@link ASN1TaggedObject} holding a subject key identifier
    *  <li> {@link ASN1Sequence} holding an issuer and serial number
    * </ul>
    *
    * @param obj the object we want converted.
    * @exception IllegalArgumentException if the object cannot be converted.
    */
   public static SignerIdentifier getInstance(
       Object  obj)
   {
       if (obj == null || obj instanceof SignerIdentifier)
       {
           return (SignerIdentifier)obj;
       }
       else if (obj instanceof ASN1OctetString)
       {
           return new SignerIdentifier((ASN1OctetString)obj);
       }
       else if (obj instanceof ASN1TaggedObject)
       {
           return new SignerIdentifier((ASN1TaggedObject)obj);
       }
       else if (obj instanceof ASN1Sequence)
       {
           return new SignerIdentifier((ASN1Sequence)obj);
       }

       throw new IllegalArgumentException(
               "Illegal object in SignerIdentifier: " + obj.getClass().getName());
   }

   public CertificateIdentifier getId()
   {
       return id;
   }


   /**
    * Produce an object suitable for an ASN1OutputStream.
    * <pre>
    * SignerIdentifier ::= CHOICE {
    *     issuerAndSerialNumber IssuerAndSerialNumber,
    *     keyIdentifier [0] OCTET STRING
    * }
    * </pre>
    */
   @Override
   public DERObject toASN1Object()
   {
       // A subject key identifier is written as an implicit [0] tag so it is told apart from the
       // untagged issuer-and-serial sequence in the CHOICE.
       if (id instanceof SubjectKeyIdentifier)
       {
           return new DERTaggedObject(false, 0, (DEREncodable)id);
       }

       // Any other identifier must be an ASN1Encodable, or the cast throws.
       return ((ASN1Encodable) id).getDERObject();
   }
   
   /**
    * Certificate matching is passed to the held identifier.
    */
   public boolean identifiesCert(X509Certificate cert) {
	  return id.identifiesCert(cert); 
   }
}
