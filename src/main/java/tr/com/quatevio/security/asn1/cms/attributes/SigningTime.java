/*
 * Wraps a signing time as a single-valued CMS attribute value under the PKCS#9 signing-time OID.
 * Every constructor stores one Time, built from a UTCTime, a GeneralizedTime, a Date, an existing
 * Time or the no-argument Time constructor. get reads it back as a Date, and toString and
 * toASN1Object both rely on it.
 */
package tr.com.quatevio.security.asn1.cms.attributes;

import java.util.Date;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERUTCTime;
import tr.com.quatevio.security.asn1.cms.Time;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;

public class SigningTime extends AttributeValue{

	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.pkcs_9_at_signingTime;
	
	Time signingTime;
	
	public static final int UTCTime = 0;
    public static final int GeneralizedTime = 1;

    
    public SigningTime(){
        signingTime = new Time();
    }

    public SigningTime(DERUTCTime time){
        signingTime = Time.getInstance(time);
    }

    public SigningTime(DERGeneralizedTime time) {
        signingTime = Time.getInstance(time);
    }

    public SigningTime(Date d){
        signingTime = new Time(d);
    }
    
    public SigningTime(Time t){
        signingTime = t;
    }
    
    /**
     * UTCTime and GeneralizedTime inputs are converted through Time.getInstance, and a Time is
     * wrapped directly. Any other type, including a SigningTime, throws IllegalArgumentException.
     */
    public static SigningTime getInstance(Object obj) {
        if (obj instanceof DERUTCTime)
            return new SigningTime((DERUTCTime)obj);
        
        if (obj instanceof DERGeneralizedTime)
            return new SigningTime((DERGeneralizedTime)obj);
        
        if (obj instanceof Time)
            return new SigningTime((Time)obj);
        
        throw new IllegalArgumentException(
        	 "unknown object in getInstance:" + obj.getClass().getName());
    }
	
	
	public String getName()
    {
		return "SigningTime";
    }

	public boolean multipleAllowed()
    {
        return false;
    }
    
	public DERObjectIdentifier getAttributeType()
    {
        return OID;
    }
	
	/**
	 * Uses the Date from get, so the text follows the Date's own formatting.
	 */
	public String toString(){
		return get().toString();
    }
	
	public Date get(){
		return signingTime==null ? null : signingTime.getDate();
	}

	public DERObject toASN1Object()
    {
        return signingTime.toASN1Object();
    }

	
}
