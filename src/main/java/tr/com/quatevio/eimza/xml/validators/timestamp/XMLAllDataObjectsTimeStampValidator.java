/*
 * Builds one proxy for each xades:AllDataObjectsTimeStamp under the signature's
 * SignedDataObjectProperties, pairing the decoded time-stamp token with the bytes that token
 * should cover. The private helper produces those bytes. It canonicalizes each same-document
 * object that SignedInfo references, leaving out the SignedProperties reference, on a cloned
 * document with this signature removed, and joins the results in reference order. Failures are
 * recorded through islemMesaj and signalled by returning null instead of an array.
 */
package tr.com.quatevio.eimza.xml.validators.timestamp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.validators.XMLValidationManager;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

public class XMLAllDataObjectsTimeStampValidator extends XMLTimeStampValidator {

	public XMLAllDataObjectsTimeStampValidator(XMLSignatureObject xmlSignature,XMLValidationManager xmlValidationManager) {
		super(xmlSignature,xmlValidationManager);
	}
	
	@Override
	protected XMLTimeStampProxy[] zamanDamgalariniAl() {
		
		List<XMLTimeStampProxy> zdList = new ArrayList<XMLTimeStampProxy>();
		NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
		
    	try {
    		
    		String allDataObjectsTimeStampPath = "./ds:Object/xades:QualifyingProperties/xades:SignedProperties/xades:SignedDataObjectProperties/xades:AllDataObjectsTimeStamp";
    		NodeList allDataObjectsTimeStampNodeList = XMLUtils.selectNodes(xmlSignatureObject.getXMLSignatureNode(), allDataObjectsTimeStampPath, nsContext);
    		
    		// With no AllDataObjectsTimeStamp element at all, the method returns null rather than
    		// an empty array.
    		if(allDataObjectsTimeStampNodeList !=null && allDataObjectsTimeStampNodeList.getLength() >= 1)
    		{
    			
    			for (int i=0; i<allDataObjectsTimeStampNodeList.getLength(); i++) {
    				
    				Node thisSignatureTimeStampNode = allDataObjectsTimeStampNodeList.item(i);
    				
    				NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(thisSignatureTimeStampNode, "./xades:EncapsulatedTimeStamp", nsContext);
    				
    				// A single stamp without EncapsulatedTimeStamp makes the whole call return
    				// null, dropping proxies already built for earlier stamps.
    				if(encapsulatedTimeStampNodeList == null || encapsulatedTimeStampNodeList.getLength()<1) {
    					islemMesaj.bilgiEkle("[x] EncapsulatedTimeStamp alanı bulunamadı");
    					return null;	
    				}
    				
    				Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
    				Element encapsulatedTimeStampElement = (Element)encapsulatedTimeStampNode;
    				String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();
    				
    				// Inclusive Canonical XML 1.0 is the fallback when the stamp carries no
    				// ds:CanonicalizationMethod child.
    				String canAlg = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
    				NodeList canonicalizationMethodNodeList = XMLUtils.selectNodes(thisSignatureTimeStampNode, "./ds:CanonicalizationMethod", nsContext);
    				if(canonicalizationMethodNodeList!=null && canonicalizationMethodNodeList.getLength()>0){
    					Node canonicalizationMethodNode = canonicalizationMethodNodeList.item(0);
    					Element canonicalizationMethodElement = (Element)canonicalizationMethodNode;
    					canAlg = canonicalizationMethodElement.getAttribute("Algorithm");
    				}
    				
    	    		// Alanın ait olduğu xmlSignature'ın doğru şekilde canonize edilmiş hali
    	    		byte[] canonicalizedSignatureValue = getAllDataObjectsTimeStampReferenceBytes(xmlSignatureObject.getXMLSignatureNode(), canAlg);
    	    		
    				// Base64 or token decoding errors thrown here land in the catch below, which
    				// records the cause and returns null.
    				TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(encapsulatedTimeStampBase64String));
    				
    				zdList.add(new XMLTimeStampProxy(tst, canonicalizedSignatureValue, 4, canAlg));	
    			} // for
    			
    		}
    		else{ 
        		islemMesaj.bilgiEkle("[x] AllDataObjectsTimeStamp alanı bulunamadı");
        		return null;
    		}
    		
    		return zdList.toArray(new XMLTimeStampProxy[zdList.size()]);

    	} catch (Exception exp) {
    		islemMesaj.bilgiEkle("[x] AllDataObjects Zaman Damgası alanı alınırken hata oluştu.");
    		islemMesaj.tamamlanamamaSebebiEkle("AllDataObjects Zaman Damgası alanı alınırken hata oluştu: "+exp.getMessage());
    		return null;
    	}
	}

	@Override
	protected String zamanDamgasiTipiAl() {
		return "AllDataObjects Zaman Damgası";
	}

	/**
	 * Returns the concatenated canonical forms of the nodes this signature references, in
	 * SignedInfo order, for comparison against the token. A Reference typed as SignedProperties is
	 * skipped, a "#id" URI becomes an XPath matching an Id, ID or id attribute, an empty or absent
	 * URI becomes the whole document, and any other URI adds nothing. Example: references "#doc",
	 * "#sp" (typed SignedProperties) and "" give canonical(doc element) followed by
	 * canonical(document), each without this signature.
	 */
	private byte[] getAllDataObjectsTimeStampReferenceBytes(Node signatureNode, String canonAlg) throws Exception{
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String signatureId = ((Element)signatureNode).getAttribute("Id");
		NodeList referenceNodeList = XMLUtils.selectNodes(signatureNode, "./ds:SignedInfo/ds:Reference", XMLUtils.getDefaultNamespaceContext());
		Node thisNode;
		byte[] thisCanonValue;
		
		List<String> xPathList = new ArrayList<String>();
		for(int i=0;i<referenceNodeList.getLength();i++) {
			
			Element thisElement = (Element)referenceNodeList.item(i);
			
			// SignedProperties alanı zaman damgası hesaplamasına dahil değildir
			String typeAttr = thisElement.getAttribute("Type");
			if(typeAttr!=null && typeAttr.equals("http://uri.etsi.org/01903#SignedProperties")) {				
				continue;
			}
			
			if(thisElement.getAttribute("URI")!=null && thisElement.getAttribute("URI").length()>0) {
				
				String idRaw = thisElement.getAttribute("URI");
				
				if(idRaw.startsWith("#")) {
					String id = idRaw.substring(1);
					xPathList.add("//*[@Id='"+id+"']|//*[@ID='"+id+"']|//*[@id='"+id+"']");
				}
			}
			else {
				xPathList.add("/");
			}
		}

		for(int i=0;i<xPathList.size();i++) {
			
			// Each reference gets a fresh copy of the owner document, so removing the signature
			// below never changes the live document or the input for a later reference.
			Document clonedDoc = XMLUtils.cloneDocument(signatureNode.getOwnerDocument());
			Node headNode = clonedDoc.getDocumentElement();
			
			NodeList selectedNodeList = XMLUtils.selectNodes(headNode, xPathList.get(i), XMLUtils.getDefaultNamespaceContext());
			if(selectedNodeList==null || selectedNodeList.getLength()<1) {
				// An id that matches nothing aborts the computation, and the exception reaches the
				// catch in zamanDamgalariniAl.
				throw new Exception("Could not find Node: "+xPathList.get(i));
			}
			
			thisNode = selectedNodeList.item(0);
			
			
			// Only the signature whose Id equals this one is removed, and only when it lies inside
			// the selected node, so a referenced sibling of the signature is canonicalized
			// unchanged.
			NodeList containingSignatureList = XMLUtils.selectNodes(thisNode, ".//ds:Signature[@Id='"+signatureId+"']", XMLUtils.getDefaultNamespaceContext());
			if(containingSignatureList!=null && containingSignatureList.getLength()>0) { 
				
				Node clonedSignatureNode = containingSignatureList.item(0);
				clonedSignatureNode.getParentNode().removeChild(clonedSignatureNode);
        		
			}			

			// zaman damgasi uretirken once signature node drop edilir
			thisCanonValue = XMLUtils.canonicalizeNode(thisNode, canonAlg);
			
			baos.write(thisCanonValue, 0, thisCanonValue.length);
			
		}
				
		return baos.toByteArray();
	}
}
