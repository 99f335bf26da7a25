/*
 * Models the signature-policy-identifier attribute value under the id_aa_ets_sigPolicyId OID, and
 * it is always single-valued. Every path ends in one SignaturePolicyId field, which is passed in,
 * parsed from an ASN.1 sequence, or built from a policy OID string, a digest algorithm OID string
 * and the policy hash, with an optional single URI qualifier. Encoding and toString both read that
 * field, so they require it to be set.
 */
package tr.com.quatevio.security.asn1.cms.attributes;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.cms.SigPolicyQualifierInfo;
import tr.com.quatevio.security.asn1.cms.SignaturePolicyId;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

public class SignaturePolicyIdentifierAttr extends AttributeValue{

	/**
	 * OID
	 */
	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_sigPolicyId;
	
	private SignaturePolicyId signaturePolicyId;
    
	/**
	 * Delayed factory pattern.
	 * 
	 * @param o The object.
	 * @return This type, or null for a DERNull.
	 */
    public static SignaturePolicyIdentifierAttr getInstance(
            Object  o)
    {
        // Callers must test the result for null because of the DERNull branch. A SignaturePolicyId
        // is wrapped directly, a sequence is parsed first, and every other type throws
        // IllegalArgumentException.
        if (o instanceof SignaturePolicyId)
        {
            return new SignaturePolicyIdentifierAttr((SignaturePolicyId)o);
        }
        else if (o instanceof ASN1Sequence)
        {
            return new SignaturePolicyIdentifierAttr(SignaturePolicyId.getInstance(o));
        }
        else if(o instanceof DERNull){
        	return null;
        }

        throw new IllegalArgumentException(
                "unknown object in getInstance:" + o.getClass().getName());
    }


    public SignaturePolicyIdentifierAttr(
    		SignaturePolicyId signaturePolicyId)
    {
        this.signaturePolicyId = signaturePolicyId;
    }


    /**
     * 
     * @param id policy OID
     * @param hashID digest algorithm OID
     * @param hashValue policy hash value
     */
    public SignaturePolicyIdentifierAttr(String id, String hashID, byte[] hashValue)
    {
        // The dotted OID strings are turned into identifier and algorithm objects here, and the
        // hash bytes go into a DigestInfo that pairs them with that algorithm.
        DERObjectIdentifier sigPolicyId = new DERObjectIdentifier(id);
        DigestInfo sigPolicyHash = new DigestInfo(new AlgorithmIdentifier(hashID), hashValue);
        this.signaturePolicyId = new SignaturePolicyId(sigPolicyId, sigPolicyHash);
    }

    /**
     * 
     * @param id policy OID
     * @param HashAlg digest algorithm OID
     * @param hashValue policy hash value
     * @param sPurl policy URI qualifier
     */
    public SignaturePolicyIdentifierAttr(String id, String HashAlg, byte[] hashValue,
            String sPurl)
    {    	
    	
    	
        DERObjectIdentifier sigPolicyId = new DERObjectIdentifier(id);
        DigestInfo sigPolicyHash = new DigestInfo(new AlgorithmIdentifier(HashAlg), hashValue);
        // The URI becomes the sole entry in the qualifier array, so this form always carries
        // exactly one qualifier.
        SigPolicyQualifierInfo qInfo = new SigPolicyQualifierInfo(sPurl);
        this.signaturePolicyId = new SignaturePolicyId(sigPolicyId, sigPolicyHash, new SigPolicyQualifierInfo[]{qInfo});
    }


    public SignaturePolicyId getSignaturePolicyId()
    {
        return signaturePolicyId;
    }



	@Override
	public DERObjectIdentifier getAttributeType() {
		
		return OID;
	}
    
	public String getName()
    {
		return "SignaturePolicyIdentifier";
    }

	public boolean multipleAllowed()
    {
        return false;
    }
   
	public String toString()
    {
		// Prints only the policy OID after the "Id: " prefix, leaving out the hash and any
		// qualifiers.
		return "Id: "+signaturePolicyId.getSigPolicyId().toString();
    }

	public DERObject toASN1Object()
    {
        return signaturePolicyId.toASN1Object();
    }

	
	
}
