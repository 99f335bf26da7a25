/*
 * Holds the CrlOcspRef entries of a complete-revocation-refs attribute and encodes them back as a
 * flat SEQUENCE. Entries are either parsed from a SEQUENCE, one per element through
 * CrlOcspRef.getInstance, or added by callers. Unlike the certificate reference list, adding never
 * checks for duplicates.
 */
package tr.com.quatevio.security.asn1.ess;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;

public class CompleteRevocationRefs extends ESSAttributeValue {

    public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_revocationRefs;
    /**
     * CompleteRevocationRefs ::= SEQUENCE OF CrlOcspRef
     */
    
    private List crlOcspRefs = new ArrayList();
    
    public static CompleteRevocationRefs getInstance(Object obj)
    {
        if (obj instanceof CompleteRevocationRefs)
        {
            return (CompleteRevocationRefs)obj;
        }
        else if (obj instanceof ASN1Sequence)
        {
            return new CompleteRevocationRefs((ASN1Sequence)obj);
        }
        else
        {
            throw new IllegalArgumentException("unknown object in 'CompleteRevocationRefs' getInstance() : "+obj.getClass().getName()+".");
        }
    }

    public CompleteRevocationRefs(){}
    
    public CrlOcspRef[] getCrlOcspRefs()
    {
    	// Returns null when the list is empty, so callers must check before indexing.
    	if (crlOcspRefs.size() == 0) return null;
    	
    	CrlOcspRef[] refs = new CrlOcspRef[crlOcspRefs.size()];
    	// The array is already sized to the list, so toArray fills it in place and the same array
    	// is returned.
    	crlOcspRefs.toArray(refs);
    	
    	return refs;
    }

    public void addCrlOcspRefs(CrlOcspRef[] refs)
    {
    	for (int i = 0; i < refs.length; i++) 
    	{
			addCrlOcspRef(refs[i]);
		}
    }
    
    public void addCrlOcspRef(CrlOcspRef ref)
    {
    	// The entry is appended even if an equal one is already present, so repeated calls encode
    	// repeated references.
    	crlOcspRefs.add(ref);
    }
    
    public CompleteRevocationRefs(ASN1Sequence seq)
    {
    	addRefFromSequence(seq);
    }
    
    private void addRefFromSequence(ASN1Sequence seq)
    {
        Enumeration  en = seq.getObjects();
        
        while (en.hasMoreElements()) 
        {
        	Object object = en.nextElement();
        	// Entries keep the order of the sequence elements, which is also the order
        	// toASN1Object writes them back in.
        	crlOcspRefs.add(CrlOcspRef.getInstance(object));
		}
    }
    
    public DERObjectIdentifier getAttributeType()
    {
    	return OID;
    }

    public String getName() 
    {
		return "CompleteRevocationRefs";
	}
    
    public boolean multipleAllowed()
    {
		return false;
	}
	
    public String toString() 
    {
    	return getName();
    }
	
    public DERObject toASN1Object()
    {
        DERSequence seq = new DERSequence();
        seq.addObjects(crlOcspRefs);
 
        return seq;
    }
	
}
