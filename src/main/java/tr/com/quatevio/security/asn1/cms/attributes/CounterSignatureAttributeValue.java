/*
 * Carries a CounterSignature as a single-valued CMS attribute value under the PKCS#9
 * countersignature OID. The value comes from an existing CounterSignature or is parsed from an
 * ASN.1 sequence through CounterSignature.getInstance. Encoding delegates entirely to that
 * object's toASN1Object.
 */
package tr.com.quatevio.security.asn1.cms.attributes;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.cms.CounterSignature;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;

public class CounterSignatureAttributeValue extends AttributeValue{

	public static final DERObjectIdentifier OID =  PKCSObjectIdentifiers.pkcs_9_at_counterSignature;
	
	
	private CounterSignature counterSignature;
    
    /**
     * Accepts an instance of this class, a CounterSignature, or an ASN.1 sequence, checked in that
     * order; any other type throws IllegalArgumentException naming its class.
     */
    public static CounterSignatureAttributeValue getInstance(
            Object  o)
    {
        if (o instanceof CounterSignatureAttributeValue)
        {
            return (CounterSignatureAttributeValue)o;
        }
        else if (o instanceof CounterSignature)
        {
            return new CounterSignatureAttributeValue((CounterSignature)o);
        }
        else if (o instanceof ASN1Sequence)
        {
            return new CounterSignatureAttributeValue((ASN1Sequence)o);
        }

        throw new IllegalArgumentException(
                "unknown object in getInstance:" + o.getClass().getName());
    }


    public CounterSignatureAttributeValue(
    		CounterSignature counterSignature)
    {
        this.counterSignature = counterSignature;
    }


    public CounterSignatureAttributeValue(
    		ASN1Sequence obj)
    {
        counterSignature = CounterSignature.getInstance(obj);
    }


    public CounterSignature getCounterSignature()
    {
        return counterSignature;
    }

    
    /**
     * Shares its text with toString, so changing one changes the attribute name too.
     */
    public String getName()
    {
    	return toString();
    }

    public boolean multipleAllowed()
    {
        return false;
    }
    
    
	public String toString()
    {
		return "CounterSignatureAttributeValue";
    }
    
	/**
	 * Encoding is delegated to the counter signature field, so that field must be set before this
	 * is called.
	 */
	public DERObject toASN1Object()
    {
        return counterSignature.toASN1Object();
    }


	@Override
	public DERObjectIdentifier getAttributeType() {

		return OID;
	}
}
