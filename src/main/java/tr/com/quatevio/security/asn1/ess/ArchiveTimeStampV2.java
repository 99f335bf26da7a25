package tr.com.quatevio.security.asn1.ess;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * Same shape as ArchiveTimeStamp but bound to the V2 archive timestamp OID; the two are separate
 * attribute types.
 */
public class ArchiveTimeStampV2 extends ESSAttributeValue
{
    private TimeStampToken token;
    public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_archiveTimestampV2;
    
    /**
     * return an ArchiveTimeStampV2 object from the given object.
     * 
     * @param obj the object we want converted.
     * @exception IllegalArgumentException if the object cannot be converted.
     */
    public static Object getInstance(
        Object obj)
    {
        // A null argument reaches the throw and fails with NullPointerException rather than
        // IllegalArgumentException.
        if (obj instanceof TimeStampToken)
        {
            return new ArchiveTimeStampV2((TimeStampToken)obj);
        }
        else if (obj instanceof ASN1Sequence)
        {
            return new ArchiveTimeStampV2((ASN1Sequence)obj);
        }

        // The message names ArchiveTimeStamp, not the V2 class, so it cannot tell the two apart.
        throw new IllegalArgumentException("Unknown type in ArchiveTimeStamp getInstance: " + obj.getClass().getName());
    }

    public ArchiveTimeStampV2(
        TimeStampToken token)
    {
        this.token = token;
    }

    public ArchiveTimeStampV2(ASN1Sequence seq)
    {
        // The sequence must be the TimeStampToken's own encoding.
        this.token = new TimeStampToken(seq);
    }
    
    public DERObjectIdentifier getAttributeType()
    {
    	return OID;
    }

    public String getName() {
		return "ArchiveTimeStampV2";
	}
    
    public boolean multipleAllowed() {
		// Only a single V2 archive timestamp value is allowed per attribute.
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
     * @return an ArchiveTimeStampV2 representation.
     */    
    public DERObject toASN1Object()
    {
        return token.toASN1Object();
    }    
}
