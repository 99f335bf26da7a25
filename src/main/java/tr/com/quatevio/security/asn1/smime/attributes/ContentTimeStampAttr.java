/*
 * Holds one time-stamp token as the value of a content time-stamp attribute, which is identified
 * by a fixed OID from the PKCS identifier table. The token can come from an already parsed token,
 * from an ASN.1 sequence, or from raw encoded bytes. Its ASN.1 form is the token's own encoding,
 * so writing the attribute out just re-emits the wrapped token.
 */
package tr.com.quatevio.security.asn1.smime.attributes;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

public class ContentTimeStampAttr 
	extends AttributeValue
{
	 /**
	  * The attribute factory compares incoming attribute OIDs against this constant to route their
	  * values here.
	  */
	 public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_contentTimestamp;
	 
	 private TimeStampToken token;
	 
	 /**
	  * Accepts a {@link tr.com.quatevio.security.asn1.tsp.TimeStampToken} or an
	  * {@link tr.com.quatevio.security.asn1.ASN1Sequence} encoding one.
	  * @exception IllegalArgumentException if the object cannot be converted.
	  */
	 public static Object getInstance(DEREncodable o)
     {
         // The token check comes before the sequence check. A null argument fails both checks and
         // then throws a NullPointerException while the message is built.
         if(o instanceof TimeStampToken)
         	return new ContentTimeStampAttr((TimeStampToken)o);                      

         if (o instanceof ASN1Sequence){
        	 return new ContentTimeStampAttr((ASN1Sequence) o);
         }

         throw new IllegalArgumentException("unknown type in SignatureTimeStampToken getInstance: " +
        		 o.getClass().getName());
     }
	 
	 public ContentTimeStampAttr(TimeStampToken token){
		 this.token = token;
	 }
	 
	 public ContentTimeStampAttr(ASN1Sequence token){
		 this.token=new TimeStampToken(token);
	 }
	 
	 /**
	  * Any failure while parsing the bytes comes back as an IllegalArgumentException, with the
	  * original exception kept as its cause.
	  */
	 public ContentTimeStampAttr(byte[] timeStampTokenBytes){
		try {
			this.token = new TimeStampToken(timeStampTokenBytes);
		} catch (Exception exp){
			throw new IllegalArgumentException("Could not parse timestamp token bytes", exp);
		}		
	 }

	@Override
	public DERObjectIdentifier getAttributeType() {
		return OID;
	}

	@Override
	public String getName() {
		return "ContentTimeStampToken";
	}

	@Override
	public boolean multipleAllowed() {
		// Declares that this attribute takes a single value. The factory reads only the first
		// element of its value set.
		return false;
	}

	@Override
	public String toString() {
		return getName();
	}

	public TimeStampToken getTimeStampToken() {
		return token;
	}

	@Override
	public DERObject toASN1Object() {
		// Delegates encoding to the token, so this wrapper adds no tag or structure of its own.
		return token.toASN1Object();
	}

}
