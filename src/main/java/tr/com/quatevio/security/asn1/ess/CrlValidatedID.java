package tr.com.quatevio.security.asn1.ess;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;

import tr.com.quatevio.eimza.security.SecurityProvider;
import org.bouncycastle.asn1.ASN1Encodable;
import tr.com.quatevio.security.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import tr.com.quatevio.security.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import tr.com.quatevio.security.jce.provider.X509CRLObject;
import org.bouncycastle.util.Arrays;
import tr.com.quatevio.security.util.CMSHelper;

/**
 CrlValidatedID ::=   
    SEQUENCE {
       crlHash        AttCertHash, 
       crlIdentifier  CRLIdentifier OPTIONAL 
       }
 * 
 * Certificate Hash ::= 
 *    CHOICE {
 *       shaHash        ShortHash,        (SHA1 HASH IN OCTET STRING) 
 *       sha256Hash     GeneralHash       (Sha256 hash in a DigestInfo structure)
 *
 *
 */
public class CrlValidatedID
    extends ASN1Encodable
    implements tr.com.quatevio.security.asn1.x509.CRLIdentifier
{

   private ASN1Encodable crlHash;
   private CrlIdentifier crlIdentifier;

   /**
    * Gets an instance of A CrlValidatedID object
    * @param o Object to use to create a CrlValidatedID object.
    * @return INstance of A CrlValidatedID object
    */
   public static CrlValidatedID getInstance(Object o)
   {
      if (o instanceof CrlValidatedID)
      {
         return (CrlValidatedID) o;
      }
      else if (o instanceof ASN1Sequence)
      {
         return new CrlValidatedID((ASN1Sequence) o);
      }

      throw new IllegalArgumentException(
         "Unknown class in CrlvalidatedID getInstance(): " + 
         o.getClass().getName());
   }

   /**
    * Constructor 
    * @param seq The seq from which this object will be constructed.
    */
   public CrlValidatedID(ASN1Sequence seq)
   {
      Object element = seq.getObjectAt(0);
      // A SEQUENCE as the first element is read as a DigestInfo, and an OCTET STRING is kept raw.
      // With any other type crlHash stays null.
      if (element instanceof ASN1Sequence)
         crlHash = DigestInfo.getInstance(element);
      
      if (element instanceof ASN1OctetString)
         crlHash = (ASN1OctetString) element;
      
      // A second element is the optional CrlIdentifier.
      if (seq.size() > 1)
         crlIdentifier = CrlIdentifier.getInstance(seq.getObjectAt(1));
      else if (element instanceof ASN1Sequence)
      {
         // With only one element, the code looks for an identifier inside the first element. A
         // DigestInfo digest (an OCTET STRING) is not taken as an identifier.
         ASN1Sequence child = (ASN1Sequence) seq.getObjectAt(0);
         if (child.size() > 1 && !(child.getObjectAt(1) instanceof ASN1OctetString))
            crlIdentifier = CrlIdentifier.getInstance(child.getObjectAt(1));
      }
   }
   
   /**
    * Constructor 
    * @param crl The CRL used to construct this object
    * @throws java.security.NoSuchAlgorithmException If the algorithm cannot be found
    * @throws java.security.NoSuchProviderException If the provider can not be found
    * @throws java.security.cert.CRLException if any problem occurs
    */
   public CrlValidatedID(X509CRLObject crl) throws NoSuchAlgorithmException, NoSuchProviderException, CRLException
   {
      // Defaults to SHA-1 with explicit NULL parameters.
      this(crl,new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid("SHA1"),new DERNull()));
   }
   
   
   /**
    * Constructor 
    * @param crl The CRL used to construct this object
    * @throws java.security.NoSuchAlgorithmException If the algorithm cannot be found
    * @throws java.security.NoSuchProviderException If the provider can not be found
    * @throws java.security.cert.CRLException if any problem occurs
    */
   public CrlValidatedID(X509CRLObject crl,String hashAlgorithm) throws NoSuchAlgorithmException, NoSuchProviderException, CRLException
   {
      // Unlike the default constructor, this AlgorithmIdentifier is built with no NULL parameters,
      // so the encoded hash algorithm can differ for the same digest.
      AlgorithmIdentifier hashAlgorithmid = new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid(hashAlgorithm));
      this.setValues(crl, hashAlgorithmid);
   }
   
   /**
    * Constructor 
    * @param crl The CRL used to construct this object
    * @throws java.security.NoSuchAlgorithmException If the algorithm cannot be found
    * @throws java.security.NoSuchProviderException If the provider can not be found
    * @throws java.security.cert.CRLException if any problem occurs
    */
   public CrlValidatedID(X509CRLObject crl, AlgorithmIdentifier hashAlgorithm) throws NoSuchAlgorithmException, NoSuchProviderException, CRLException
   {
      setValues(crl, hashAlgorithm);
   }
   
   /**
    * Sets the values CRLIdentifier of this object
    * @param crl The CRL from which this object will be constructed
    * @param hashAlgorithm The message has alorithm to be used
    * @throws java.security.NoSuchAlgorithmException If a no such algorithm exception occurs
    * @throws java.security.NoSuchProviderException If no such provider exists
    * @throws java.security.cert.CRLException If any problem occurs
    */
   private void setValues(X509CRLObject crl, AlgorithmIdentifier hashAlgorithm) throws NoSuchAlgorithmException, NoSuchProviderException, CRLException
   {
      // Hashes the full DER encoding of the CRL, then builds the identifier from the same CRL.
      crlHash = new DigestInfo(hashAlgorithm, 
         SecurityProvider.getSecurityProvider().getHash(hashAlgorithm,crl.getEncoded()));
      crlIdentifier = new CrlIdentifier(crl);
   }
   
   /**
    * Gets the hash of a given CRL
    * @return The hash of a given CRL
    */
   public byte[] getCertHash()
   {
      // A raw octet string holds the digest bytes directly.
      if (crlHash instanceof ASN1OctetString)
         return ((ASN1OctetString) crlHash).getOctets();
      return DigestInfo.getInstance(crlHash).getDigest();
   }

   /**
    * Gets the object identifier for the hash algorithm. 
    * @return The object identifier for the hash algorithm.
    */
   public AlgorithmIdentifier getHashAlgorithm()
   {
      // The raw octet string form carries no algorithm, so SHA-1 is assumed.
      if (crlHash instanceof ASN1OctetString)
         return new AlgorithmIdentifier(CMSHelper.INSTANCE.getDigestAlgorithmOid("SHA1"));
      // Casts where getCertHash uses getInstance, so crlHash must really be a DigestInfo here.
      return ((DigestInfo)crlHash).getAlgorithmId();
   }
   
   /**
    * Gets the der object representing the ASN1Sequence for Crl Validated Id 
    * @return The der object of the ASN1 Sequence for Crl Validated Id
    */
   public DERObject toASN1Object()
   {
      ASN1EncodableVector v = new ASN1EncodableVector();
      v.add(crlHash);
      if (crlIdentifier != null)
      {
         v.add(crlIdentifier);
      }
      return new DERSequence(v);
   }

   /**
    * Checks if this object represents a given CRL.
    * @param crl The CRL to check
    * @return True if this object represents the CRL in question. False otherwise.
    */
   public boolean identifiesCrl(X509CRLObject crl)
   {
      byte[] hash = null;
      try
      {
         // Any failure leaves hash null, so areEqual sees one null argument and the method reports
         // no match instead of throwing.
         hash = SecurityProvider.getSecurityProvider().getHash(getHashAlgorithm(), crl.getEncoded());
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return Arrays.areEqual(getCertHash(), hash);
   }

   /**
    * Gets the crl identifier object. 
    * @return The crl identifier object
    */
   public CrlIdentifier getCrlIdentifier()
   {
      return crlIdentifier;
   }
}
