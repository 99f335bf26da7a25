/*
 * Wraps a CMS ContentInfo whose content is a SignedData that carries a TSTInfo. Every accessor
 * casts the content to SignedData, so the content must have been built or parsed as one. The
 * signer methods look only at the first SignerInfo. getSignerCertificate combines getCertificates
 * and getCertID, scanning the carried certificates for the one the first signer's identifier
 * matches.
 */
package tr.com.quatevio.security.asn1.tsp;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Sequence;
import tr.com.quatevio.security.asn1.cms.ContentInfo;
import tr.com.quatevio.security.asn1.cms.SignedData;
import tr.com.quatevio.security.asn1.cms.SignerInfo;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;

public class TimeStampToken extends ContentInfo {

	/**
	 * An existing TimeStampToken is returned as is and an ASN1Sequence is parsed into a new one.
	 * Any other type raises IllegalArgumentException.
	 */
	public static ContentInfo getInstance(Object obj) {
		if (obj instanceof TimeStampToken) {
			return (TimeStampToken) obj;
		} else if (obj instanceof ASN1Sequence) {
			return new TimeStampToken((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}

	public TimeStampToken(ASN1Sequence seq) {
		super(seq);
	}

	public TimeStampToken(byte[] bytes) throws IOException {
		super(bytes);
	}

	public TimeStampToken(InputStream seq) throws IOException {
		super(seq);
	}

	/**
     * Create a base ASN.1 TimeStampToken from the passed in object.
     * 
     * @param tstInfo a TSTInfo object.
     * @exception IOException if there is a problem building the token.
     */
    public TimeStampToken(
        TSTInfo tstInfo)
        throws IOException
    {
        super();
        this.content = new SignedData(tstInfo,0);
        // The content type is read back from the new SignedData so that it matches the content
        // just built.
        this.contentType = ((SignedData)this.content).getContentType();
    }
    
    public boolean verifyTimeStampToken(X509Certificate x509Certificate) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, IOException
    {
    	// Checks the first signer's signature with only the public key of the given certificate,
    	// so the certificate's validity is not examined here.
    	return ((SignedData)this.content).getSignerInfos()[0].verifySignature(x509Certificate.getPublicKey());
    }

    /**
     * Return the certificates carried in the underlying SignedData.
     * 
     * @return the X.509 certificates.
     */
    public X509Certificate[] getCertificates() 
    {
        return ((SignedData)this.content).getX509Certificates();
    }    

    /**
     * Return the identifier of the first signer in the underlying SignedData.
     * 
     * @return the signer identifier
     */
    public CertificateIdentifier getCertID()
    {
        return ((SignedData)this.content).getSignerInfos()[0].getSignerIdentifier();
    }
    
    public X509Certificate getSignerCertificate()
    {
    	X509Certificate[] certs = this.getCertificates();
    	
    	CertificateIdentifier cid = this.getCertID();

		// If either the certificates or the signer identifier is absent, no match is possible and
		// null is returned.
		if (certs  == null  || cid == null) {
			return null;
		}
		
		// Returns the first carried certificate the identifier matches, or null after the whole
		// array has been scanned without a match.
		for (int i = 0; i< certs.length; i++) {
			if (cid.identifiesCert(certs[i]))
				return certs[i];
		}
		return null;
    }
    
    public SignedData getSignedData() {
    	return (SignedData)this.content;
    }

    public SignerInfo getSignerInfo() {
    	SignerInfo[] sInfos = ((SignedData)this.content).getSignerInfos();
    	
    	// Guards against a missing SignerInfo array; otherwise only its first element is returned.
    	if (sInfos == null)
    		return null;
    	
    	return sInfos[0];
    }
    
    public TSTInfo getTSTInfo() {
    	// Relies on the encapsulated content having been decoded as a TSTInfo; any other content
    	// type fails the cast.
    	return (TSTInfo)((SignedData)this.content).getEncapContentInfo().getContent();
    }


}
