/*
 * Builds the CMS signed attributes for a signature and the hash over them that the signer must
 * sign. Callers set the content or a precomputed message digest, the digest algorithm name, an
 * optional signing time and profile, and either a certificate hash or a whole certificate, then
 * call getHashToBeSigned. That call runs getSignedAttributesBytes, which adds content type,
 * signing time, policy, message digest and signing-certificate attributes to the shared attributes
 * list. It DER-encodes the list as a SET, which is then hashed with the same algorithm. Attributes
 * are kept unique by type, so repeated calls replace them rather than duplicate them.
 */
package tr.com.quatevio.eimza.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import tr.com.quatevio.eimza.api.ImzaProfili;
import tr.com.quatevio.eimza.exceptions.EgaApiException;
import tr.com.quatevio.security.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1StreamParser;
import tr.com.quatevio.security.asn1.DERFactory;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSequenceParser;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import tr.com.quatevio.security.asn1.cms.attributes.CMSContentType;
import tr.com.quatevio.security.asn1.cms.attributes.CMSMessageDigest;
import tr.com.quatevio.security.asn1.cms.attributes.SignaturePolicyIdentifierAttr;
import tr.com.quatevio.security.asn1.cms.attributes.SigningTime;
import org.bouncycastle.asn1.ess.ESSCertID;
import tr.com.quatevio.security.asn1.ess.ESSCertIDv2;
import tr.com.quatevio.security.asn1.ess.SigningCertificate;
import tr.com.quatevio.security.asn1.ess.SigningCertificateV2;
import tr.com.quatevio.security.asn1.structures.Attribute;
import tr.com.quatevio.security.asn1.structures.AttributeValue;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

public class ImzaOzet
{

	public static final String DIGEST_SHA256 = "SHA256";
	public static final String DIGEST_SHA384 = "SHA384";
	public static final String DIGEST_SHA1 = "SHA1";
	public static final int CONTENT_TYPE_DATA = 0;

	/**
	 * Only CONTENT_TYPE_DATA is accepted; any other value makes getSignedAttributesBytes throw
	 * unless it is building a counter-signature.
	 */
	private int contentType = CONTENT_TYPE_DATA;
	    /**
	     * Passed straight to MessageDigest.getInstance, and it also picks the signing-certificate
	     * attribute form, so it should be one of the DIGEST_ names.
	     */
	    private String digest = DIGEST_SHA1;
	    private byte[] data;
	    private byte[] messageDigest;
	    private Date signingTime;
	    private byte[] certificateHash;
	    /**
	     * Signed attributes in insertion order, at most one per attribute type. The list persists
	     * between calls and is filled both by addAttribute and by getSignedAttributesBytes.
	     */
	    private List attributes = new ArrayList();
	    private byte[] certificate;
	    private ImzaProfili imzaProfili;
	private byte[] issuerName;
	private String issuerSerial;

	    public byte[] getData(){
	        return data;
	    }

	    public void setData(byte[] data){
	        this.data = data;
	    }

	    public void setData(byte[] clearText,int contenType){
	        setData(clearText);
	        this.contentType = contenType;
	    }


	    public Date getSigningTime(){
	        return signingTime;
	    }

	    public void setSigningTime(Date signingTime){
	        this.signingTime = signingTime;
	    }

	    public void setCertificate(byte[] certificate){
	        this.certificate = certificate;
	    }


	    public void setImzaProfili(ImzaProfili imzaProfili){
	        this.imzaProfili = imzaProfili;
	    }


	    public byte[] getCertificate(){
	        return certificate;
	    }

	    public byte[] getCertificateHash() {
	        return certificateHash;
	    }

	    public void setCertificateHash(byte[] certificatHash) {
	        this.certificateHash = certificatHash;
	    }

	    public void setIssuerName(byte[] issuerName){
		        this.issuerName = issuerName;

	    }
		public void setIssuerSerial(String issuerSerial) {
		        this.issuerSerial = issuerSerial;
		}

	    public Attribute[] getSignedAttributes(){
	        return (Attribute[])attributes.toArray(new Attribute[0]);
	    }

	    /**
	     * Each element is cast to Attribute, so a list holding anything else fails with
	     * ClassCastException.
	     */
	    public void addAttributes(ArrayList attributes) throws EgaApiException
	    {
	        for(Iterator iterator = attributes.iterator();iterator.hasNext();)
	        {
	            Attribute object = (Attribute)iterator.next();
	            addAttribute(object);
	        }

	    }

	    public void addAttribute(Attribute attribute) throws EgaApiException{
	        addSingleSignedAttribute(attribute);
	    }

	    public byte[] getHashToBeSigned() throws EgaApiException{
	        return getHashToBeSigned(false);
	    }

	    /**
	     * Hashes the DER-encoded attribute SET, not the content itself; the content enters only
	     * through the message-digest attribute.
	     */
	    public byte[] getHashToBeSigned(boolean isCounterSignature) throws EgaApiException
	    {
	        MessageDigest digestEngine = null;
	        byte[] dataToBeSigned = getSignedAttributesBytes(isCounterSignature);
	        try
	        {
	            digestEngine = MessageDigest.getInstance(digest);
	        }
	        catch(NoSuchAlgorithmException e)
	        {
	            throw new EgaApiException(e);
	        }
	        digestEngine.update(dataToBeSigned);
	        return digestEngine.digest();
	    }


	    public byte[] getSignedAttributesBytes(boolean isCounterSignature) throws EgaApiException
	    {
	        // A counter-signature leaves out the content-type attribute, but one already in the
	        // list from an earlier call is kept.
	        if(!isCounterSignature){
	            CMSContentType contentTypeAtttribute;
	            switch(contentType){
	                case CONTENT_TYPE_DATA:
	                    contentTypeAtttribute = new CMSContentType(CMSObjectIdentifiers.data);

	                    break;
	                default:
	                    throw new EgaApiException(
	                            "Bilinmeyen Content Tipi"
	                    );
	            }

	            addSingleSignedAttribute(contentTypeAtttribute);
	        }

	        if(signingTime!=null){
	            SigningTime signingTimeAttribute = new SigningTime(signingTime);
	            addSingleSignedAttribute(signingTimeAttribute);
	        }

	       	if(imzaProfili!=null)
	        {
	        	SignaturePolicyIdentifierAttr sigPolicyIdAttr = new SignaturePolicyIdentifierAttr(
	        			imzaProfili.profilIdAl(), 
	        			imzaProfili.profilOzetAlgoritmasiniAl(),
	        			imzaProfili.profilOzetDegeriniAl(), 
	        			imzaProfili.profilURIAl());
	            addSingleSignedAttribute(sigPolicyIdAttr);
	        }

	        MessageDigest digestEngine = null;

	        // The content digest is computed once and cached. After that, changing data has no
	        // effect until setMessageDigest supplies a new value or null.
	        if(messageDigest==null) {
	            try {
	                digestEngine = MessageDigest.getInstance(digest);
	            } catch (NoSuchAlgorithmException e) {
	                attributes.clear();
	                throw new EgaApiException(e);
	            }
	            // Without a preset digest the content is required. This exception comes after the
	            // earlier attributes have already been added to the list.
	            if(data==null) {
	                throw new NullPointerException("Clear Text Null Olamaz");
	            }
	            digestEngine.update(data);
	            messageDigest = digestEngine.digest();
	        }
			CMSMessageDigest messageDigestAttribute = new CMSMessageDigest(messageDigest);
			addSingleSignedAttribute(messageDigestAttribute);


			// A supplied certificate hash takes priority over the certificate bytes. Only SHA1 and
			// SHA256 build an attribute in this branch; other names add none.
			if(certificateHash != null) {
			    
			    if (digest.equalsIgnoreCase("SHA1") == true) {
			    	ESSCertID certID = new ESSCertID(certificateHash);
			    	SigningCertificate signingCertificate = new SigningCertificate(certID);
			    
			    	addSingleSignedAttribute(signingCertificate);
			    }
			    else if (digest.equalsIgnoreCase("SHA256") == true) {
			    	  
			    	ESSCertIDv2 certIDv2 = null;
		    	  
			    	// With both an encoded issuer name and a non-empty serial, the ESSCertIDv2
			    	// also carries issuer and serial; otherwise it holds only the hash.
			    	if (issuerName != null && issuerSerial != null && issuerSerial.equalsIgnoreCase("") == false) {
	    	  
		    	  
			    		DERSequence attrSet = null;
			    		try {
			    			// issuerName must be DER bytes whose top object is a SEQUENCE.
			    			// X509Name then reads that SEQUENCE as the distinguished name, which
			    			// is wrapped as the single GeneralName.
			    			ASN1StreamParser p = new ASN1StreamParser(issuerName);
			    			attrSet = (DERSequence)((DERSequenceParser)p.readObject()).getDERObject();
			    		}
			    		catch (Exception exp) {
			    			throw new EgaApiException(exp);
			    		}
		    	  
			    		X509Name xName = X509Name.getInstance(attrSet);
			    		  
			    		GeneralName gName = new GeneralName(xName);
			    		GeneralNames gNames = new GeneralNames(gName);
		    	  
			    		// The serial string is read as decimal, so "255" gives 255. A hex or
			    		// non-numeric value throws NumberFormatException here, outside the try
			    		// that wraps errors in EgaApiException.
			    		BigInteger biSerialNumber = new BigInteger(issuerSerial);
			    		
			    		IssuerSerial issuerAndSerial = new IssuerSerial(gNames,new DERInteger(biSerialNumber));
		    	  
			    		certIDv2 = new ESSCertIDv2(new AlgorithmIdentifier("2.16.840.1.101.3.4.2.1"),this.certificateHash, issuerAndSerial);
			    	}
			    	else {
			    		certIDv2 = new ESSCertIDv2(certificateHash);
			    	}
	    	  
			    	SigningCertificateV2 signingCertificateV2 = new SigningCertificateV2(certIDv2);
			    	addSingleSignedAttribute(signingCertificateV2);
			    }     
			}
			else if(certificate!=null){
			    try {
					if (digest.equalsIgnoreCase("SHA1") == true) {
						SigningCertificate signingCertificate = new SigningCertificate(certificate);
						addSingleSignedAttribute(signingCertificate);
					}
					else if (digest.equalsIgnoreCase("SHA256") == true) {

						SigningCertificateV2 signingCertificateV2 = new SigningCertificateV2(certificate,digest);
						addSingleSignedAttribute(signingCertificateV2);
					}
					else if (digest.equalsIgnoreCase("SHA384") == true) {

						SigningCertificateV2 signingCertificateV2 = new SigningCertificateV2(certificate,digest);
						addSingleSignedAttribute(signingCertificateV2);
					}
					else {
						throw new Exception(digest + " geçerli bir özet algoritması değil");
					}
				}
				catch(Exception exp) {
			        throw new EgaApiException(exp);
			    }
			}

				// Encodes every attribute in the list as one SET through DERFactory.createSet,
				// including those added through addAttribute.
				Attribute[] attributeArray = getSignedAttributes();

			    try {
					ASN1EncodableVector aev = new ASN1EncodableVector();
					aev.addAll(attributeArray);
					byte[] value = DERFactory.createSet(aev, true).getDEREncoded();

					digestEngine = MessageDigest.getInstance(digest);
					return value;
				} catch (Exception e) {
					throw new EgaApiException(e);
				}
			}

	    public byte[] getMessageDigest() {
	        return messageDigest;
	    }

	    public void setMessageDigest(byte[] messageDigest) {
	        this.messageDigest = messageDigest;
	    }


	    public void setDigestAlgorithm(String digest) {
	        this.digest = digest;
	    }

	    public String getDigestAlgorithm() {
	        return digest;
	    }

	    /**
	     * Replacing an attribute of an existing type removes the old one and appends the new one,
	     * so it moves to the end of the list. Returning right after the removal keeps the iterator
	     * from being used again.
	     */
	    private void addSingleSignedAttribute(Attribute attribute){
	        for(Iterator iterator = attributes.iterator();iterator.hasNext();){

				Attribute current = (Attribute)iterator.next();

				if( current.getAttrType().equals( attribute.getAttrType() ) ){
	                attributes.remove( current );
					attributes.add( attribute );
	                return;
				}
			}
	        attributes.add(attribute);
	    }

	    /**
	     * Wraps a value in an Attribute and rethrows any failure there as EgaApiException.
	     */
	    private void addSingleSignedAttribute(AttributeValue attribute) throws EgaApiException {
	        try {
				addSingleSignedAttribute(new Attribute(attribute));
			} catch (Exception e) {
				throw new EgaApiException(e);
			}
	    }


	}
