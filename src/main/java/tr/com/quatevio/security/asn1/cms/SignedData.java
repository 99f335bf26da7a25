/*
 * Models a CMS SignedData structure that can be parsed from an ASN.1 sequence or built up for
 * signing, and then encoded by toASN1Object. Parsed input goes through readFromSequence into the
 * lists of digest algorithms, certificates, CRLs and signer infos, and built objects fill the same
 * lists through the add methods. addSignerInfo signs the encapsulated content, so the content must
 * be set before any unsigned signer is added. Signers that are parsed or added through
 * addSignerInfo get a back-reference to this object, which they use to reach the signed content.
 * The version number is recomputed from the held items each time the structure is encoded.
 */
package tr.com.quatevio.security.asn1.cms;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tr.com.quatevio.eimza.security.SecurityProvider;
import org.bouncycastle.asn1.ASN1Encodable;
import tr.com.quatevio.security.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.DEROctetString;
import tr.com.quatevio.security.asn1.DERSequence;
import tr.com.quatevio.security.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import tr.com.quatevio.security.asn1.cms.attributes.CMSMessageDigest;
import tr.com.quatevio.security.asn1.structures.Attribute;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import tr.com.quatevio.security.jce.provider.X509CRLObject;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import tr.com.quatevio.security.util.CMSSignedHelper;

public class SignedData extends ASN1Encodable implements Content{
	
	/**
	 * Cached version: null for objects built from content alone until parsing or toASN1Object sets
	 * it.
	 */
	private DERInteger version;
	private List digestAlgorithms = new ArrayList();
	private EncapsulatedContentInfo encapsulatedContentInfo = new EncapsulatedContentInfo();
	private List x509Certificates = new ArrayList();
	private List x509Crls = new ArrayList();
	private List otherCerts= new ArrayList();
	private List x509V2AttributeCertificates = new ArrayList();
	private List x509V1AttributeCertificates = new ArrayList();
	private List otherCrls = new ArrayList();
	private List signerInfos = new ArrayList();
	private Map digest = new HashMap();
	/**
	 * Mode values read by toASN1Object. EXPLICIT encodes an EncapsulatedContentInfo that carries
	 * only the content type, with no content. Any other value, including the default IMPLICIT,
	 * embeds the full content.
	 */
	public static final int IMPLICIT = 0;
	public static final int EXPLICIT = 1; 
	
	/*
	  	SignedData ::= SEQUENCE {
	      version CMSVersion,
	      digestAlgorithms DigestAlgorithmIdentifiers,
	      encapContentInfo EncapsulatedContentInfo,
	      certificates [0] IMPLICIT CertificateSet OPTIONAL,
	      crls [1] IMPLICIT RevocationInfoChoices OPTIONAL,
	      signerInfos SignerInfos }
	*/
	private int mode = IMPLICIT;
	/**
	 * Record whether the parsed [0] and [1] fields used BER tagging, so that re-encoding keeps the
	 * same form. Both stay false for built objects, which gives DER tags.
	 */
	private boolean certsBer;
	private boolean crlsBer;
	
	/**
	 * Returns the argument itself if it is already a SignedData and parses an ASN1Sequence. Any
	 * other type is rejected with IllegalArgumentException.
	 */
	public static SignedData getInstance(Object o) {
		if(o instanceof SignedData)
			return (SignedData)o;
		
		if (o instanceof ASN1Sequence) {
			return new SignedData((ASN1Sequence) o);
		}

		throw new IllegalArgumentException("unknown object in SignedData getInstance(): " + o.getClass().getName());
	}
	
	
	/**
	 * Null lists are replaced by empty ones so that later size checks and adds work. The lists
	 * passed in are stored by reference, so changes the caller makes later show here. Signers
	 * given here get no back-reference to this object.
	 */
	public SignedData(List digestAlgorithms, EncapsulatedContentInfo encapContentInfo, List x509Certificates, List x509AttributeCertificates, List x509Crls, List signers){			
		this.digestAlgorithms = digestAlgorithms == null ? new ArrayList() : digestAlgorithms;		
		this.encapsulatedContentInfo = encapContentInfo;
		this.x509Certificates = x509Certificates == null ? new ArrayList() : x509Certificates;
		this.x509Crls = x509Crls == null ? new ArrayList() : x509Crls;
		this.x509V2AttributeCertificates = x509AttributeCertificates == null ? new ArrayList() : x509AttributeCertificates;
		this.signerInfos= signers == null ? new ArrayList() : signers;
		// At this point otherCerts and otherCrls are still the empty field initializers, so they
		// cannot raise the version to 5.
		this.version = calculateVersion();
		this.otherCerts = new ArrayList();
		this.otherCrls = new ArrayList();
	}
	
	public void setContent(Content content) {
		encapsulatedContentInfo.setContent(content);
	}
	
	/**
	 * A null array sets only the id-data content type and leaves no content. Otherwise the bytes
	 * are wrapped as a Data octet string.
	 */
	public void setContent(byte [] bytes) {
		if (bytes == null) {
			encapsulatedContentInfo.setContentType(CMSObjectIdentifiers.data);
			return;
		}
		Data data = new Data(new DEROctetString(bytes));
		encapsulatedContentInfo.setContent(data);
	}
	
	public SignedData(byte[] content){
		setContent(content);		
	}
	
	public SignedData(byte[] content, int mode){
		setContent(content);	
		setMode(mode);		
	}
	
	public SignedData(Content content, int mode) throws IOException {
		encapsulatedContentInfo =  new EncapsulatedContentInfo(content);	
		setMode(mode);		
	}
	
	/**
	 * ContentFactory builds a content object of the given type from the raw bytes before it is
	 * wrapped.
	 */
	public SignedData(byte[] content, DERObjectIdentifier oid, int mode) throws IOException {
	    Content obj = ContentFactory.getContent(oid, content);
	    encapsulatedContentInfo =  new EncapsulatedContentInfo(obj);		    
	    setMode(mode);
	}	
	
	public SignedData(byte[] content, DERObjectIdentifier oid) throws IOException {
	    Content obj = ContentFactory.getContent(oid, content);
	    setContent(obj);		
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}
	
	public SignedData(ASN1Sequence seq)  {		
		readFromSequence(seq);
        
    }
	
	 private void SignedData(
			InputStream     dAsn1InputStream)
			throws CMSException
			{
			    try {
					readFromSequence((ASN1Sequence)new ASN1InputStream(dAsn1InputStream).readObject());
				} catch (IOException e) {					
					throw new CMSException("Decode error", e);
				}
			}
	
	 /**
	  * Returns the lowest version the held items allow, checked in this order: other certificate
	  * or CRL formats give 5, version 2 attribute certificates give 4, and version 1 attribute
	  * certificates give 3. Otherwise, id-data content gives 3 only if some signer has version 3,
	  * or 1 if none does, and any other content type gives 3. For example, id-data content with
	  * two version-1 signers and only X.509 certificates gives 1, and adding a version-3 signer
	  * raises it to 3.
	  */
	 private DERInteger calculateVersion() {
		 	boolean otherCert = false;
	        boolean otherCrl = false;
	        boolean attrCertV1Found = false;
	        boolean attrCertV2Found = false;			        
	        
	        if (otherCerts.size() > 0){
	            otherCert = true;
	        }
	        
	        if (x509V1AttributeCertificates.size() > 0){
	            attrCertV1Found = true;
	        }
	        
	        if (x509V2AttributeCertificates.size() > 0){
	            attrCertV2Found = true;
	        }
	        
	        if (otherCrls.size() > 0){
	            otherCrl = true;
	        }
	        
	        if (otherCert)
	        {
	         	return new DERInteger(5);
	        }
	        if (otherCrl)
	        {
	            return new DERInteger(5);
	        }
	        if (attrCertV2Found)
	        {
	        	return new DERInteger(4);
	        }
	        if (attrCertV1Found)
	        {
	            return new DERInteger(3);
	        }
	        
	        if (encapsulatedContentInfo.getContentType().equals(CMSObjectIdentifiers.data))
	        {
	            if (checkForVersion3())
	            {
	                return new DERInteger(3);
	            }
	            else
	            {
	                return new DERInteger(1);
	            }
	        }
	        
	        return new DERInteger(3);
	}
	 
	 /**
	  * Returns true at the first signer with version 3. An empty signer list returns false.
	  */
	 private boolean checkForVersion3()
     {
		 for (int i = 0; i < signerInfos.size(); i++) {
			 if(((SignerInfo) this.signerInfos.get(i)).getVersion() == 3) {
				 return true;
			 }
		 }

         return false;
     }
	 
	 /**
	  * The first three elements are read by position as version, digest algorithms and
	  * encapsulated content info. A shorter sequence therefore throws NoSuchElementException, and
	  * elements in the wrong order cause a ClassCastException. Of the remaining elements, tagged
	  * ones hold certificates or CRLs and an untagged one is taken as the signer info set.
	  */
	 private void readFromSequence(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();

        version = (DERInteger)e.nextElement();

        digestAlgorithms = CMSSignedHelper.INSTANCE.getAlgorithmIdentifiersAsn1List((ASN1Set)e.nextElement());
        
        encapsulatedContentInfo = new EncapsulatedContentInfo((ASN1Sequence)e.nextElement());
        
        while (e.hasMoreElements())
        {
            DERObject o = (DERObject)e.nextElement();

            //
            // an interesting feature of SignedData is that there appear to be varying implementations...
            // for the moment we ignore anything which doesn't fit.
            //
            if (o instanceof ASN1TaggedObject)
            {
                ASN1TaggedObject tagged = (ASN1TaggedObject)o;
                try{
	                switch (tagged.getTagNo())
	                {
	                case 0:
	                    certsBer = (tagged instanceof BERTaggedObject);
	                    // X.509 certificates and attribute certificates are both extracted from
	                    // the same implicitly tagged [0] set.
	                    x509Certificates = CMSSignedHelper.INSTANCE.getCertificatesFromAsn1List(ASN1Set.getInstance(tagged, false));
	                    x509V2AttributeCertificates = CMSSignedHelper.INSTANCE.getAttributeCertificatesFromAsn1List(ASN1Set.getInstance(tagged, false));
	                    break;
	                case 1:
	                    crlsBer = (tagged instanceof BERTaggedObject);
	                    x509Crls = CMSSignedHelper.INSTANCE.getCRLsFromAsn1List(ASN1Set.getInstance(tagged, false));
	                    break;
	                default:
	                    // The surrounding catch handles this exception, so an unknown tag is only
	                    // printed and parsing moves on to the next element.
	                    throw new IllegalArgumentException("unknown tag value " + tagged.getTagNo());
	                }
                }catch(Exception ex) {
                	ex.printStackTrace();
                }
                
            }
            else {
            	signerInfos = CMSSignedHelper.INSTANCE.getSignerInfosFromAsn1List((ASN1Set)o);
            	// Links each parsed signer to this object so that its signature check can reach
            	// the encapsulated content.
            	Iterator iterator = signerInfos.iterator();
            	while(iterator.hasNext()) {
            		SignerInfo signerInfo = (SignerInfo)iterator.next();
            		signerInfo.setSignedData(this);
            	}
            }
        }
	 }

	public int getVersion() {
		return version.getValue().intValue();
	}
	
	public List getDigestAlgorithms() {
		return digestAlgorithms;
	}

	public ContentInfo getEncapContentInfo() {
		return encapsulatedContentInfo;
	}

	/**
	 * Returns null, not an empty array, when there are no CRLs. Otherwise it returns a new array
	 * in list order, and every element must be an X509CRLObject or the cast fails.
	 */
	public X509CRL[] getCRLs() {
		if(x509Crls.size() == 0) {
			return null;
		}
		X509CRLObject [] crlList = new X509CRLObject[x509Crls.size()];
		int i=0;
		for (Iterator iterator = x509Crls.iterator(); iterator.hasNext();) {
			X509CRLObject x509CRLObject = (X509CRLObject) iterator.next();			
			crlList[i++] = x509CRLObject;
		}
		return crlList;
	}
	
	/**
	 * Returns null when there are no signers. Otherwise it returns a new array in the order the
	 * signers were parsed or added.
	 */
	public SignerInfo[] getSignerInfos() {
		if(signerInfos.size() == 0) {
			return null;
		}
		SignerInfo [] signerList = new SignerInfo[signerInfos.size()];
		int i=0;
		for (Iterator iterator = signerInfos.iterator(); iterator.hasNext();) {
			SignerInfo signerInfo = (SignerInfo) iterator.next();			
			signerList[i++] = signerInfo;
		}
		return signerList;
	}
	
	
	public DERObjectIdentifier getContentType() {
		return CMSObjectIdentifiers.signedData;
	}
	
	/**
	 * Returns null when there are no certificates. Otherwise it returns a new array, and every
	 * element must be an X509CertificateObject, which addX509Certificate ensures for certificates
	 * added through it.
	 */
	public X509Certificate[] getX509Certificates() {
		if(x509Certificates.size() == 0) {
			return null;
		}
		X509CertificateObject [] certificateList = new X509CertificateObject[x509Certificates.size()];
		int i=0;
		for (Iterator iterator = x509Certificates.iterator(); iterator.hasNext();) {
			X509CertificateObject x509Certificate = (X509CertificateObject) iterator.next();			
			certificateList[i++] = x509Certificate;
		}
		return certificateList;
	}
	
	
	 /**
     * adds crls
     * @param crls 
     */
    public void addX509Crls(X509CRLObject [] crls)
    {
        for (int i = 0; i < crls.length; i++) {
        	addX509Crl(crls[i]);
        }
    }
    
    /**
     * Duplicates are detected with equals, so adding an equal CRL twice keeps one entry.
     */
    public void addX509Crl(X509CRLObject crl)
    {
    	if(!x509Crls.contains(crl))  
    		x509Crls.add(crl);
    }
    
    
    public void addX509Certificates(X509Certificate [] certificates){
    	for (int i = 0; i < certificates.length; i++) {
    		addX509Certificate(certificates[i]);
    	}
    }
    
    public void addX509Certificate(X509Certificate certificate){
    	// A certificate of another type, such as the platform factory's, is kept as the encoder
    	// object that the encoding and getX509Certificates read.
    	if(!(certificate instanceof X509CertificateObject)) {
    		try {
    			certificate = new X509CertificateObject(certificate.getEncoded());
    		} catch (CertificateException e) {
    			throw new IllegalArgumentException(e);
    		}
    	}
    	// An equal certificate that is already held is not added again.
    	if(!x509Certificates.contains(certificate)) {
    		x509Certificates.add(certificate);
    	}
     }
    
    
    /**
     * Returns the first held certificate that the identifier matches, or null if none matches.
     */
    public X509CertificateObject getX509Certificate(CertificateIdentifier certIdentifier)
    {
        for (Iterator it = this.x509Certificates.iterator(); it.hasNext();) {
            X509CertificateObject cert = (X509CertificateObject) it.next();
            if(certIdentifier.identifiesCert(cert))
            	return cert;            
        }
        return null;
    }
    
    
    /**
     * An equal algorithm identifier is added only once, so several signers using the same digest
     * share one entry.
     */
    public void addDigestAlgorithm(AlgorithmIdentifier algorithm) {
    	if(!digestAlgorithms.contains(algorithm)) {
    		digestAlgorithms.add(algorithm);
    	}    		
    }
    
    
    /**
     * If the signer has no signature value yet, the content is hashed with the signer's digest
     * algorithm and then signed with its private key. When signed attributes are present, a
     * message-digest attribute holding that hash is added and the attribute set is signed instead
     * of the content. This requires the content bytes to be available when the method is called.
     */
    public void addSignerInfo(SignerInfo signerInfo) throws NoSuchAlgorithmException, NoSuchProviderException, IOException, SignatureException, InvalidKeyException {    	
    		if(signerInfo.getEncryptedDigest() == null) {
    			final byte[] digest = SecurityProvider.getSecurityProvider().getHash(signerInfo.getDigestAlgorithm(), encapsulatedContentInfo.getContentBytes());
    			byte[] encryptedDigest = null;
    			if(signerInfo.getSignedAttributes() != null) {
    				CMSMessageDigest messageDigestAttributeValue = new CMSMessageDigest(digest);    				
    				// The message digest attribute is added with the position argument 1.
    				signerInfo.addSignedAttribute(new Attribute(messageDigestAttributeValue), 1);
    				// The signature covers the encoding of the whole signed attribute set,
    				// including the digest attribute just added.
    				final DERSet derSignedAttributeSet = new DERSet();
    				derSignedAttributeSet.addObjects(signerInfo.getSignedAttributes());
    				encryptedDigest = SecurityProvider.getSecurityProvider().calculateSignature(signerInfo.getEncryptionAlgorithm(), signerInfo.getDigestAlgorithm(), 
        	    					signerInfo.getPrivateKey(), derSignedAttributeSet.getEncoded());
    				
    			}else {
    				// Without signed attributes, the content bytes themselves are signed.
    				encryptedDigest = SecurityProvider.getSecurityProvider().calculateSignature(signerInfo.getEncryptionAlgorithm(), signerInfo.getDigestAlgorithm(), 
    	    					signerInfo.getPrivateKey(), encapsulatedContentInfo.getContentBytes());
    			}    			
				signerInfo.setSignatureValue(encryptedDigest); 		           		
    		}    	
           // A signer that already has a signature value is attached unchanged.
           addSigner(signerInfo);        
    }
    
    
    /**
     * Only the signer is dropped. Its digest algorithm stays in digestAlgorithms.
     */
    public void removeSignerInfo(SignerInfo signerInfo) {
    	signerInfos.remove(signerInfo);
    }
    
    
    /**
     * Keeps the signer, its back-reference and the digest algorithm list in step, so the encoded
     * digestAlgorithms field covers every added signer.
     */
    private void addSigner(SignerInfo signerInfo) {
    	 signerInfos.add(signerInfo);
    	 signerInfo.setSignedData(this);
    	 addDigestAlgorithm(signerInfo.getDigestAlgorithm());
    }
    
	
	 /**
	  * X.509 certificates are added with addObjectNoSort, which keeps their list order, while
	  * attribute and other certificates are added through addObjects. Returns null when all the
	  * lists are empty, so toASN1Object leaves out the optional [0] field.
	  */
	 public DERObject getCertificates()
	 {
         final DERSet certs = new DERSet();
         
         if (x509Certificates != null && x509Certificates.size() > 0)
         {
             for (int c = 0, cLen = x509Certificates.size(); c < cLen; c++)
             {
            	 certs.addObjectNoSort((DEREncodable) x509Certificates.get(c));
             }
         }

         if (x509V1AttributeCertificates != null && x509V1AttributeCertificates.size() > 0)
         {
        	 certs.addObjects(x509V1AttributeCertificates);
         }

         if (x509V2AttributeCertificates != null && x509V2AttributeCertificates.size() > 0)
         {
        	 certs.addObjects(x509V2AttributeCertificates);
         }

         if (otherCerts != null && otherCerts.size() > 0)
         {        	
            certs.addObjects(otherCerts);
         }

         if (certs.size() > 0)
         {
             return certs;
         }

         return null;
	 }

	
	 /**
	  * Returns null when there are no CRLs of either kind, so the optional [1] field is left out.
	  */
	 public DERObject getCrls()
	 {
		 final DERSet crls = new DERSet();
         
         if (x509Crls != null && x509Crls.size() > 0)
         {
             for (int c = 0, cLen = x509Crls.size(); c < cLen; c++)
             {
            	 crls.addObjectNoSort((DEREncodable) x509Crls.get(c));
             }
         }

         if (otherCrls != null && otherCrls.size() > 0)
         {        	
        	 crls.addObjects(otherCrls);
         }

         if (crls.size() > 0)
         {
             return crls;
         }

         return null;
	 }
	
	@Override
	public DERObject toASN1Object() {
		// Recomputing the version here reflects certificates and signers added since construction.
		version = calculateVersion();
		ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(version);
        
        DERSet digestAlgorithms= new DERSet();
        digestAlgorithms.addObjects(this.digestAlgorithms);
        v.add(digestAlgorithms);
       
        // Only the content type is copied into the new EncapsulatedContentInfo, so the content
        // itself is not encoded.
        if(mode == EXPLICIT) {
           EncapsulatedContentInfo encapContentInfo= new EncapsulatedContentInfo();
           encapContentInfo.setContentType(this.encapsulatedContentInfo.getContentType());
           v.add(encapContentInfo);
        }else {            
           v.add(encapsulatedContentInfo);
        }
        DERObject derCerts = getCertificates();

        if (derCerts != null)
        {
            // Repeats the tagging form recorded when the structure was parsed.
            if (certsBer){            	
                v.add(new BERTaggedObject(false, 0, derCerts));
            }
            else
            {
            	v.add(new DERTaggedObject(false, 0, derCerts));
            }
        }

        DERObject derCrls = getCrls();

        if (derCrls != null)
        {
            if (crlsBer)
            {
            	v.add(new BERTaggedObject(false, 1, derCrls));
            }
            else
            {
               v.add(new DERTaggedObject(false, 1, derCrls));
            }
        }

        // The signer set is built from the current list, so signers added or removed before this
        // call are reflected.
        DERSet signerInfos = new DERSet();
        signerInfos.addObjects(this.signerInfos);
        v.add(signerInfos);
		return new DERSequence(v);		
	}


	/**
	 * Returns the encapsulated payload that signers hash and sign.
	 */
	public byte[] getSignedContentBytes() throws IOException {		
		return this.encapsulatedContentInfo.getContentBytes();
	}
	
	/**
	 * Returns the DER encoding of this whole SignedData, for use when it is itself nested as
	 * content.
	 */
	public byte[] getContentBytes() throws IOException {		
		return this.getEncoded();
	}
}
