/*
 * Holds a list of CrlValidatedID entries and converts it to and from an ASN.1 structure in which
 * that list sits inside an outer SEQUENCE. Entries come either from parsing (getInstance, or the
 * sequence and tagged constructors) or from the add methods, which build an entry from a CRL
 * object and skip any entry already present. toASN1Object writes the same outer wrapping that
 * parsing strips off. getInsertEmpty reports whether a parsed inner list had no elements.
 */
package tr.com.quatevio.security.asn1.ess;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import tr.com.quatevio.security.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.jce.provider.X509CRLObject;

public class CRLListID extends ASN1Encodable 
{
	private List crlValidatedIDs = new ArrayList();

    /**
     * return a CRLListID object from the given object.
     * 
     * @param obj the object we want converted.
     * @exception IllegalArgumentException if the object cannot be converted.
     */
    public static CRLListID getInstance(
        Object  obj)
    {
        // An existing instance is returned as is. A null argument reaches the else branch, where
        // obj.getClass() throws NullPointerException instead of IllegalArgumentException.
        if (obj instanceof CRLListID)
        {
            return (CRLListID)obj;
        }
        else if (obj instanceof ASN1Sequence)         
        {
            return new CRLListID((ASN1Sequence)obj);
        }
        else if (obj instanceof ASN1TaggedObject)
        {
        	return new CRLListID((ASN1TaggedObject)obj);
        }
        else
        {
        	throw new IllegalArgumentException("Unknown class in CRLListID getInstance() :" + obj.getClass().getName());
        }
    }

	    

    /**
     * <pre>
     *    CRLListID ::= SEQUENCE {
     *       crls     SEQUENCE OF CrlValidatedID
     *    }
     * </pre>
     */
	public CRLListID()
	{
		
	}
	
	public CRLListID(
			ASN1Sequence seq) 
	{
		addCrlValidatedIDsFromSequnce(seq);
	}
	
    /**
     * Builds the list from an explicitly tagged sequence.
     * 
     * @param taggedObject the tagged CRLListID sequence.
     */
    public CRLListID(
    		ASN1TaggedObject taggedObject)
    {
    	// The tag is read as explicit, so the sequence carried inside the tag goes to the sequence
    	// constructor and is unwrapped there like an untagged one.
    	this(ASN1Sequence.getInstance(taggedObject,true));
    }
    
    public CrlValidatedID[] getCrlValidatedIDs()
    {
    	int count = this.crlValidatedIDs.size();
    	
    	// An empty list yields null rather than a zero-length array, so callers must check for
    	// null before indexing.
    	if (count == 0) return null;
    	
    	CrlValidatedID[] ids = new CrlValidatedID[count];

        int i = 0;
        Iterator iter = this.crlValidatedIDs.iterator();
        while (iter.hasNext())
        {
        	CrlValidatedID crlValidaetdID = (CrlValidatedID)iter.next();
            ids[i++] = crlValidaetdID;
        }	
        return ids;
    }
    
    public void addCrlValidatedID(X509CRLObject crl) throws NoSuchAlgorithmException, NoSuchProviderException, CRLException
    {
    	addCrlValidatedID(new CrlValidatedID(crl));
    }
    
    public void addCrlValidatedID(X509CRLObject crl, AlgorithmIdentifier hashAlgorithm) throws NoSuchAlgorithmException, NoSuchProviderException, CRLException
    {
    	addCrlValidatedID(new CrlValidatedID(crl, hashAlgorithm));
    }
    
    public void addCrlValidatedID(X509CRLObject crl, String hashAlgorithmOID) throws NoSuchAlgorithmException, NoSuchProviderException, CRLException
    {
    	addCrlValidatedID(new CrlValidatedID(crl, hashAlgorithmOID));
    }
    
    public void addCrlValidatedIDs(CrlValidatedID[] ids)
    {
    	for (int i = 0; i < ids.length ; i++) 
    	{
			addCrlValidatedID(ids[i]);
		}
    	
    }
    
    public void addCrlValidatedID(CrlValidatedID id)
    {
    	// Duplicates are found with List.contains, so entries that compare equal are stored once.
    	// The parsing path in addCrlValidatedIDsFromSequnce adds directly and keeps every element.
    	if (!crlValidatedIDs.contains(id))
    		crlValidatedIDs.add(id);
    }

    private void addCrlValidatedIDsFromSequnce(ASN1Sequence seq)
    {
        // the CrlValidatedID list is wrapped in an outer sequence
    	seq = (ASN1Sequence) seq.getObjectAt(0);
    	
    	if (seq.size() == 0) {
    		// insertEmpty is declared further down, but field initializers run before any
    		// constructor body, so this assignment is not overwritten by its false initializer.
    		insertEmpty = true;
    		return;
    	}

        Enumeration objects = seq.getObjects();
        
        while (objects.hasMoreElements())
        {
        	// Each element must be an ASN1Sequence; any other type throws ClassCastException.
        	ASN1Sequence  crlSequence  = (ASN1Sequence)objects.nextElement();
        	
        	crlValidatedIDs.add(CrlValidatedID.getInstance(crlSequence));
        }

    }
    
    public int size()
    {
    	return crlValidatedIDs.size();
    }
        
    public DERObject toASN1Object()
    {
    	// the CrlValidatedID list is wrapped in an outer sequence
    	DERSequence seqm = new DERSequence();
    	
        DERSequence seq = new DERSequence();
        
        seq.addObjects(crlValidatedIDs);
        
        // The inner list is wrapped in an outer sequence, which gives the same two-level shape
        // that addCrlValidatedIDsFromSequnce unwraps when parsing.
        seqm.addObject(seq);
        
        return seqm;
    }
    
    /**
     * Set only when a parsed inner list is empty. Instances built with the no-argument constructor
     * or filled through the add methods always report false.
     */
    private boolean insertEmpty = false;
    
    public boolean getInsertEmpty() {
    	return insertEmpty;
    }
}
