package tr.com.quatevio.security.asn1.ess;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.ess.ContentHints;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * A content hints attribute.
 * <p>
 * <pre>
 *    ContentHints ::= SEQUENCE {
 *      contentDescription UTF8String (SIZE (1..MAX)) OPTIONAL,
 *      contentType ContentType }
 * </pre>
 */
public class ContentHintsAttr
	extends ESSAttributeValue 
{
   public final static DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_contentHint;
	private ContentHints contentHints;
	/**
    * Return an ContentHintsAttr object from the given object.
    * 
    * It must either be an existing ContentHintsAttr, a ContentHints
    * or a ASN1Sequence.
    *
    * @param obj the object we want converted.
    * @exception IllegalArgumentException if the object cannot be converted.
    */
   public static ContentHintsAttr getInstance(
       Object obj)
   {
       // Accepts an existing instance, a ContentHints, or a sequence, and anything else throws; a
       // null argument fails with NullPointerException.
       if (obj instanceof ContentHintsAttr)
       {
           return (ContentHintsAttr)obj;
       }
       
       if (obj instanceof ContentHints)
       {
           return new ContentHintsAttr(ContentHints.getInstance(obj));
       }
       
       if (obj instanceof ASN1Sequence)
       {
           return new ContentHintsAttr(ContentHints.getInstance(obj));
       }
       throw new IllegalArgumentException("Unknown type in ContentHintsAttr getInstance: "
    		   + obj.getClass().getName());
   }
   
	/**
	 * The content description and the content type object identifier
	 * used to construct a new content hints attribute.
	 * @param contentDescription UTF8 String describing the content
	 * @param contentType Content identifier
	 */
	public ContentHintsAttr(
			String contentDescription,
			String contentType
	){
		// The description is optional, so null leaves it out of the encoding instead of writing an
		// empty string.
		if (contentDescription == null)
		{
			// contentType must be an OID in dotted form, for example "1.2.840.113549.1.7.1"; a
			// malformed string is rejected by the DERObjectIdentifier constructor.
			this.contentHints = new ContentHints(new DERObjectIdentifier(contentType));
		} else
		{
			this.contentHints =  new ContentHints(new DERObjectIdentifier(contentType), new DERUTF8String(contentDescription));
		}
	}
	
	/**
	 * ContentHints used to contruct a new content hints attribute
	 * @param contentHints ContentHints object
	 */
	public ContentHintsAttr(
			ContentHints contentHints
	){
		this.contentHints = contentHints;
	}
	
	/**
	 * Return the ContentHints object
	 * @return ContentHints
	 */
	public ContentHints getContentHints(){
		return this.contentHints;
	}
	
	/**
	 * Return the description contained in the ContentHits object
	 * @return Description
	 */
	public String getContentDescription(){
		// Returns null when the optional description is absent.
		if(this.contentHints.getContentDescription()!=null)
			return this.contentHints.getContentDescription().getString();		
		else 
			return null;
	 }
	
	/**
	 * Return the Object Identifer contained in the Content Hints attribute.
	 * @return Content type Oid 
	 */
	public String getContentType(){
		if(this.contentHints.getContentType()!=null)
			return this.contentHints.getContentType().getId();
		else 
			return null;
	}
	
    public DERObjectIdentifier getAttributeType()
    {
    	return OID;
    }

    public String getName() 
    {
		// The name is "ContentHints", not the class name.
		return "ContentHints";
	}

    public boolean multipleAllowed()
    {
		return false;
	}
    
    public String toString() 
    {
    	return getName();
    }
	
   /**
    * Return the ASN.1 DER encoding of this object - a ContentHints object
    * @return ASN.1 object ContentHints
    */
   public DERObject toASN1Object()
   {
       // Encodes only the inner ContentHints structure; the attribute OID is carried separately by
       // getAttributeType.
       return this.contentHints.toASN1Object();
   }

}
