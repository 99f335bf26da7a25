package tr.com.quatevio.security.asn1.ess;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * Single TimeStampToken attribute value for certificate and CRL timestamps, tied to its fixed OID.
 */
public class CertCrlTimeStamp extends ESSAttributeValue
{
    private TimeStampToken token;
    public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_certCRLTimestamp;
    
    /**
     * return a CertCrlTimeStamp object from the given object.
     * 
     * @param obj the object we want converted.
     * @exception IllegalArgumentException if the object cannot be converted.
     */
    public static Object getInstance(
        Object obj)
    {
        // A null argument fails with NullPointerException at the throw rather than
        // IllegalArgumentException.
        if (obj instanceof TimeStampToken)
        {
            return new CertCrlTimeStamp((TimeStampToken)obj);
        }
        else if (obj instanceof ASN1Sequence)
        {
            return new CertCrlTimeStamp((ASN1Sequence)obj);
        }

        throw new IllegalArgumentException("Unknown type in CertCrlTimeStamp getInstance: " + obj.getClass().getName());
    }

    public CertCrlTimeStamp(
        TimeStampToken token)
    {
        this.token = token;
    }

    public CertCrlTimeStamp(ASN1Sequence seq)
    {
        // The sequence must be the TimeStampToken's own encoding.
        this.token = new TimeStampToken(seq);
    }
    
    public DERObjectIdentifier getAttributeType()
    {
    	return OID;
    }

    public String getName() {
		return "CertCrlTimeStamp";
	}
    
    public boolean multipleAllowed() {
		// At most one value of this attribute is allowed.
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
     * @return a CertCrlTimeStamp representation.
     */    
    public DERObject toASN1Object()
    {
        return token.toASN1Object();
    }
}
