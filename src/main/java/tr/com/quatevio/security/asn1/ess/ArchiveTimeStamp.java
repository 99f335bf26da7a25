package tr.com.quatevio.security.asn1.ess;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * Attribute value that wraps a single TimeStampToken; the attribute type is fixed by OID and only
 * one value is allowed per attribute.
 */
public class ArchiveTimeStamp extends ESSAttributeValue
{
    private TimeStampToken token;
    public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_archiveTimestamp;
    
    /**
     * return an ArchiveTimeStamp object from the given object.
     * 
     * @param obj the object we want converted.
     * @exception IllegalArgumentException if the object cannot be converted.
     */
    public static Object getInstance(
        Object obj)
    {
        // A null argument reaches the throw below and fails with NullPointerException when the
        // class name is read, not IllegalArgumentException.
        if (obj instanceof TimeStampToken)
        {
            return new ArchiveTimeStamp((TimeStampToken)obj);
        }
        else if (obj instanceof ASN1Sequence)
        {
            return new ArchiveTimeStamp((ASN1Sequence)obj);
        }

        throw new IllegalArgumentException("Unknown type in ArchiveTimeStamp getInstance: " + obj.getClass().getName());
    }

    public ArchiveTimeStamp(
        TimeStampToken token)
    {
        this.token = token;
    }

    public ArchiveTimeStamp(ASN1Sequence seq)
    {
        // The sequence is parsed as a whole TimeStampToken, so the token's own encoding must be
        // passed, not an outer attribute wrapper.
        this.token = new TimeStampToken(seq);
    }
    
    public DERObjectIdentifier getAttributeType()
    {
    	return OID;
    }

    public String getName() {
		return "ArchiveTimeStamp";
	}
    
    public boolean multipleAllowed() {
		// Returning false tells callers that at most one value of this attribute may appear.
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
     * Return the ASN1 encoded representation of this structure -
     * note: this returns the ASN1 representation of the TimStampToken, this means it is not valid as
     * a signature timestamp attribute
     * 
     * @return an ArchiveTimeStamp representation.
     */    
    public DERObject toASN1Object()
    {
        return token.toASN1Object();
    }
}
