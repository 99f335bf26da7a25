/*
 * Collects X.509 certificates as X509CertificateObject instances for a certificate-values
 * attribute. Parsing re-encodes each element of the given sequence and rebuilds a certificate from
 * those bytes. The add methods append certificates directly, and toASN1Object passes the whole
 * list to a DERSequence. The list is a public field, so code outside the class can also change
 * what gets encoded.
 */
package tr.com.quatevio.security.asn1.ess;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

public class CertificateValues extends ESSAttributeValue 
{

	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_certValues;
	//Attention!!! does not support other types of certificates than X509
	public List certificateValues = new ArrayList(); 
	
	public static CertificateValues getInstance(Object obj)
	    {
	        // Anything other than an existing instance or an ASN1Sequence throws. A null argument
	        // throws NullPointerException from obj.getClass() rather than
	        // IllegalArgumentException.
	        if (obj instanceof CertificateValues)
	        {
	            return (CertificateValues)obj;
	        }
	        else if (obj instanceof ASN1Sequence)
	        {
	            return new CertificateValues((ASN1Sequence)obj);
	        }
	        else
	        {
	            throw new IllegalArgumentException(
	                "unknown object in 'CertificateValues' factory : "
	                    +obj.getClass().getName()+".");
	        }
	    }
	
	public CertificateValues(){}
	
	public CertificateValues(ASN1Sequence seq)
	{
		//seq should be a sequnce of certificates
		Enumeration en = seq.getObjects();
		
		while(en.hasMoreElements())
			{
				Object object = en.nextElement();
				// Every element must be an ASN1Sequence; any other encoding class throws
				// ClassCastException.
				ASN1Sequence derSeq = (ASN1Sequence)object;
				try
				{
					// The element is encoded again with getEncoded, and those bytes are parsed
					// into a new certificate object.
					X509CertificateObject id = new X509CertificateObject(derSeq.getEncoded());
	            
					certificateValues.add(id);
				}
				catch (CertificateParsingException e)
				{
					// A parsing or encoding failure is only printed, and that element is dropped.
					// The resulting list can therefore hold fewer certificates than the sequence
					// had elements, and no error reaches the caller.
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		
	}
	
    public CertificateValues(X509CertificateObject[] ids) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException
    {
        addCertificates(ids);
    }
		
    public CertificateValues(X509CertificateObject id) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException
    {
        addCertificate(id);
    }
    
    
	public void addCertificates(X509CertificateObject[] certs) 
            {
		for(int i=0;i<certs.length;++i)
			{
				addCertificate(certs[i]);
            }
        }
		
	public void addCertificate(X509CertificateObject cert){		
		// There is no duplicate check here, unlike the reference lists, so a certificate added
		// twice is stored and encoded twice.
		certificateValues.add(cert);
    }

	public X509CertificateObject[] getCertificaValues(){		
	    // Returns a zero-length array, not null, when no certificates are held.
	    return (X509CertificateObject[]) certificateValues.toArray(new X509CertificateObject[certificateValues.size()]);
    }

    public DERObjectIdentifier getAttributeType()
    {
    	return OID;
    }

    public String getName() 
    {
		return "CertificateValues";
	}
    
    public boolean multipleAllowed()
    {
		return false;
	}
	
    public String toString() 
    {
    	return getName();
    }
    
    public int size()
    {
    	return certificateValues.size();
    }
    
    public DERObject toASN1Object()
    {
    	//returns a sequence of certificates
    	DERSequence seq = new DERSequence();
        seq.addObjects(certificateValues);
        return seq;
    }	
	
	
}
