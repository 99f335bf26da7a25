package tr.com.quatevio.security.asn1.ess;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * Attribute value that wraps a single TimeStampToken for the ESC time-stamp attribute.
 */
public class ESCTimeStamp extends ESSAttributeValue
{
   
   public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_escTimeStamp;

   /**
    * A TimeStampToken
    */
   private TimeStampToken token;

   /**
    * The return type is Object, not ESCTimeStamp, so callers must cast. Unlike the other
    * getInstance methods, an existing ESCTimeStamp is not returned as is; it reaches the throw.
    */
   public static Object getInstance(Object obj)
   {
      if (obj instanceof TimeStampToken)
         return new ESCTimeStamp((TimeStampToken) obj);
      
      if (obj instanceof ASN1Sequence)
         return new ESCTimeStamp((ASN1Sequence) obj);
      
      // This message names ArchiveTimeStamp, not ESCTimeStamp.
      throw new IllegalArgumentException(
         "Unknown type in ArchiveTimeStamp getInstance: " +
         obj.getClass().getName());
   }

   /**
    * Constructor 
    * @param token The TimeStampToken attribute to be set
    */
   public ESCTimeStamp(TimeStampToken token)
   {
      this.token = token;
   }

   /**
    * Constructor 
    * @param token The DER Sequence to be converted to the TimeStampToken to be set
    */
   public ESCTimeStamp(ASN1Sequence token)
   {
      this.token = new TimeStampToken(token);
   }

   /**
    * Gets the object identifier of the attribute type
    * @return The object identifier of the attribute type
    */
   public DERObjectIdentifier getAttributeType()
   {
      return OID;
   }
   
   /**
    * Gets the name of the attribute
    * @return The string "ESCTimeStamp"
    */
   public String getName()
   {
      return "ESCTimeStamp";
   }
   
   /**
    * True if multiple instances of this kind of attributes may exist in a given
    * AttributeBlock. 
    * @return False, since this kind of attributes accepts only one instance in 
    * an AttributeBlock
    */
   public boolean multipleAllowed()
   {
      // Only one ESC time-stamp is allowed per attribute block.
      return false;
   }

   public String toString()
   {
      return getName();
   }
   
   public TimeStampToken getTimeStampToken()
   {
      return token;
   }
   
   /**
    * Returns the Der Object as contained in the AttributeValue structure 
    * @return The Der Object as contained in the AttributeValue structure 
    */
   public DERObject toASN1Object()
   {
      // Encodes as the token's own structure, with no extra wrapping.
      return token.toASN1Object();
   }
}
