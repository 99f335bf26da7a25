/*
 * Keeps an ordered list of OtherCertID references for a complete-certificate-refs attribute and
 * encodes it as one flat SEQUENCE. References come either from parsing a sequence, where each
 * element goes through OtherCertID.getInstance, or from the constructors and add methods. Those
 * turn X509CertificateObject values into OtherCertID entries and skip any reference already in the
 * list. getCertificateReferences, size and toASN1Object all read the same list.
 */
package tr.com.quatevio.security.asn1.ess;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

public class CompleteCertificateRefs extends ESSAttributeValue {

    public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_certificateRefs;

    /**
     * The complete certificate refs contain an other certID for each certificate used to 
     * validate a signature.
     */
    private List otherCertIDs;
    
    public static CompleteCertificateRefs getInstance(Object obj)
    {
        // An existing instance is returned unchanged. A null argument throws NullPointerException
        // from obj.getClass() in the else branch.
        if (obj instanceof CompleteCertificateRefs)
        {
            return (CompleteCertificateRefs)obj;
        }
        else if (obj instanceof ASN1Sequence)
        {
            return new CompleteCertificateRefs((ASN1Sequence)obj);
        }
        else
        {
            throw new IllegalArgumentException(
                "unknown object in 'CompleteCertificateRefs' factory : "
                    +obj.getClass().getName()+".");
        }
    }

	/**
	 * The field has no initializer, so every constructor creates the list itself. A new
	 * constructor must do the same, or the later add, size and encode calls throw
	 * NullPointerException.
	 */
	public CompleteCertificateRefs() {
		otherCertIDs = new ArrayList();
	}

	public CompleteCertificateRefs(X509CertificateObject[] ids) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
		otherCertIDs = new ArrayList();
        addReferences(ids);
	}

	public CompleteCertificateRefs(X509CertificateObject id) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
	    otherCertIDs = new ArrayList();
        addReference(id);
    }

	public CompleteCertificateRefs(OtherCertID[] ids) {
		otherCertIDs = new ArrayList();
        addReferences(ids);
	}

	public CompleteCertificateRefs(OtherCertID id) {
	    otherCertIDs = new ArrayList();
        addReference(id);
	}
	
    public CompleteCertificateRefs(ASN1Sequence seq)
    {
    	otherCertIDs = new ArrayList();
        Enumeration en = seq.getObjects();
        
        while (en.hasMoreElements()) 
        {
			// Parsed elements are appended without the duplicate check that addReference applies,
			// so a sequence holding the same reference twice keeps both.
			otherCertIDs.add(OtherCertID.getInstance(en.nextElement()));
		}
    }
    
    public OtherCertID[] getCertificateReferences()
    {
    	int count = otherCertIDs.size();
    	
    	// Returns null, not an empty array, when there are no references.
    	if (count == 0) return null;
    	
    	OtherCertID[] refs = new OtherCertID[count];

        int i = 0;
        Iterator iter = this.otherCertIDs.iterator();
        while (iter.hasNext())
        {
        	OtherCertID oid = (OtherCertID)iter.next();
            refs[i++] = oid;
        }	
        return refs;
    }
    
    public void addReference(X509CertificateObject id) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException
    {
        addReference(new OtherCertID(id));
    }
    
    public void addReferences(X509CertificateObject[] ids) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException
    {
    	for (int i = 0; i < ids.length; i++) {
    		// Each certificate is wrapped in an OtherCertID and passed through addReference, so
    		// duplicates are skipped here too. If an exception is thrown partway, the certificates
    		// already processed stay in the list.
    		addReference(new OtherCertID(ids[i]));
		}
    }
    
    public void addReference(OtherCertID id)
    {
    	// Equality is decided by OtherCertID's equals, through List.contains.
    	if (!otherCertIDs.contains(id))
    		otherCertIDs.add(id);
    }

    public void addReferences(OtherCertID ids[])
    {
    	for (int i = 0; i < ids.length; i++) 
    	{
    		addReference(ids[i]);
		}
    }
    
    public int size()
    {
    	return otherCertIDs.size();
    }
  
    public DERObjectIdentifier getAttributeType()
    {
    	return OID;
    }

    public String getName() 
    {
		return "CompleteCertificateRefs";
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
        seq.addObjects(otherCertIDs);
        return seq;
    }
}
