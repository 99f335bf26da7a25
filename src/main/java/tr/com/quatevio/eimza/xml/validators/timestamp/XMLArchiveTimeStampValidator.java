/*
 * Rebuilds, for each xades141:ArchiveTimeStamp in the signature's unsigned properties, the byte
 * sequence that archive stamp should cover, and pairs it with the decoded token in a proxy. Four
 * helpers write into one stream in a fixed order. The order is referenced data, then SignedInfo,
 * SignatureValue and KeyInfo, then selected unsigned signature properties, then ds:Object elements
 * without QualifyingProperties. The unsigned-properties step needs the stamp's generation time so
 * it can leave out archive stamps made at the same time or later. Errors are recorded in
 * islemMesaj and reported by returning null.
 */
package tr.com.quatevio.eimza.xml.validators.timestamp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.validators.XMLValidationManager;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

public class XMLArchiveTimeStampValidator extends XMLTimeStampValidator {

	public XMLArchiveTimeStampValidator(XMLSignatureObject xmlSignature,XMLValidationManager xmlValidationManager) {
		super(xmlSignature,xmlValidationManager);
	}
	
	@Override
	protected XMLTimeStampProxy[] zamanDamgalariniAl() {
		
		List<XMLTimeStampProxy> zdList = new ArrayList<XMLTimeStampProxy>();
		NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
		
    	try {
    		
    		String archiveTimeStampPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:ArchiveTimeStamp";
    		NodeList archiveTimeStampNodeList = XMLUtils.selectNodes(xmlSignatureObject.getXMLSignatureNode(), archiveTimeStampPath, nsContext);

    		
    		// No ArchiveTimeStamp element means null, not an empty array.
    		if(archiveTimeStampNodeList !=null && archiveTimeStampNodeList.getLength() >= 1){
    			
    			for (int i=0; i<archiveTimeStampNodeList.getLength(); i++) {
    				
    				Node thisSignatureTimeStampNode = archiveTimeStampNodeList.item(i);
    				
    				NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(thisSignatureTimeStampNode, "./xades:EncapsulatedTimeStamp", nsContext);
    				
    				// A stamp without EncapsulatedTimeStamp stops the whole call with null,
    				// discarding proxies built for earlier stamps.
    				if(encapsulatedTimeStampNodeList == null || encapsulatedTimeStampNodeList.getLength()<1) {
    					islemMesaj.bilgiEkle("[x] EncapsulatedTimeStamp alanı bulunamadı");
    					return null;	
    				}
    				
    				Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
    				Element encapsulatedTimeStampElement = (Element)encapsulatedTimeStampNode;
    				String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();
    				
    				// Canonical XML 1.0 is used unless the stamp names its own
    				// ds:CanonicalizationMethod, and the same algorithm is passed to all four
    				// helpers.
    				String canAlg = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
    				NodeList canonicalizationMethodNodeList = XMLUtils.selectNodes(thisSignatureTimeStampNode, "./ds:CanonicalizationMethod", nsContext);
    				if(canonicalizationMethodNodeList!=null && canonicalizationMethodNodeList.getLength()>0){
    					Node canonicalizationMethodNode = canonicalizationMethodNodeList.item(0);
    					Element canonicalizationMethodElement = (Element)canonicalizationMethodNode;
    					canAlg = canonicalizationMethodElement.getAttribute("Algorithm");
    				}
    				
    				
    	    		// Archive Timestamp işlemi için canonize edilmiş xml değeri
    				
    				TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(encapsulatedTimeStampBase64String));
    				// This generation time is the cutoff passed to the unsigned-properties step to
    				// decide which other archive stamps belong in the input.
    				Date tstDate = tst.getTSTInfo().getGenTime();
    				// A new stream per stamp keeps each stamp's input separate, and reordering the
    				// four calls below changes the bytes and so the comparison with the token.
    				ByteArrayOutputStream baos = new ByteArrayOutputStream();

    				// xml işlemi için gerekli alanlar sırası ile toplanır
    				getArchiveTimeStampReferenceBytes(xmlSignatureObject.getXMLSignatureNode(), nsContext, baos, canAlg);
    				getArchiveTimeStampXMLDSIGBytes(xmlSignatureObject.getXMLSignatureNode(), nsContext, baos, canAlg);
    				getArchiveTimeStampUnsignedSignaturePropertiesBytes(xmlSignatureObject.getXMLSignatureNode(), nsContext, baos, canAlg, tstDate);
    				getArchiveTimeStampOtherObjectNodeBytes(xmlSignatureObject.getXMLSignatureNode(), nsContext, baos, canAlg);

    			    byte[] canonValBytes = baos.toByteArray();
    				
    				zdList.add(new XMLTimeStampProxy(tst, canonValBytes, 3, canAlg));	
    			} // for

    		}
    		else{    		
        		islemMesaj.bilgiEkle("[x] ArchiveTimeStamp alanı bulunamadı");
        		return null;
    		}
    		
    		return zdList.toArray(new XMLTimeStampProxy[zdList.size()]);

    	} catch (Exception exp) {
    		islemMesaj.bilgiEkle("[x] Arşiv Zaman Damgası alanı alınırken hata oluştu.");
    		islemMesaj.tamamlanamamaSebebiEkle("Arşiv Zaman Damgası alanı alınırken hata oluştu: "+exp.getMessage());
    		return null;
    	}
	}

	@Override
	protected String zamanDamgasiTipiAl() {
		return "Arşiv Zaman Damgası";
	}

	/**
	 * Appends the canonical form of each direct ds:Object child of the signature that has no
	 * xades:QualifyingProperties child, in the node list's order, so the Object that holds the
	 * XAdES properties is left out of this step.
	 */
	private void getArchiveTimeStampOtherObjectNodeBytes(Node signatureNode,NamespaceContext nsContext,
			ByteArrayOutputStream baos, String canAlg) throws Exception {
		
		NodeList objectNodeList = XMLUtils.selectNodes(signatureNode, "./ds:Object", nsContext);
		
		Element objectNode;
		byte[] thisCanonValue;
		for(int i=0;i<objectNodeList.getLength();i++) {
			
			boolean hasQualifyingProperties = false;
			
			objectNode = (Element)objectNodeList.item(i);
			
			String xPath = "./xades:QualifyingProperties";
			
			NodeList objectChildrenNodeList = XMLUtils.selectNodes(objectNode, xPath, XMLUtils.getDefaultNamespaceContext());
			if(objectChildrenNodeList!=null && objectChildrenNodeList.getLength()>0) {
				hasQualifyingProperties = true;
			}
			
			if(!hasQualifyingProperties) {
				
				thisCanonValue = XMLUtils.canonicalizeNode(objectNode, canAlg);
				baos.write(thisCanonValue, 0, thisCanonValue.length);
				
			}
			
		}
				
	}

	/**
	 * Collects the listed unsigned signature property elements with one XPath union and appends
	 * each element's canonical form, skipping archive stamps that are not older than tstDate.
	 * Example: stamp A at 10:00 and stamp B at 11:00, each followed by TimeStampValidationData.
	 * Validating A (tstDate 10:00) skips A, B and both validation-data elements. Validating B
	 * includes A and its validation data but skips B and its own.
	 */
	private void getArchiveTimeStampUnsignedSignaturePropertiesBytes(Node signatureNode,NamespaceContext nsContext,
			ByteArrayOutputStream baos, String canonAlg, Date tstDate) throws Exception {
		
		String xPath = "";
		xPath += "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CounterSignature";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttributeCertificateRefs";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttributeRevocationRefs";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SigAndRefsTimeStamp";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RefsOnlyTimeStamp";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CertificateValues";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RevocationValues";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttrAuthoritiesCertValues";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttributeRevocationValues";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:ArchiveTimeStamp";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData";
		
		// Bu zaman damgasıyla aynı anda ya da sonra üretilmiş ArchiveTimeStamp alanları
		// ve hemen ardından gelen TimeStampValidationData alanı dahil edilmez.
		
		NodeList unsignedNodeList = XMLUtils.selectNodes(signatureNode, xPath, nsContext);

		Node thisNode;
		byte[] thisCanonValue;
		
		for(int i=0;i<unsignedNodeList.getLength();i++) {
			
			thisNode = unsignedNodeList.item(i);
			
			if(thisNode instanceof org.w3c.dom.Element) {
				
				// The check uses a substring of the node name, so the element is recognised
				// whatever prefix it is written with.
				if(thisNode.getNodeName().contains("ArchiveTimeStamp")) {
					
					NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(thisNode, "./xades:EncapsulatedTimeStamp", nsContext);
					
					// If an archive stamp lacks EncapsulatedTimeStamp, the resulting exception
					// propagates to zamanDamgalariniAl, which records it and returns null.
					Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
					Element encapsulatedTimeStampElement = (Element)encapsulatedTimeStampNode;
					String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();
					
					TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(encapsulatedTimeStampBase64String));
					Date thisTSTDate = tst.getTSTInfo().getGenTime();
					
					// Equal times count as not before, which is how the stamp being validated
					// excludes itself from its own input.
					if(!thisTSTDate.before(tstDate)) {
						
						// Ardından gelen TimeStampValidationData alanı da atlanır
						Node nextNode = unsignedNodeList.item(i+1);
						// Past the end of the list item(i+1) returns null, which this null check
						// handles before reading the name.
						if(nextNode!=null && nextNode.getNodeName().contains("TimeStampValidationData")) {
							// Advancing i here, together with the loop's own increment, skips
							// exactly the one validation-data element that directly follows the
							// excluded stamp in the list.
							i++;
						}
						
						continue;
					}
				}

				// Tüm alanların encodede değeri alınır
				thisCanonValue = XMLUtils.canonicalizeNode(thisNode, canonAlg);
				baos.write(thisCanonValue, 0, thisCanonValue.length);
			}
			
		}		
	}

	// xmldsig alanı ArchiveTimeStamp encode edilmiş değerlerine eklenir
	private void getArchiveTimeStampXMLDSIGBytes(Node signatureNode, NamespaceContext nsContext,
			ByteArrayOutputStream baos, String canonAlg) throws Exception {
		
		// The union selects SignedInfo, SignatureValue and KeyInfo, and each found child is
		// canonicalized and appended separately, so an absent KeyInfo simply contributes nothing.
		String xPath = "";
		xPath += "./ds:SignedInfo";
		xPath += "|./ds:SignatureValue";
		xPath += "|./ds:KeyInfo";

		NodeList xmldsigNodeList = XMLUtils.selectNodes(signatureNode, xPath, nsContext);

		Node thisNode;
		byte[] thisCanonValue;
		
		for(int i=0;i<xmldsigNodeList.getLength();i++) {
			
			thisNode = xmldsigNodeList.item(i);
			
			if(thisNode instanceof org.w3c.dom.Element) {		
	
				// Tüm alanların encodede değeri alınır
				thisCanonValue = XMLUtils.canonicalizeNode(thisNode, canonAlg);
				baos.write(thisCanonValue, 0, thisCanonValue.length);
	
			}		
		}
		
	}

	// Reference alanı ArchiveTimeStamp encode edilmiş değerlerine eklenir
	@SuppressWarnings("deprecation")
	private void getArchiveTimeStampReferenceBytes(Node signatureNode, NamespaceContext nsContext,
			ByteArrayOutputStream baos, String canonAlg) throws Exception {


		// The signature's Id is used below to find this signature inside referenced content and
		// detach it temporarily.
		String signatureId = ((Element)signatureNode).getAttribute("Id");
		NodeList referenceNodeList = XMLUtils.selectNodes(signatureNode, "./ds:SignedInfo/ds:Reference", nsContext);
				
		List<String> xPathList = new ArrayList<String>();
		int len=referenceNodeList.getLength();
		for(int i=0;i<len;i++) {
			
			Element thisElement = (Element)referenceNodeList.item(i);
			
			// A "#id" URI maps to an id XPath, an empty or absent URI maps to "/", and any other
			// URI is kept as is and later read as a local file path.
			if(thisElement.getAttribute("URI")!=null && thisElement.getAttribute("URI").length()>0) {
				
				String idRaw = thisElement.getAttribute("URI");
				
				if(idRaw.startsWith("#")) {
					String id = idRaw.substring(1);
					xPathList.add("//*[@Id='"+id+"']|//*[@ID='"+id+"']|//*[@id='"+id+"']");
				}
				else {
					xPathList.add(idRaw);

				}
			}
			else {

				xPathList.add("/");

			}
		}

		for(int i=0;i<xPathList.size();i++) {
			
			String thisXPath = xPathList.get(i);
			
			// Only the id and "/" forms built above are resolved in the DOM, and every other entry
			// goes to the file branch.
			if(thisXPath.startsWith("//*[@Id='") || thisXPath.startsWith("//*[@ID='") || thisXPath.startsWith("//*[@id='") || thisXPath.equals("/") ) {			

				Node thisNode;

				Node foundSignatureNode = null;
				Node foundSigParent = null;
				Node foundSigNext = null;
				

				if(xPathList.get(i).equals("") || xPathList.get(i).equals("#") ) {
					
					
					thisNode = signatureNode.getOwnerDocument();

				}			
				else {
					
					// Unlike the AllDataObjects case, selection runs on the live document, so the
					// signature is detached before canonicalization and restored after it.
					Node headNode = signatureNode.getOwnerDocument().getDocumentElement();
					
					NodeList selectedNodeList = XMLUtils.selectNodes(headNode, xPathList.get(i), nsContext);
					
					if(selectedNodeList==null || selectedNodeList.getLength()<1) {
						throw new Exception("Could not find Node: "+xPathList.get(i));
					}
					
					thisNode = selectedNodeList.item(0);

				}
				
				
				// When the referenced node contains this signature, as "/" does by selecting the
				// whole document, the signature is removed so the canonical bytes exclude it.
				NodeList containingSignatureList = XMLUtils.selectNodes(thisNode, ".//ds:Signature[@Id='"+signatureId+"']", nsContext);
				if(containingSignatureList!=null && containingSignatureList.getLength()>0) { 
					
					foundSignatureNode = containingSignatureList.item(0);
					foundSigParent = foundSignatureNode.getParentNode();
					foundSigNext = foundSignatureNode.getNextSibling();
					foundSigParent.removeChild(foundSignatureNode);
	        		
				}			
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, canonAlg);
				if(foundSignatureNode!=null) {

					// insertBefore with the saved next sibling puts the signature back at its
					// original position, and a null sibling appends it as the last child, which
					// was also where it stood.
					foundSigParent.insertBefore(foundSignatureNode, foundSigNext);							
					
				}
				baos.write(thisCanonValue, 0, thisCanonValue.length);
	        	
			}
			else {

				byte[] detachedBytes = null;
				
				try {
	
					// A URI that is not a fragment is treated as a path on the local file system,
					// and its raw bytes, not a canonical form, are appended.
					detachedBytes = Utilities.getBytesFromFile(new File(thisXPath));
					
				}
				catch(Exception exp) {
					
					// Any read failure is rethrown with the URI in the message, and the original
					// exception's message is not kept.
					throw new Exception("Could not find Detached Reference: "+thisXPath);
					
				}
				
				baos.write(detachedBytes, 0, detachedBytes.length);
				
			}
			
		}
		
	}
}
