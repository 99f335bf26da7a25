/*
 * Signs SOAP messages by placing an XML signature inside a security extension Signature element in
 * the Header, and by referencing the Body through a namespaced id attribute. registerNewSignature
 * prepares the envelope and returns a fresh signature Id. calculateHash takes that Id and builds
 * the Body reference, the Object, and an optional signed-properties reference; it then inserts
 * SignedInfo and returns SignedInfo's canonical bytes for signing. signSOAP signs through signXML
 * and then adds a time stamp, while signXML_Old prepares the document itself and hands Body-only
 * parameters to the superclass. getEnvelopeNode sets soapVersion, so it has to run before the Body
 * and Header lookups.
 */
package tr.com.quatevio.eimza.xml.soap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.dsig.dom.DOMSignContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.xml.XMLSigner;
import tr.com.quatevio.eimza.xml.XMLSignerParameters;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

/**
 * 
 *  SOAP Sign islemleri
 *
 */
public class XMLSOAPSigner extends XMLSigner {
	
	/**
	 * Used for the Body and Header lookups and in setIdAttribute. getEnvelopeNode resets it to 1.1
	 * and switches to 1.2 only when no 1.1 Envelope exists.
	 */
	protected String soapVersion = XMLSOAPConstants.NS_SOAP_11;
	
	/**
	 * SOAP mesajini imzalar ve zaman damgasi ekler.
	 * @param xmlSignerParameters imza parametreleri
	 * @param zdp zaman damgasi parametreleri
	 * @return islem basarili ise true
	 */
	public boolean signSOAP(XMLSignerParameters xmlSignerParameters, ZamanDamgasiParametreleri zdp) {
		// Signature
		boolean res = true;
		// The time stamp is added only after a successful signature, and its result becomes the
		// overall result.
		res = this.signXML(xmlSignerParameters);
		if (!res) return false;
		
		// TimeStamp
		res = this.addTimeStamp(zdp, xmlSignerParameters);
		
		return res;
	}
	
	/**
	 * Eski Imza Islemi
	 * @param xmlSignerParameters imza parametreleri
	 * @return islem basarili ise true
	 */
	public boolean signXML_Old(XMLSignerParameters xmlSignerParameters) {
        try {
            // The document is first changed (namespace declaration, Signature holder, Body id) and
            // then refreshed before signing. A failing step prints a message, and any exception
            // prints its stack trace; both lead to false.
            boolean done = prepareXMLDocument();
            if (!done) {
                System.out.println("Error Preparing XML Document");
                return false;
            }
            done = refreshDocument();
            if (!done) {
                System.out.println("Error Preparing XML Document - Refresh");
                return false;
            }

            // Signing uses a reduced copy of the client's parameters that targets '#Body' inside
            // the security extension Signature element.
            XMLSignerParameters soapSigningParameters = prepareXMLSignerParameters(xmlSignerParameters);
            return super.signXML(soapSigningParameters);
        } catch (Exception exp) {
           exp.printStackTrace();
        }
        return false;
    }
	
	@Override
	public String registerNewSignature(XMLSignerParameters xmlSignerParameters)  throws Exception {
		// calculateHash later uses this GUID-based Id to find the ds:Signature through XPath.
		String sigIdAttribute = "SigId_" + XMLUtils.createGUID();
		Node envelopeNode = getEnvelopeNode();
		if (envelopeNode==null)
		{
			throw new Exception("Envelope Nodu bulunmuyor");
		}
		
        // SOAP WS-Security Extension
        Node bodyNode = getBodyNode(envelopeNode);
        if (bodyNode==null)
		{
			throw new Exception("Body Nodu Bulunmuyor");
		}
        Element bodyElement = (Element)bodyNode;
        // Marks the Body with the id 'Body' in the security extension namespace; this is the
        // target of the '#Body' reference built in calculateHash.
        bodyElement.setAttributeNS(XMLSOAPConstants.NS_SOAP_SEC, "id", "Body");
		
		// getHeaderNode creates a Header when the envelope has none, so a Header is always
		// available here.
		Node headerNode = getHeaderNode(envelopeNode);

		// SOAP Security Extenders
		Node soapSignatureNode = XMLUtils.createNode(xmlDocument, headerNode, "Signature", XMLSOAPConstants.NS_SOAP_SEC);

		// The ds:Signature is nested inside the security extension Signature element within the
		// Header.
		Element signatureElement = (Element) XMLUtils.createNode(xmlDocument, soapSignatureNode, "Signature", "http://www.w3.org/2000/09/xmldsig#"); 
		signatureElement.setAttribute("Id", sigIdAttribute);

		// Merges adjacent text nodes and drops empty ones, so they do not end up in later
		// canonical output.
		xmlDocument.normalizeDocument(); // Empty text kalmaması için
		
		return sigIdAttribute;
	}
	
	@Override
	public byte[] calculateHash(String sigIdAttribute, XMLSignerParameters xmlSignerParameters) throws Exception {
		List<Element> referenceElements = new ArrayList<Element>();
		
		List<String> docObjReferenceIdList = new ArrayList<String>();
		
		// If no ds:Signature carries sigIdAttribute, an exception is thrown instead of a hash
		// being returned.
		NodeList signatureNodeList = XMLUtils.selectNodes(xmlDocument, "//ds:Signature[@Id='"+sigIdAttribute+"']", XMLUtils.getDefaultNamespaceContext());
		
		if (signatureNodeList!=null && signatureNodeList.getLength()>=1)
		{
		    Element signatureElement = (Element) signatureNodeList.item(0);
		    
			// Reference için Digest Value hesaplanıyor
			String digestBase64 = calculateReferenceDigest("#Body", XMLSOAPConstants.NS_SOAP_SEC, new String[] {"http://www.w3.org/2000/09/xmldsig#enveloped-signature"},
					xmlSignerParameters.getCanonicalizationAlgorithm(), xmlSignerParameters.getDigestAlgorithm());
			
			// Reference Eleman. oluşturuluyor
			
			Element thisReferenceElement = createReferenceElement("#Body",
					xmlSignerParameters.getCanonicalizationAlgorithm(), digestBase64, xmlSignerParameters.getDigestAlgorithm(),
					Collections.singletonList("http://www.w3.org/2000/09/xmldsig#enveloped-signature"));
			
            // Reference Id ekleniyor
			String thisReferenceId = "Reference-Id-" + (docObjReferenceIdList.size() + 1) + "_" + sigIdAttribute;
			// The list starts empty and gains one entry, so the Body reference Id is always
			// 'Reference-Id-1_' plus the signature Id, for example 'Reference-Id-1_SigId_abc'.
			thisReferenceElement.setAttribute("Id", thisReferenceId);
			docObjReferenceIdList.add(thisReferenceId);
			referenceElements.add(thisReferenceElement);
			
			// Object Node oluşturuluyor - DocObject
			Element objectElement = createObjectElement(sigIdAttribute, null);
	        // The Object is appended first; SignedInfo is inserted before it later, which yields
	        // the order SignedInfo, then Object.
	        signatureElement.appendChild(objectElement);	
			
	        // SignedProperties nodu Qualifying Properties noduna ekleniyor ve referansi olusturuluyor
			if (xmlSignerParameters.getAddSignedProperties()) {
				String signedPropertiesId = "SignedProperties_" + sigIdAttribute;
				Element signedPropertiesNode = createSignedPropertiesElement(signedPropertiesId, new Date(), xmlSignerParameters);
				
				NodeList qualifyingPropertiesNodeList = XMLUtils.selectNodes(signatureElement, ".//ds:Object/xades:QualifyingProperties",
						XMLUtils.getDefaultNamespaceContext());
				// Relies on createObjectElement having produced a QualifyingProperties element;
				// the first one found receives the signed properties.
				Element qualifyingPropertiesElement = (Element) qualifyingPropertiesNodeList.item(0);
				qualifyingPropertiesElement.appendChild(signedPropertiesNode);
				
				// Normalizing before the digest lets the digest cover the same text nodes that
				// will later be serialized.
				xmlDocument.normalizeDocument(); // Empty Text kalmaması için
				
				String sigPropDigestBase64 = calculateReferenceDigest(signedPropertiesNode,
						xmlSignerParameters.getCanonicalizationAlgorithm(), xmlSignerParameters.getDigestAlgorithm());
				
				Element sigPropRefElement = createReferenceElement("#" + signedPropertiesId, xmlSignerParameters.getCanonicalizationAlgorithm(),
						sigPropDigestBase64, xmlSignerParameters.getDigestAlgorithm(), null);
					    sigPropRefElement.setAttribute("Type", "http://uri.etsi.org/01903#SignedProperties");
						referenceElements.add(sigPropRefElement);
			}

			// The signature algorithm combines the key algorithm with the simple digest name. The
			// key algorithm is RSA when no smart card is set, and otherwise that of the card's
			// signing key.
			Element signedInfoElement = createSignedInfoElement(referenceElements,xmlSignerParameters.getCanonicalizationAlgorithm(),
					 XMLUtils.getSignatureAlgorithm((xmlSignerParameters.getSmartCard()==null)? "RSA":xmlSignerParameters.getSmartCard().getSignatureKey().getAlgorithm(),XMLUtils.getSimpleDigestAlgorithmName(xmlSignerParameters.getDigestAlgorithm())));
			signatureElement.insertBefore(signedInfoElement,objectElement);

			xmlDocument.normalizeDocument(); // Empty Text kalmaması için
			
			// These canonical SignedInfo bytes are the data the caller signs.
			return XMLUtils.canonicalizeNode(signedInfoElement, xmlSignerParameters.getCanonicalizationAlgorithm());
		}
		else
		{
		    throw new Exception("Signature Nodu Bulunamadı: "+sigIdAttribute);
		}
	}

	@Override
	protected void setIdAttribute(DOMSignContext context) {
		// Registers the Body's namespaced id as a DOM ID on the sign context so that '#Body' can
		// be dereferenced; the first Body in the current soapVersion namespace is the one used.
		context.setIdAttributeNS((Element)xmlDocument.getElementsByTagNameNS(soapVersion, "Body").item(0), XMLSOAPConstants.NS_SOAP_SEC, "id");
	}
	   /**
     * Prepare the XML Signer Parameters for signing the document.
     * Only the whole Body should be signed.
     * 
     * @param fromClient parameters given by the client
     * @return parameters for signing the SOAP document
     */
    private XMLSignerParameters prepareXMLSignerParameters(XMLSignerParameters fromClient) {
        XMLSignerParameters xmlSignerParameters = new XMLSignerParameters();
        xmlSignerParameters.setCanonicalizationAlgorithm(fromClient.getCanonicalizationAlgorithm());
        xmlSignerParameters.setSigningCertificate(fromClient.getSigningCertificate());
        xmlSignerParameters.setSmartCard(fromClient.getSmartCard());
        // The signature goes into a security extension Signature element and covers only the Body.
        xmlSignerParameters.setEnvelopingNode("Signature");
        xmlSignerParameters.setEnvelopingNodeNS(XMLSOAPConstants.NS_SOAP_SEC);
        xmlSignerParameters.setRefURIs(new String[] { "#Body" });

        return xmlSignerParameters;
    }
    

    /**
     * Signature elementi Header nodunda eklenecektir. Prepare signature nodu olusturulur. xmlns:SOAP-SEC namespace deklare edilir.
     * 
     * @return islem basarili ise true
     */
    private boolean prepareXMLDocument() {
        try {
            Node envelopeNode = getEnvelopeNode();
            if (envelopeNode == null) {
                System.out.println("Envelope Nodu bulunmuyor");
                return false;
            }

            // Declares the SOAP-SEC prefix on the Envelope, so the prefixed Signature and id nodes
            // added below serialize with a bound prefix.
            Attr nsAttribute = xmlDocument.createAttribute("xmlns:SOAP-SEC");
            nsAttribute.setNodeValue(XMLSOAPConstants.NS_SOAP_SEC);
            ((Element) envelopeNode).setAttributeNode(nsAttribute);

            Node headerNode = getHeaderNode(envelopeNode);
            Node soapSignatureNode = xmlDocument.createElementNS(XMLSOAPConstants.NS_SOAP_SEC, "Signature");
            soapSignatureNode.setPrefix("SOAP-SEC");
            headerNode.appendChild(soapSignatureNode);

            // SOAP WS-Security Extension
            Node bodyNode = getBodyNode(envelopeNode);
            if (bodyNode == null) {
                System.out.println("Body Nodu Bulunmuyor");
                return false;
            }

            // The Body's SOAP-SEC:id attribute with value 'Body' is what the '#Body' reference
            // resolves to.
            Attr bodyAttr = xmlDocument.createAttributeNS(XMLSOAPConstants.NS_SOAP_SEC, "id");
            bodyAttr.setValue("Body");
            bodyAttr.setPrefix("SOAP-SEC");
            ((Element) bodyNode).setAttributeNode(bodyAttr);
            return true;
        } catch (Exception exp) {
           exp.printStackTrace();
        }
        return false;
    }

	/**
	 * Returns the first Body below the envelope in the current soapVersion namespace, or null when
	 * there is none.
	 */
	private Node getBodyNode(Node envelopeNode) {
		Node bodyNode = null;
		NodeList bodyNodeList = ((Element) envelopeNode).getElementsByTagNameNS(soapVersion, "Body");
		if (bodyNodeList != null && bodyNodeList.getLength() >= 1) {
			bodyNode = bodyNodeList.item(0);
		}
		return bodyNode;
	}
	
	/**
	 * Tries SOAP 1.1, then 1.2. When neither Envelope exists it returns null and leaves
	 * soapVersion set to 1.2.
	 */
	private Node getEnvelopeNode() {
		Node envelopeNode = null;
		soapVersion = XMLSOAPConstants.NS_SOAP_11;
		NodeList soap11EnvelopeNodeList = xmlDocument.getElementsByTagNameNS(soapVersion, "Envelope");
		if (soap11EnvelopeNodeList != null && soap11EnvelopeNodeList.getLength() > 0) {
			envelopeNode = soap11EnvelopeNodeList.item(0);
		} else {
			soapVersion = XMLSOAPConstants.NS_SOAP_12;
			NodeList soap12EnvelopeNodeList = xmlDocument.getElementsByTagNameNS(soapVersion, "Envelope");
			if (soap12EnvelopeNodeList != null && soap12EnvelopeNodeList.getLength() > 0) {
				envelopeNode = soap12EnvelopeNodeList.item(0);
			}
		}
		return envelopeNode;
	}
	
	/**
	 * An existing Header is reused. Otherwise a new one in the envelope's namespace is inserted as
	 * the first child, and insertBefore appends it when the envelope has no children.
	 */
	private Node getHeaderNode(Node envelopeNode) {
		Node headerNode = null;
		NodeList headerNodeList = ((Element) envelopeNode).getElementsByTagNameNS(soapVersion, "Header");
		if (headerNodeList != null && headerNodeList.getLength() >= 1) {
			headerNode = headerNodeList.item(0);
		} else {
			// Header oluşturuluyor
			headerNode = xmlDocument.createElementNS(soapVersion, "Header");
			envelopeNode.insertBefore(headerNode, envelopeNode.getFirstChild());
			
		}
		return headerNode;
	}
}
