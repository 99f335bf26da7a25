package tr.com.quatevio.security.asn1.ess;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Attribute value that carries a single ContentIdentifier, registered under the content identifier
 * attribute OID.
 */
public class ContentIdentifierAttr
   extends ESSAttributeValue
{

   public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_contentIdentifier;
   private ContentIdentifier contentIdentifier;

   /**
    * Gets an instance of the ContentIdentifierAttr from the object
    * @param obj Object to be inspected 
    * @return An instance of ContentIdentifierAttr
    */
   public static ContentIdentifierAttr getInstance(Object obj)
   {
      // An existing instance is returned as is, not copied.
      if (obj instanceof ContentIdentifierAttr)
         return (ContentIdentifierAttr) obj;

      if (obj instanceof ContentIdentifier)
         return new ContentIdentifierAttr(ContentIdentifier.getInstance(obj));
      
      // A bare octet string is accepted too and wrapped through ContentIdentifier.getInstance. A
      // null argument reaches the throw and fails with a NullPointerException from getClass.
      if (obj instanceof ASN1OctetString)
         return new ContentIdentifierAttr(ContentIdentifier.getInstance(obj));

      throw new IllegalArgumentException(
         "Unknown type in ContentIdentifierAttr getInstance: " +
         obj.getClass().getName());
   }

   /**
    * Constructor 
    * @param contentIdentifier The value of the ContentIdentifier attribute 
    */
   public ContentIdentifierAttr(ContentIdentifier contentIdentifier)
   {
      this.contentIdentifier = contentIdentifier;
   }

   /**
    * Constructor
    * @param contentIdentifierBytes The bytes of the ContentIdentifier to be set.
    */
   public ContentIdentifierAttr(byte[] contentIdentifierBytes)
   {
      // The byte array goes straight to the ContentIdentifier constructor, so a null or empty
      // array is handled there.
      contentIdentifier = new ContentIdentifier(contentIdentifierBytes);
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
    * @return The string "ContentIdentifier"
    */
   public String getName()
   {
      return "ContentIdentifier";
   }
   
   /**
    * True if multiple instances of this kind of attributes may exist in a given
    * AttributeBlock. 
    * @return False, since this kind of attributes accepts only one instance in 
    * an AttributeBlock
    */
   public boolean multipleAllowed()
   {
      // At most one ContentIdentifier attribute is allowed in an attribute block.
      return false;
   }

   public String toString()
   {
      return getName();
   }
   
   /**
    * Returns the Der Object as contained in the AttributeValue structure 
    * @return The Der Object as contained in the AttributeValue structure 
    */
   public DERObject toASN1Object()
   {
      // Encodes as the inner ContentIdentifier itself, with no wrapping of its own.
      return contentIdentifier.toASN1Object();
   }
}
