/*
 * Wraps one XML signature element held in a DOM and validates it, reading signed content from the
 * same DOM or, for a main signature's ordinary references, streaming it again from the source
 * file. Accessors lazily pull SignedInfo, SignatureValue, the signing certificate, the Id and the
 * XAdES QualifyingProperties from the element and cache them in fields, and getSignatureType turns
 * what is present into a level code from 1 to 10. validate drives a run: it stores the XMLReader
 * and file path, verifies SignedInfo and each reference digest, runs the level-specific timestamp
 * and reference checks, validates the signing certificate at the control time, can recurse into
 * the counter signature, and deletes the canonicalized helper files it wrote. Each step appends to
 * one Bilgi message object, and results combine as 0 valid, 1 invalid, 2 incomplete.
 */
package tr.com.quatevio.eimza.xml.large.proxies;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.large.XMLLargeFileSignatureInfo;
import tr.com.quatevio.eimza.xml.large.util.SAXDocCanonicalizerWithTransform;
import tr.com.quatevio.eimza.xml.large.util.SAXIdCanonicalizerV2;
import tr.com.quatevio.eimza.xml.large.validators.XMLCertificateValidator;
import tr.com.quatevio.eimza.xml.large.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.large.validators.matchers.XMLCertificateValueAndReferenceMatcher;
import tr.com.quatevio.eimza.xml.large.validators.matchers.XMLRevocationValueAndReferenceMatcher;
import tr.com.quatevio.eimza.xml.large.validators.ts.XMLArchiveTimeStampValidator;
import tr.com.quatevio.eimza.xml.large.validators.ts.XMLRefsOnlyTimeStampValidator;
import tr.com.quatevio.eimza.xml.large.validators.ts.XMLSigAndRefsTimeStampValidator;
import tr.com.quatevio.eimza.xml.large.validators.ts.XMLSignatureTimeStampValidator;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import org.bouncycastle.util.Arrays;

public class XMLSignatureProxy {

    /**
     * Root ds:Signature element; every lookup below searches from here.
     */
    private Element signatureElement;
    private XMLSignedInfoProxy signedInfoProxy;
    private XMLQualifyingObjectProxy qualifyingObjectProxy;
    private Sertifika signingCertificate;
    private byte[] signatureValue;
    /**
     * -1 means not yet computed; getSignatureType overwrites it on its first call and returns the
     * cached value afterwards.
     */
    private int signatureType = -1;
    private String signatureId;
    private Date controlTime;
    /**
     * When true, ordinary references are resolved inside the owning DOM instead of by re-reading
     * the file from disk.
     */
    private boolean counterSignature = false;
    /**
     * Starts true, so the finally block of validate removes the canonicalization files after each
     * run.
     */
    private boolean deleteHelperFiles = true;
    /**
     * Holds the String paths of the helper files written by canonicalizeLargeFileAndCalculateHash,
     * for deleteHelperFiles.
     */
    private ArrayList helperFilesList = new ArrayList();
    /**
     * One manager instance is handed to the certificate and timestamp validators of this signature
     * during validate.
     */
    private XMLValidationManager xmlValidationManager = new XMLValidationManager(); 
    /**
     * Collects every message and the invalidity or incompleteness reasons; validate clears it at
     * the start of each run.
     */
    private Bilgi islemMesaj = new Bilgi();
    /**
     * Set by validate and used to re-parse the file when reference digests are recomputed.
     */
    private XMLReader xmlReader;
    private String filePath;

    /**
     * Leaves counterSignature false, so references outside SignedProperties are hashed from the
     * file at filePath.
     */
    public XMLSignatureProxy(Element signatureElement) {
        this.signatureElement = signatureElement;
    }

    public XMLSignatureProxy(Element signatureElement, boolean counterSignature) {
        this.signatureElement = signatureElement;
        this.counterSignature = counterSignature;
    }

    /**
     * Takes the first SignatureValue among all descendants in document order, not only direct
     * children, and caches the base64-decoded bytes.
     */
    public byte[] getSignatureValue() {
        if (signatureValue == null) {
            NodeList signatureValueNodeList = signatureElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignatureValue");
            Element signatureValueElement = (Element) signatureValueNodeList.item(0);
            signatureValue = Utilities.base64Decode(signatureValueElement.getTextContent());
        }
        return signatureValue;
    }

    /**
     * Follows the first KeyInfo, then its first X509Data, then its first X509Certificate, and
     * decodes that base64 text; a missing element at any step throws rather than returning null.
     */
    public Sertifika getSigningCertificate() {
        if (signingCertificate == null) {
            NodeList keyInfoNodeList = signatureElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "KeyInfo");
            Element keyInfoElement = (Element) keyInfoNodeList.item(0);
            NodeList x509DataNodeList = keyInfoElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509Data");
            Element x509DataElement = (Element) x509DataNodeList.item(0);
            NodeList x509CertificateNodeList = x509DataElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509Certificate");
            Element x509CertificateElement = (Element) x509CertificateNodeList.item(0);
            signingCertificate = new Sertifika(Utilities.base64Decode(x509CertificateElement.getTextContent()));
        }

        return signingCertificate;
    }
    
    /**
     * Returns the live message object, so callers see every entry added by later checks as well.
     */
    public Bilgi bilgiAl(){
    	return islemMesaj;
    }
    
    /**
     * Wraps the first SignedInfo descendant; the proxy is created once and reused by
     * getSignatureType, checkSignedInfo and checkReferences.
     */
    public XMLSignedInfoProxy getSignedInfo() {
        if (signedInfoProxy == null) {

            NodeList signedInfoNodeList = signatureElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignedInfo");
            Element signedInfoElement = (Element) signedInfoNodeList.item(0);
            signedInfoProxy = new XMLSignedInfoProxy(signedInfoElement);
        }

        return signedInfoProxy;
    }

    /**
     * Scans every ds:Object descendant and looks at the first XAdES 1.3.2 QualifyingProperties in
     * each; the first whose Target equals the signature Id, with or without a leading '#', is
     * cached. With no match the field stays null and the scan repeats on the next call.
     */
    public XMLQualifyingObjectProxy getQualifyingObject() {
        if (qualifyingObjectProxy == null) {
            NodeList objectNodeList = signatureElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Object");

            if (objectNodeList != null && objectNodeList.getLength() > 0) {
                int iLen = objectNodeList.getLength();
                for (int i = 0; i < iLen; i++) {
                    Element thisObjectElement = (Element) objectNodeList.item(i);

                    NodeList qualifyingPropertiesNodeList = thisObjectElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "QualifyingProperties");
                    
                    if (qualifyingPropertiesNodeList != null && qualifyingPropertiesNodeList.getLength() > 0) {
                        Element thisQualifyingPropertiesElement = (Element) qualifyingPropertiesNodeList.item(0);
                        
                        String targetAttribute = thisQualifyingPropertiesElement.getAttribute("Target");
                        
                        if (targetAttribute != null) {
                            // Both forms are accepted, so Target="#S1" and Target="S1" match a
                            // signature whose Id is S1.
                            if (targetAttribute.equals("#" + getSignatureId()) || targetAttribute.equals(getSignatureId())) {
                                qualifyingObjectProxy = new XMLQualifyingObjectProxy(thisObjectElement, thisQualifyingPropertiesElement);
                                break;
                            }
                        }
                    }
                }
            }
        }

        return qualifyingObjectProxy;
    }

    /**
     * Result is a level code: 10 when a SignedInfo part or the signature value is missing, 1
     * without a signature timestamp, 2 without both complete refs, then 3 to 8 by the presence of
     * values and reference timestamps, and 9 when an archive timestamp is added. The field is
     * assigned before each check, so the last value set is what later calls see.
     */
    public int getSignatureType() {
        if (signatureType == -1) {
            // Assigned first so that each early return below leaves the reached level cached.
            signatureType = 10;

            if (getSignedInfo() == null || getSignedInfo().getCanonicalBytes() == null || getSignedInfo().getSignatureMethod() == null || getSignedInfo().getReferences() == null || getSignatureValue() == null) {
                return signatureType;
            }

            signatureType = 1;

            if (getQualifyingObject() == null || getQualifyingObject().getUnsignedPropertiesProxy() == null || getQualifyingObject().getUnsignedPropertiesProxy().getSignatureTimeStamp() == null) {
                return signatureType;
            }

            signatureType = 2;

            // The field can be used directly here because the getQualifyingObject call in the
            // condition above has already filled it.
            if (!qualifyingObjectProxy.getUnsignedPropertiesProxy().containsCompleteCertificateRefs() || !qualifyingObjectProxy.getUnsignedPropertiesProxy().containsCompleteRevocationRefs()) {
                return signatureType;
            }

            signatureType = 3;

            // Example: SignatureTimeStamp plus both complete refs, no certificate or revocation
            // values, and a RefsOnlyTimeStamp gives 3, then 6 from the else branch, and 9 only if
            // an archive timestamp is also present.
            if (qualifyingObjectProxy.getUnsignedPropertiesProxy().containsCertificateValues() && qualifyingObjectProxy.getUnsignedPropertiesProxy().containsRevocationValues()) {
                if (getQualifyingObject().getUnsignedPropertiesProxy().containsSigAndRefsTimeStamp()) {
                    signatureType = 7;
                } else if (getQualifyingObject().getUnsignedPropertiesProxy().containsRefsOnlyTimeStamp()) {
                    signatureType = 8;
                } else {
                    signatureType = 4;
                }
            } else {
                if (getQualifyingObject().getUnsignedPropertiesProxy().containsSigAndRefsTimeStamp()) {
                    signatureType = 5;
                } else if (getQualifyingObject().getUnsignedPropertiesProxy().containsRefsOnlyTimeStamp()) {
                    signatureType = 6;
                } else {
                    // With complete refs but no values and no reference timestamp the level stays
                    // 3, and the archive timestamp check below is not reached.
                    return signatureType;
                }
            }

            // Reached from levels 4 to 8 only; any of them is raised to 9 when an ArchiveTimeStamp
            // exists.
            if (getQualifyingObject().getUnsignedPropertiesProxy().containsArchiveTimeStamp()) {
                signatureType = 9;
            }
        }

        return signatureType;
    }

    /**
     * Caches the Id attribute; getQualifyingObject compares Target against this value.
     */
    public String getSignatureId() {
        if (signatureId == null) {
            signatureId = signatureElement.getAttribute("Id");
        }

        return signatureId;
    }

    /**
     * Reads the field directly, so it expects getQualifyingObject to have been called first;
     * getControlTime does so through its own condition before calling this.
     */
    public Date getDeclaredSigningTime() {
        if (qualifyingObjectProxy.getSignedPropertiesProxy() != null && qualifyingObjectProxy.getSignedPropertiesProxy().getSigningTime() != null) {
            return qualifyingObjectProxy.getSignedPropertiesProxy().getSigningTime();
        }

        return null;
    }

    /**
     * Prefers the signature timestamp's date over the declared SigningTime; if both are absent the
     * result is null and the lookup runs again on the next call.
     */
    public Date getControlTime() {
        if (controlTime == null) {
            if (getQualifyingObject().containsUnsignedProperties() && getQualifyingObject().getUnsignedPropertiesProxy().containsSignatureTimeStamp()) {
                controlTime = getQualifyingObject().getUnsignedPropertiesProxy().getSignatureTimeStamp().getTimeStampDate();
            } else {
                controlTime = getDeclaredSigningTime();
            }
        }

        return controlTime;
    }

    /**
     * With false the values come from the RevocationValues proxy; with true an XPath union also
     * collects OCSP responses stored under xades141 TimeStampValidationData.
     */
    public OCSPResponse[] getOCSPValues(boolean forTimeStamp) {

        if (!forTimeStamp) {
            return getQualifyingObject().getUnsignedPropertiesProxy().getRevocationValues().getOCSPValues();
        } else {
            try {
                // The leading ./ds:Object limits the search to Object elements that are direct
                // children of this signature.
                String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RevocationValues/xades:OCSPValues/xades:EncapsulatedOCSPValue";

                if (forTimeStamp) {
                    xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData/xades:RevocationValues/xades:OCSPValues/xades:EncapsulatedOCSPValue";
                }
            
                // Nodes from both branches of the union are decoded in document order into one
                // array.
                NodeList ocspNodeList = XMLUtils.selectNodes(signatureElement, xPath, XMLUtils.getDefaultNamespaceContext());
                if (ocspNodeList != null && ocspNodeList.getLength() >= 1) {
                    OCSPResponse[] ocspResponseArray = new OCSPResponse[ocspNodeList.getLength()];
                    for (int i = 0; i < ocspNodeList.getLength(); i++) {
                        Element ocspElement = (Element) ocspNodeList.item(i);
                        String b64Ocsp = ocspElement.getTextContent();
                        ocspResponseArray[i] = new OCSPResponse(Utilities.base64Decode(b64Ocsp));
                    }
                    return ocspResponseArray;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Mirrors getOCSPValues for CRLs: false reads the RevocationValues proxy, true also gathers
     * EncapsulatedCRLValue elements under TimeStampValidationData.
     */
    public Sil[] getCRLValues(boolean forTimeStamp) {

        if (!forTimeStamp) {
            return getQualifyingObject().getUnsignedPropertiesProxy().getRevocationValues().getCRLValues();
        } else {
            try {
                String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RevocationValues/xades:CRLValues/xades:EncapsulatedCRLValue";
                
                if (forTimeStamp) {
                    xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData/xades:RevocationValues/xades:CRLValues/xades:EncapsulatedCRLValue";
                }
              
                
                NodeList crlNodeList = XMLUtils.selectNodes(signatureElement, xPath, XMLUtils.getDefaultNamespaceContext());
    
                if (crlNodeList != null && crlNodeList.getLength() >= 1) {
                    Sil[] crlArray = new Sil[crlNodeList.getLength()];
                    for (int i = 0; i < crlNodeList.getLength(); i++) {
                        Element crlElement = (Element) crlNodeList.item(i);
                        String b64Crl = crlElement.getTextContent();
                        crlArray[i] = new Sil(Utilities.base64Decode(b64Crl));
                    }
                    return crlArray;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Unlike getSignatureValue, accepts a SignatureValue only when its parent is this signature
     * element, so one belonging to a nested counter signature is skipped; null when none
     * qualifies.
     */
    public Element getSignatureValueNode() {

        NodeList signatureValueNodeList = signatureElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignatureValue");
        int iLen = signatureValueNodeList.getLength();

        for (int i = 0; i < iLen; i++){
            Element thisSignatureValueElement = (Element) signatureValueNodeList.item(i);

            if (thisSignatureValueElement.getParentNode().equals(signatureElement)) {
                return thisSignatureValueElement;
            }
        }

        return null;
    }

    public Element getSignatureNode() {
        return signatureElement;
    }

    /**
     * Walks qualifying object, unsigned properties and counter signature, returning null as soon
     * as any link is absent.
     */
    public XMLSignatureProxy getCounterSignature() {
        if (getQualifyingObject() != null) {
            if (getQualifyingObject().getUnsignedPropertiesProxy() != null) {
                if (getQualifyingObject().getUnsignedPropertiesProxy().getCounterSignature() != null) {
                    return getQualifyingObject().getUnsignedPropertiesProxy().getCounterSignature().getSignatureProxy();
                }
            }
        }

        return null;
    }

	/**
	 * SignedInfo is checked first; reference digests, which may re-read and canonicalize the whole
	 * file, are computed only when that signature verifies.
	 */
	public boolean cryptographicVerify() throws Exception {
		if(!checkSignedInfo()){
			return false;
		}
		return checkReferences();
	}

	/**
	 * Verifies the signature value over the canonical SignedInfo bytes with the signing
	 * certificate's public key, using the algorithm mapped from the SignatureMethod URI.
	 */
	private boolean checkSignedInfo() throws Exception{
		String signatureMethodAlg = getSignedInfo().getSignatureMethod();

		// This call also fills the signingCertificate field that the verifySignature line reads,
		// so it must stay before that line.
		Sertifika signingCertificate = getSigningCertificate();
		if(signingCertificate == null){
			this.islemMesaj.bilgiEkle("[x] İmza içinde imzacı sertifikası bulunamadı!");
			this.islemMesaj.gecersizlikSebebiBelirle("İmza içinde imzacı sertifikası bulunamadı!");
		}
		byte[] canonSignedInfoBytes = getSignedInfo().getCanonicalBytes();

		boolean verifyResult = SecurityProvider.getSecurityProvider().verifySignature(XMLUtils.getSignatureAlgorithmIdentifier(signatureMethodAlg), this.signingCertificate.signerCertificate.getPublicKey(), canonSignedInfoBytes, getSignatureValue());

		if(verifyResult){
			this.islemMesaj.bilgiEkle("SignedInfo nodu doğrulandı.");
		}else{
			this.islemMesaj.bilgiEkle("[x] SignedInfo nodu doğrulanamadı!");
			this.islemMesaj.gecersizlikSebebiBelirle("SignedInfo nodu doğrulanamadı!");
		}
		
		return verifyResult;

	}

    /**
     * Same as the three-argument form with counter signatures left unchecked.
     */
    public int validate(XMLReader xmlReader, String filePath) {
    	return validate(xmlReader, filePath, false);
    }
    
    /**
     * Returns 0, 1 or 2. A 1 is never replaced; a 2 only replaces 0. Example: crypto passes (0),
     * archive checks give 2, the certificate gives 1, so the result is 1; had the certificate
     * given 2 instead, the result would stay 2.
     */
    public int validate(XMLReader xmlReader, String filePath, boolean checkCounterSignatures) {
    	try{
    		int worstResult = 0;
	    	// Stored before any check because the reference digests and the archive timestamp
	    	// validator re-read the file through these values.
	    	this.xmlReader = xmlReader;
	    	this.filePath = filePath;
	    	
	    	// Clearing here keeps messages from an earlier run on the same proxy out of this
	    	// report.
	    	this.islemMesaj.temizle();
	    	// toString already resolves the signing certificate and the control time; a failure in
	    	// either ends in the catch and yields 1.
	    	this.islemMesaj.bilgiEkle(this.toString() + (counterSignature?" seri":"") + " imzası için kontrol başlıyor.");
	    	boolean cryptoResult = cryptographicVerify();
	    	if(!cryptoResult){
	    		this.islemMesaj.bilgiEkle("[x] İmza kriptografik olarak geçerli değil!");
	    		this.islemMesaj.gecersizlikSebebiBelirle("İmza kriptografik olarak geçerli değil.");
	    		this.islemMesaj.bilgiEkle("İmza geçerlilik kontrolleri sona erdi. Sonuc: olumsuz.");
	    		worstResult = 1;
	    	}else{
	    		this.islemMesaj.bilgiEkle("İmza kriptografik olarak geçerli.");
	    	}
	    	
	    	// Archive checks run even when the cryptographic check failed, so their messages still
	    	// reach the report.
	    	int checkArchiveDetailsResult = checkArchiveDetails();
	    	if(checkArchiveDetailsResult != 0 && worstResult != 1){
	    		worstResult = checkArchiveDetailsResult;
	    	}
	
	    	// The certificate is validated at the signature timestamp time when one exists,
	    	// otherwise at the declared signing time.
	    	Date controlTime = getControlTime();
	    	Sertifika signingCertificate = getSigningCertificate();
	    	
	    	if(signingCertificate == null){
	    		this.islemMesaj.bilgiEkle("[x] İmza üzerinde Sertifika Bulunmuyor.!");
	    		this.islemMesaj.gecersizlikSebebiBelirle("İmza üzerinde Sertifika Bulunmuyor.");
	    		this.islemMesaj.bilgiEkle("İmza geçerlilik kontrolleri sona erdi. Sonuc: olumsuz.");
	    	}
	    	XMLCertificateValidator signingCertificateValidator = new XMLCertificateValidator(this.xmlValidationManager, this, signingCertificate, controlTime);
	
	    	int gecerlilikSonucu = signingCertificateValidator.validate();
			if ( gecerlilikSonucu == 0 ) {
				this.islemMesaj.bilgiEkle("'"+ signingCertificate.sahibiAl() + "' sertifikası geçerli.");
				this.islemMesaj.bilgiEkle(signingCertificateValidator.bilgiAl());
			} else if ( 1 == gecerlilikSonucu) {
				this.islemMesaj.bilgiEkle("[x] '"+ signingCertificate.sahibiAl() + "' sertifikası geçerli değil!");
				this.islemMesaj.bilgiEkle(signingCertificateValidator.bilgiAl());
				this.islemMesaj.gecersizlikSebebiBelirle(signingCertificateValidator.bilgiAl().gecersizlikSebebiAl());
				if(worstResult != 1){
					worstResult = gecerlilikSonucu;
				}
			} else {
				this.islemMesaj.bilgiEkle("[!] '"+ signingCertificate.sahibiAl() + "' sertifikası iptal kontrolleri tamamlanamadı!");
				this.islemMesaj.bilgiEkle(signingCertificateValidator.bilgiAl());
				this.islemMesaj.tamamlanamamaSebebiEkle(signingCertificateValidator.bilgiAl().tamamlanamaAciklamasiAl());
				if(worstResult == 0){
					worstResult = gecerlilikSonucu;
				}
			}
			if(checkCounterSignatures){
				XMLSignatureProxy counterSignature = getCounterSignature();
				if(counterSignature != null){
					// Passing true makes the counter signature check its own counter signature, so
					// a whole chain is validated recursively.
					int seriImzaGecerlilikSonucu = counterSignature.validate(this.xmlReader, this.filePath, true);
					if ( seriImzaGecerlilikSonucu == 0) {
						this.islemMesaj.bilgiEkle(this.toString() + " üzerindeki Seri imza Geçerli");
						this.islemMesaj.bilgiEkle(counterSignature.bilgiAl());
					} else if (1 == seriImzaGecerlilikSonucu) {
						this.islemMesaj.bilgiEkle("[x] " +  this.toString() + " üzerindeki Seri imza Geçerli Değil");
						this.islemMesaj.bilgiEkle(counterSignature.bilgiAl());
						this.islemMesaj.gecersizlikSebebiBelirle(counterSignature.bilgiAl().gecersizlikSebebiAl());
			    		if(worstResult != 1){
			    			worstResult = seriImzaGecerlilikSonucu;
			    		}
					} else {
						this.islemMesaj.bilgiEkle("[!] " + this.toString() + " üzerindeki Seri imza iptal Kontrolleri Tamamlanamadı!");
						this.islemMesaj.bilgiEkle(counterSignature.bilgiAl());
						this.islemMesaj.tamamlanamamaSebebiEkle(counterSignature.bilgiAl().tamamlanamaAciklamasiAl());
			    		if(worstResult == 0){
			    			worstResult = seriImzaGecerlilikSonucu;
			    		}
					}
				}else{
					this.islemMesaj.bilgiEkle("İmza üzerinde Seri imza bulunmuyor.");
				}
			}
	
			return worstResult;
    	}catch(Exception exp){
    		exp.printStackTrace();
    		return 1;
    	}finally{
    		if(this.deleteHelperFiles){
    			deleteHelperFiles();
    		}
    	}
	}

	/**
	 * Stops at the first reference whose recomputed digest differs from the stored DigestValue and
	 * records its URI as the reason.
	 */
	private boolean checkReferences() throws Exception {
		XMLReferenceProxy[] references = getSignedInfo().getReferences();
		int iLen = references.length;

		for(int i = 0; i < iLen; i++){
			XMLReferenceProxy thisReference = references[i];

			byte[] calculatedHash = null;

			// The choice of source depends on the reference Type: SignedProperties are hashed from
			// the DOM, other references of a counter signature from the owning document, and all
			// others by streaming the file.
			if (thisReference.getType().contains("#SignedProperties")) {
				calculatedHash = canonicalizeSignedPropertiesAndCalculateHash(thisReference.getURI(), getSignedInfo().getCanonicalizationMethod(), thisReference.getDigestAlgorithm());
			} else if (this.counterSignature) {
				calculatedHash = canonicalizeAndCalculateHashForCounterSign(thisReference.getURI(), getSignedInfo().getCanonicalizationMethod(), thisReference.getDigestAlgorithm());
			} else {
				calculatedHash = canonicalizeLargeFileAndCalculateHash(thisReference.getURI(), getSignedInfo().getCanonicalizationMethod(), thisReference.getDigestAlgorithm());
			}

			// A null hash from a node that was not found does not equal a stored digest, so such a
			// reference fails here.
			if(!Arrays.areEqual(calculatedHash, thisReference.getDigestValue())){
				this.islemMesaj.bilgiEkle("[x] '" + thisReference.getURI() + "' referansı doğrulanamadı!");
				this.islemMesaj.gecersizlikSebebiBelirle("'" + thisReference.getURI() + "' referansı doğrulanamadı!");
				return false;
			}

			this.islemMesaj.bilgiEkle("'" + thisReference.getURI() + "' referansı doğrulandı.");
		}

		return true;
	}

	/**
	 * The URI is expected as '#' plus an Id: "#sp1" becomes "sp1" and must equal the Id of the
	 * SignedProperties proxy; otherwise null is returned and a message is logged.
	 */
	private byte[] canonicalizeSignedPropertiesAndCalculateHash(String uri, String canonAlg, String digestAlg) throws Exception {
		XMLSignedPropertiesProxy signedProperties = getQualifyingObject().getSignedPropertiesProxy();
		if (signedProperties == null || !signedProperties.getId().equals(uri.substring(1))) {
			this.islemMesaj.bilgiEkle("[x] '" + uri + "' nodu bulunamadı");
			return null;
		}

		MessageDigest md = MessageDigest.getInstance(XMLUtils.getSimpleDigestAlgorithmName(digestAlg));
		return md.digest(signedProperties.getCanonicalizedBytes(canonAlg));
	}

	private byte[] canonicalizeAndCalculateHashForCounterSign(String uri, String canonAlg, String digestAlg) throws Exception {
		// A counter signature sits inside its parent's DOM, so its references are resolved against
		// the document that owns this element.
		Node referencedNode = XMLUtils.findNodeFromUri(uri, signatureElement.getOwnerDocument());

		if(referencedNode != null){
			MessageDigest md = MessageDigest.getInstance(XMLUtils.getSimpleDigestAlgorithmName(digestAlg));
			return md.digest(XMLUtils.canonicalizeNode(referencedNode, canonAlg));
		} else {
			this.islemMesaj.bilgiEkle("Referans Edilen " + uri + " nodu bulunamadı");
		}

		return null;
	}

	/**
	 * Re-parses the file with the stored XMLReader, writes the canonical form of the referenced
	 * content to a helper file, then hashes that file, so the whole document never has to be held
	 * in memory.
	 */
	private byte[] canonicalizeLargeFileAndCalculateHash(String uri, String canonAlg, String digestAlg) throws Exception {
		InputSource is = new InputSource(new FileInputStream(filePath));
	    // Forces the byte stream to be read as UTF-8.
	    is.setEncoding("UTF-8");
	    
		// Helper file sits next to the input: for filePath "/data/doc.xml" and URI "#Body 1" it is
		// "/data/doc.xml_c_#Body_1.dat".
		String canonFileName = this.filePath + "_c_" + toFileNamePart(uri) + ".dat";
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(canonFileName), 65536);

		// An empty URI or a lone '#' selects the whole document; any other URI is treated as a
		// reference to an element Id after its first character.
		if(uri.equals("") || uri.equals("#")){

			SAXDocCanonicalizerWithTransform docCanon = new SAXDocCanonicalizerWithTransform();
			docCanon.canonicalizeXML(this.xmlReader, is, bos, false, false);

		}else{
			SAXIdCanonicalizerV2 idCanon = new SAXIdCanonicalizerV2(uri.substring(1));
			idCanon.canonicalizeXML(this.xmlReader , is, bos, false, false);
		}

		// The stream is closed before the file is read back below, so all buffered canonical
		// output is on disk when hashing starts.
		bos.close();
		is = null;
		
		// Temizlenebilmesi için helper dosyaları listesine ekleniyor.
		this.helperFilesList.add(canonFileName);

		MessageDigest md = MessageDigest.getInstance(XMLUtils.getSimpleDigestAlgorithmName(digestAlg));

		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(canonFileName), 1024000);
		// DigestInputStream updates the digest with each byte read, which is why the loop below
		// has an empty body.
		DigestInputStream dis = new DigestInputStream(bis, md);
		
		int ch;
		while((ch = dis.read()) != -1){
			// okunan her bayt digest'e ekleniyor
		}
		
		// The digest is taken only after the loop reaches end of stream, so it covers the entire
		// helper file.
		byte[] returnValue = dis.getMessageDigest().digest();

		bis.close();
		return returnValue;
	}
	
	/**
	 * Replaces, one for one, each character that is not a letter, a digit, '#', '.', '_' or '-'
	 * with an underscore, so "a/b:c" becomes "a_b_c".
	 */
	private static String toFileNamePart(String value) {
		return value.replaceAll("[^\\p{L}\\p{N}#._-]", "_");
	}
	
	/**
	 * Runs the checks for the level from getSignatureType in order and returns the first non-zero
	 * result; timestamp checks may return 2, while the matchers and the reference check return
	 * only 0 or 1. Example: at level 7 a signature timestamp result of 2 returns 2 before any
	 * value and reference matching.
	 */
	private int checkArchiveDetails(){
		int checkResult = 0;
		
		// Levels 2 and above guarantee unsigned properties with a signature timestamp, and levels
		// 3 to 8 guarantee complete revocation refs, which the helpers called below rely on.
		switch(getSignatureType()){
			case 1:
				checkResult = 0;
				if(checkResult != 0){
					return checkResult;
				}
				break;
			
			case 2:
				checkResult = 0;
				if(checkResult != 0){
					return checkResult;
				}
				checkResult = checkSignatureTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				break;
			
			case 3:
				checkResult = 0;
				if(checkResult != 0){
					return checkResult;
				}
				checkResult = checkSignatureTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				// Level 3 adds the requirement that the complete revocation refs hold OCSP or CRL
				// references.
				if(1 == doArchiveReferencesExist()){
					return 1;
				}
				break;
				
			case 4:
				checkResult = 0;
				if(checkResult != 0){
					return checkResult;
				}
				checkResult = checkSignatureTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				if(1 == doArchiveReferencesExist()){
					return 1;
				}
				
				// Levels 4, 7 and 8 have both value sets, so revocation and certificate values are
				// matched against their references.
				if(1 == checkRevocationValueRefs()){
					return 1;
				}
				
				if(1 == checkCertificateValueRefs()){
					return 1;
				}
				break;
				
			case 5:
				checkResult = 0;
				if(checkResult != 0){
					return checkResult;
				}
				checkResult = checkSignatureTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				if(1 == doArchiveReferencesExist()){
					return 1;
				}
				
				// Levels 5 and 7 validate the SigAndRefs timestamp; levels 6 and 8 validate the
				// RefsOnly timestamp instead.
				checkResult = checkSigAndRefTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				break;
			
			case 6:
				checkResult = 0;
				if(checkResult != 0){
					return checkResult;
				}
				checkResult = checkSignatureTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				if(1 == doArchiveReferencesExist()){
					return 1;
				}
				checkResult = checkRefsOnlyTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				break;
				
			case 7:
				checkResult = 0;
				if(checkResult != 0){
					return checkResult;
				}
				checkResult = checkSignatureTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				if(1 == doArchiveReferencesExist()){
					return 1;
				}
				
				if(1 == checkRevocationValueRefs()){
					return 1;
				}
				if(1 == checkCertificateValueRefs()){
					return 1;
				}
				checkResult = checkSigAndRefTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				break;
			
			case 8:
				checkResult = 0;
				if(checkResult != 0){
					return checkResult;
				}
				checkResult = checkSignatureTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				if(1 == doArchiveReferencesExist()){
					return 1;
				}
				
				if(1 == checkRevocationValueRefs()){
					return 1;
				}
				if(1 == checkCertificateValueRefs()){
					return 1;
				}
				checkResult = checkRefsOnlyTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				break;
			
			// Level 9 checks the signature timestamp and certificate value matching, validates
			// whichever reference timestamps exist, both if both are present, and finishes with
			// the archive timestamps.
			case 9:{
				checkResult = 0;
				if(checkResult != 0){
					return checkResult;
				}
				checkResult = checkSignatureTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				if(1 == checkCertificateValueRefs()){
					return 1;
				}
				
				boolean sigAndRefsTSExists = getQualifyingObject().getUnsignedPropertiesProxy().containsSigAndRefsTimeStamp();
				boolean refsOnlyTSExists = getQualifyingObject().getUnsignedPropertiesProxy().containsRefsOnlyTimeStamp();

				if(!sigAndRefsTSExists && !refsOnlyTSExists){
					// Missing reference timestamps only add a warning here; they do not change the
					// result.
					this.islemMesaj.bilgiEkle("[!] İmza ve Referans Zaman Damgası veya Sadece Referans Zaman Damgası bulunmuyor!");
				}
				
				if(sigAndRefsTSExists){
					checkResult = checkSigAndRefTimeStamps();
					if(checkResult != 0){
						return checkResult;
					}
				}
				if(refsOnlyTSExists){
					checkResult = checkRefsOnlyTimeStamps();
					if(checkResult != 0){
						return checkResult;
					}
				}
				checkResult = checkArchiveTimeStamps();
				if(checkResult != 0){
					return checkResult;
				}
				break;
			}
			
			// Level 10 means SignedInfo or the signature value could not be read, which counts as
			// invalid.
			case 10:
				this.islemMesaj.bilgiEkle("[x] Tanımlı bir imza tipi bulunamadı!");
				return 1;
			
		}
		
		return checkResult;
	}
	
	/**
	 * Maps the validator's result to 0, 2 or 1, with any value other than 0 and 2 treated as
	 * invalid, and copies its messages in every case.
	 */
	private int checkSignatureTimeStamps(){
		XMLSignatureTimeStampValidator signatureTimeStampValidator = new XMLSignatureTimeStampValidator(this, this.xmlValidationManager);
		
		int signatureTimeStampValidatorResult = signatureTimeStampValidator.validate();
		if(signatureTimeStampValidatorResult == 0){
			this.islemMesaj.bilgiEkle("imza üzerindeki imza Zaman Damgaları kontrolü geçerli.");
			this.islemMesaj.bilgiEkle(signatureTimeStampValidator.bilgiAl());
			return signatureTimeStampValidatorResult;
		}else if( 2 == signatureTimeStampValidatorResult ){
			this.islemMesaj.bilgiEkle("[!] İmza üzerindeki imza Zaman Damgaları kontrolü tamamlanamadı!");
			this.islemMesaj.bilgiEkle(signatureTimeStampValidator.bilgiAl());
			return 2;
		}else{
			this.islemMesaj.bilgiEkle("imza üzerindeki imza Zaman Damgaları kontrolü geçersiz!");
			this.islemMesaj.bilgiEkle(signatureTimeStampValidator.bilgiAl());
			return 1;
		}
	}
	
	/**
	 * Returns 1 when the complete revocation refs hold neither OCSP nor CRL references, 0 when at
	 * least one kind is present.
	 */
	private int doArchiveReferencesExist(){
		boolean ocspRefsExist = getQualifyingObject().getUnsignedPropertiesProxy().getCompleteRevocationRefs().containsOCSPRefs();
		boolean crlRefsExist = getQualifyingObject().getUnsignedPropertiesProxy().getCompleteRevocationRefs().containsCRLRefs();
		
		if(!ocspRefsExist && !crlRefsExist){
			this.islemMesaj.bilgiEkle("[x] İmza içerisinde arşiv referansları bulunmuyor!");
			return 1;
		}
		this.islemMesaj.bilgiEkle("İmza içerisinde arşiv referansları mevcut.");
		return 0;
	}
	
	/**
	 * Same mapping as checkSignatureTimeStamps, applied to the SigAndRefs timestamps.
	 */
	private int checkSigAndRefTimeStamps(){
		XMLSigAndRefsTimeStampValidator sigAndRefsTimeStampValidator = new XMLSigAndRefsTimeStampValidator(this, this.xmlValidationManager);
		int sigAndRefsTimeStampValidatorResult = sigAndRefsTimeStampValidator.validate();
		if(sigAndRefsTimeStampValidatorResult == 0){
			this.islemMesaj.bilgiEkle("İmza üzerindeki imza Ve Referans Zaman Damgaları kontrolü geçerli.");
			this.islemMesaj.bilgiEkle(sigAndRefsTimeStampValidator.bilgiAl());
			return sigAndRefsTimeStampValidatorResult;
		}else if( 2 == sigAndRefsTimeStampValidatorResult ){
			this.islemMesaj.bilgiEkle("[!] İmza üzerindeki imza Ve Referans Zaman Damgaları kontrolü tamamlanamadı!");
			this.islemMesaj.bilgiEkle(sigAndRefsTimeStampValidator.bilgiAl());
			return 2;
		}else{
			this.islemMesaj.bilgiEkle("İmza üzerindeki imza Ve Referans Zaman Damgaları kontrolü geçersiz!");
			this.islemMesaj.bilgiEkle(sigAndRefsTimeStampValidator.bilgiAl());
			return 1;
		}
	}
	
	/**
	 * Same mapping as checkSignatureTimeStamps, applied to the RefsOnly timestamps.
	 */
	private int checkRefsOnlyTimeStamps(){
		XMLRefsOnlyTimeStampValidator refsOnlyTimeStampValidator = new XMLRefsOnlyTimeStampValidator(this, this.xmlValidationManager);
		int refsOnlyTimeStampValidatorResult = refsOnlyTimeStampValidator.validate();
		if(refsOnlyTimeStampValidatorResult == 0){
			this.islemMesaj.bilgiEkle("İmza üzerindeki Sadece Referans Zaman Damgaları kontrolü geçerli.");
			this.islemMesaj.bilgiEkle(refsOnlyTimeStampValidator.bilgiAl());
			return refsOnlyTimeStampValidatorResult;
		}else if( 2 == refsOnlyTimeStampValidatorResult ){
			this.islemMesaj.bilgiEkle("[!] İmza üzerindeki Sadece Referans Zaman Damgaları kontrolü tamamlanamadı!");
			this.islemMesaj.bilgiEkle(refsOnlyTimeStampValidator.bilgiAl());
			return 2;
		}else{
			this.islemMesaj.bilgiEkle("İmza üzerindeki Sadece Referans Zaman Damgaları kontrolü geçersiz!");
			this.islemMesaj.bilgiEkle(refsOnlyTimeStampValidator.bilgiAl());
			return 1;
		}
	}
	
	/**
	 * Any non-zero match result becomes 1, so a mismatch is treated as invalid and never as
	 * incomplete.
	 */
	private int checkRevocationValueRefs(){
		XMLRevocationValueAndReferenceMatcher revValRefMatcher = new XMLRevocationValueAndReferenceMatcher(this);
		int revRefCheckResult = revValRefMatcher.match();
		if(revRefCheckResult == 0){
			this.islemMesaj.bilgiEkle("İptal Değerleri ve iptal Referansları eşleştirmesi başarılı.");
			this.islemMesaj.bilgiEkle(revValRefMatcher.bilgiAl());
			return 0;
		}else {
			this.islemMesaj.bilgiEkle("[x] İptal Değerleri ve iptal Referansları eşleştirmesi başarılı değil!");
			this.islemMesaj.bilgiEkle(revValRefMatcher.bilgiAl());
			return 1;
		}
	}
	
	/**
	 * Like checkRevocationValueRefs but for certificate values against their references; any
	 * non-zero result is 1.
	 */
	private int checkCertificateValueRefs(){
		XMLCertificateValueAndReferenceMatcher certValRefMatcher = new XMLCertificateValueAndReferenceMatcher(this);
		int certificateReferenceCheckResult = certValRefMatcher.match();
		if(certificateReferenceCheckResult == 0){
			this.islemMesaj.bilgiEkle("Sertifika Değerleri ve Sertifika Referansları eşleştirmesi başarılı.");
			this.islemMesaj.bilgiEkle(certValRefMatcher.bilgiAl());
			return 0;
		}else {
			this.islemMesaj.bilgiEkle("[x] Sertifika Değerleri ve Sertifika Referansları eşleştirmesi başarılı değil!");
			this.islemMesaj.bilgiEkle(certValRefMatcher.bilgiAl());
			return 1;
		}
	}

	/**
	 * The only timestamp check that is also given the file path, which is stored by validate
	 * before it runs.
	 */
	private int checkArchiveTimeStamps(){
		XMLArchiveTimeStampValidator archiveTimeStampValidator = new XMLArchiveTimeStampValidator(this, this.xmlValidationManager, this.filePath);
		int archiveTimeStampValidatorResult = archiveTimeStampValidator.validate();
		if(archiveTimeStampValidatorResult == 0){
			this.islemMesaj.bilgiEkle("İmza üzerindeki Arşiv Zaman Damgaları kontrolü geçerli.");
			this.islemMesaj.bilgiEkle(archiveTimeStampValidator.bilgiAl());
			return archiveTimeStampValidatorResult;
		}else if(2 == archiveTimeStampValidatorResult){
			this.islemMesaj.bilgiEkle("[!] İmza üzerindeki Arşiv Zaman Damgaları kontrolü tamamlanamadı!");
			this.islemMesaj.bilgiEkle(archiveTimeStampValidator.bilgiAl());
			return 2;
		}else {
			this.islemMesaj.bilgiEkle("İmza üzerindeki Arşiv Zaman Damgaları kontrolü geçersiz!");
			this.islemMesaj.bilgiEkle(archiveTimeStampValidator.bilgiAl());
			return 1;
		}
	}

	/**
	 * Deletes each recorded helper file that still exists; the boolean returned by delete is not
	 * checked.
	 */
	private void deleteHelperFiles() {
		int iLen = this.helperFilesList.size();
		
		for(int i = 0; i < iLen; i++){
			String thisFilePath = (String)this.helperFilesList.get(i);
			File thisFile = new File(thisFilePath);
			
			if(thisFile.exists()){
				thisFile.delete();
			}
		}
	}
	
	/**
	 * Builds a summary from the cached accessors and, through recursion, nests the summaries of
	 * the whole counter signature chain.
	 */
	public XMLLargeFileSignatureInfo getSignatureInfo(){
		XMLLargeFileSignatureInfo signatureInfo = new XMLLargeFileSignatureInfo();
		
		// Passes the proxy's message object, holding the messages of the last validate run.
		signatureInfo.setIslemMesaj(this.islemMesaj);
		signatureInfo.setSignatureType(getSignatureType());
		signatureInfo.setSigningCertificate(getSigningCertificate());
		signatureInfo.setSigningTime(getControlTime());
		XMLSignatureProxy counterSignature = getCounterSignature();
		if(counterSignature != null){
			signatureInfo.setCounterSignature(counterSignature.getSignatureInfo());
		}
		
		return signatureInfo;
	}
	
	@Override
	public String toString(){
		return "'" + getSigningCertificate().sahibiAl() + "' (" + getControlTime().toString() + ")";
	}

}
