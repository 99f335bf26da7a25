/*
 * Wraps a time-stamp token as the value of a signature time-stamp attribute, keyed by a fixed OID
 * from the PKCS identifier table. Instances come from a parsed token or an ASN.1 sequence, either
 * directly or through getInstance. Encoding returns the token's own ASN.1 form unchanged.
 */
package tr.com.quatevio.security.asn1.smime.attributes;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

public class SignatureTimeStampToken extends AttributeValue {

	private TimeStampToken token;
	
	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_signatureTimeStampToken;
	
	
	/**
	 * Picks the constructor from the runtime type of o. Any other type, including null, ends in an
	 * exception.
	 */
	public static Object getInstance(DEREncodable o)
    {
        if(o instanceof TimeStampToken)
            return new SignatureTimeStampToken((TimeStampToken)o);                      

        if (o instanceof ASN1Sequence){
       	 	return new SignatureTimeStampToken((ASN1Sequence) o);
        }

        throw new IllegalArgumentException("unknown type in SignatureTimeStampToken getInstance: " +
       		 o.getClass().getName());
    }
	
	
	public SignatureTimeStampToken(TimeStampToken token){
		this.token = token;
		
	}
	/**
	 * Parses the sequence into a new token right away, so malformed input fails here rather than
	 * later.
	 */
	public SignatureTimeStampToken(ASN1Sequence token){
		this.token = new TimeStampToken(token);
	}
	
	@Override
	public DERObjectIdentifier getAttributeType() {
		return OID;
	}

	@Override
	public String getName() {
		return "SignatureTimeStampToken";
	}

	@Override
	public boolean multipleAllowed() {
		// Marks the attribute as single-valued. The factory accordingly keeps only element 0 of
		// the set.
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
		// Encodes as exactly the wrapped token.
		return token.toASN1Object();
	}

}
