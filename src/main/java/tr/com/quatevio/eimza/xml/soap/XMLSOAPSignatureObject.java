/*
 * Verifies the references of an XML signature inside a SOAP envelope by recomputing each reference
 * digest and comparing it with the stored DigestValue. The constructor records which SOAP envelope
 * namespace the document uses. checkReferences then walks every ds:Reference under ds:SignedInfo
 * and resolves its URI against a fresh clone of the document. Where the enveloped-signature
 * transform applies, it removes the first nested ds:Signature, then canonicalizes and hashes the
 * node. The first failure is reported through islemMesaj and returns false, so true comes back
 * only when every reference matches.
 */
package tr.com.quatevio.eimza.xml.soap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.SimpleNamespaceContext;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

/**
 *SOAP Sign Dogrulama
 *
 */
public class XMLSOAPSignatureObject extends XMLSignatureObject {
    protected String idAttributeNS = XMLSOAPConstants.NS_SOAP_SEC;
	/**
	 * The constructor overwrites this default with determineSOAPVersion's result, which is null
	 * when the document has neither a SOAP 1.1 nor a SOAP 1.2 Envelope.
	 */
	protected String soapVersion = XMLSOAPConstants.NS_SOAP_11;
	
    public XMLSOAPSignatureObject(Document xmlDocument, Node signatureNode) {
        super(xmlDocument, signatureNode);
        soapVersion = determineSOAPVersion();
    }
	
	@Override
	protected boolean checkReferences() throws Exception {
		// Adds the 'soap' prefix for the security extension namespace to the default context; the
		// ds: prefix used in every XPath below is expected to come from that default context.
		SimpleNamespaceContext nsMgr = (SimpleNamespaceContext) XMLUtils.getDefaultNamespaceContext();
		nsMgr.add(XMLSOAPConstants.NS_SOAP_SEC, "soap");
        
		NodeList referenceNodeList = XMLUtils.selectNodes(signatureNode, "./ds:SignedInfo/ds:Reference", nsMgr);
		
		// A signature with no Reference is treated as a failure rather than passing vacuously.
		if (referenceNodeList == null || referenceNodeList.getLength()<1) {
			islemMesaj.bilgiEkle("\t[x]Reference nodu bulunamadı!");
			return false;
		}
		
		for (int i=0; i<referenceNodeList.getLength(); i++) {
			
			Node referencedNode = null;
			Element referenceElement = (Element)referenceNodeList.item(i);
			
			// CanonicalizationMethod
			String canonAlg = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
			
			// Inclusive C14N is the fallback; a CanonicalizationMethod child of this Reference, if
			// present, replaces it with its own Algorithm attribute.
			NodeList canonicalizationMethodNodeList = XMLUtils.selectNodes(referenceElement, "./ds:CanonicalizationMethod", nsMgr);
			if (canonicalizationMethodNodeList != null && canonicalizationMethodNodeList.getLength() > 0) { // dogrulamada zorunlu degil
				Element canonicalizationMethodElement = (Element)canonicalizationMethodNodeList.item(0);
				canonAlg = canonicalizationMethodElement.getAttribute("Algorithm");
			}
			// DigestMethod
			NodeList digestMethodNodeList = XMLUtils.selectNodes(referenceElement, "./ds:DigestMethod", nsMgr); // her zaman tek sonuç dönmeli
			if (digestMethodNodeList == null || digestMethodNodeList.getLength()<1) {
				islemMesaj.bilgiEkle("\t[x]DigestMethod nodu bulunamadı!");
				return false;
			}
			Element digestMethodElement = (Element)digestMethodNodeList.item(0);
			String digestAlg = digestMethodElement.getAttribute("Algorithm");
			// DigestValue
			NodeList digestValueNodeList = XMLUtils.selectNodes(referenceElement, "./ds:DigestValue", nsMgr); // her zaman tek sonuç dönmeli
			if (digestValueNodeList == null || digestValueNodeList.getLength()<1) {
				islemMesaj.bilgiEkle("\t[x]DigestValue nodu bulunamadı!");
				return false;
			}
			Element digestValueElement = (Element)digestValueNodeList.item(0);
			String digestValueB64 = digestValueElement.getTextContent();
			// URI
			String uri = referenceElement.getAttribute("URI");
			
			// Referans edilen node
			Document clonedDocument = XMLUtils.cloneDocument(xmlDocument);
			List<Node> referencedNodes = new ArrayList<Node>();
			// A missing URI attribute reads as an empty string, so it also selects the whole
			// document. Example: '#Body' matches an element whose Id, id or ID attribute in the
			// security extension namespace equals 'Body'. '#abc' matches an Id, id or ID attribute
			// with no namespace that equals 'abc'.
			if (uri.equals("") || uri.equals("#")) { //  to the whole XML document
				referencedNodes.add(clonedDocument);
			} else if (uri.equals("#Body")) { // to the Body element, referenced by id
				referencedNodes = findElementsById(clonedDocument, XMLSOAPConstants.NS_SOAP_SEC, uri.substring(1));
			} else {      // to the element with Id=#ElementId
				referencedNodes = findElementsById(clonedDocument, null, uri.substring(1));
			}
            // Referans edilen node bulunamadi.
			if (referencedNodes.isEmpty()) {
				islemMesaj.bilgiEkle("\t[x]Referans edilen nod bulunamadı! "+uri);
				return false;
			}
			if (referencedNodes.size() > 1) {
				islemMesaj.bilgiEkle("\t[x]Referans edilen nod birden fazla bulundu! "+uri);
				return false;
			}
			referencedNode = referencedNodes.get(0);
			
			// Only the first ds:Transforms is read. Each enveloped-signature Transform removes the
			// first ds:Signature below the referenced node, and other transform algorithms cause
			// no change here.
			NodeList transformsNodeList = XMLUtils.selectNodes(referenceElement, "./ds:Transforms", nsMgr);
			if (transformsNodeList != null && transformsNodeList.getLength() > 0) {
			    Node transformsNode = transformsNodeList.item(0);
				NodeList transformNodeList = XMLUtils.selectNodes(transformsNode, "./ds:Transform", nsMgr);
				if (transformNodeList != null && transformNodeList.getLength() > 0) {
					for (int j=0; j<transformNodeList.getLength(); j++) {
						Element transformElement = (Element)transformNodeList.item(j);
						String transformAlg = transformElement.getAttribute("Algorithm");
						if (transformAlg.equals("http://www.w3.org/2000/09/xmldsig#enveloped-signature")) {
							NodeList signatureNodeList = XMLUtils.selectNodes(referencedNode, ".//ds:Signature", nsMgr);
							if (signatureNodeList != null && signatureNodeList.getLength() > 0) {
								Node signatureNode = signatureNodeList.item(0);
								signatureNode.getParentNode().removeChild(signatureNode);
							}
						}
					}
				} else if (uri.equals("")) { // Transform - enveloped-signature
					NodeList signatureNodeList = XMLUtils.selectNodes(referencedNode, ".//ds:Signature", nsMgr);
					if (signatureNodeList != null && signatureNodeList.getLength() > 0) {
						Node signatureNode = signatureNodeList.item(0);
						signatureNode.getParentNode().removeChild(signatureNode);
					}
				}
			}
           
			// The digest is the hash of the canonical bytes, compared byte for byte with the
			// Base64-decoded DigestValue.
			byte[] canonicalizedReferencedNodeBytes = XMLUtils.canonicalizeNode(referencedNode, canonAlg);
			byte[] digestReferencedNodeBytes = XMLUtils.calculateHash(canonicalizedReferencedNodeBytes, digestAlg);
			
			if (Arrays.equals(digestReferencedNodeBytes, Utilities.base64Decode(digestValueB64))) {
				islemMesaj.bilgiEkle("\tReferans edilen '"+uri+"' nodu doğrulandı.");
			} else {
				islemMesaj.bilgiEkle("\t[x]Referans edilen '"+uri+"' nodu doğrulanamadı!");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Scans every element in document order and collects each one whose Id, id or ID attribute
	 * equals id. With a namespaceURI the attribute is looked up by that namespace and local name;
	 * otherwise by plain name. The break stops an element from being added twice when several of
	 * these attributes hold the same value.
	 */
	private List<Node> findElementsById(Document document, String namespaceURI, String id) {
		List<Node> result = new ArrayList<Node>();
		String[] attrNames = {"Id", "id", "ID"};
		NodeList elements = document.getElementsByTagName("*");
		for (int k = 0; k < elements.getLength(); k++) {
			Element element = (Element) elements.item(k);
			for (String attrName : attrNames) {
				Attr attr = (namespaceURI == null) ? element.getAttributeNode(attrName) : element.getAttributeNodeNS(namespaceURI, attrName);
				if (attr != null && id.equals(attr.getValue())) {
					result.add(element);
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first Body element in the detected envelope namespace from the signature's
	 * document, or null when there is none.
	 */
	private Element getSignedNode() {
		return (Element) ((Element) signatureNode).getOwnerDocument().getElementsByTagNameNS(soapVersion, "Body").item(0);
	}
	
	/**
	 * SOAP 1.1 is checked first, so a document holding Envelopes in both namespaces counts as 1.1.
	 * Null means neither was found.
	 */
	private String determineSOAPVersion() {
		NodeList soap11EnvelopeNodeList = xmlDocument.getElementsByTagNameNS(XMLSOAPConstants.NS_SOAP_11, "Envelope");
		if (soap11EnvelopeNodeList != null && soap11EnvelopeNodeList.getLength() > 0) {
			return XMLSOAPConstants.NS_SOAP_11;
		}
		NodeList soap12EnvelopeNodeList = xmlDocument.getElementsByTagNameNS(XMLSOAPConstants.NS_SOAP_12, "Envelope");
		if (soap12EnvelopeNodeList != null && soap12EnvelopeNodeList.getLength() > 0) {
			return XMLSOAPConstants.NS_SOAP_12;
		}
		return null;
	}
}
