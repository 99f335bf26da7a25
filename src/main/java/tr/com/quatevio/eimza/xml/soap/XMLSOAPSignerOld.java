/*
 * Adds a SOAP-SEC signature slot to a SOAP envelope, then signs and timestamps the document. A
 * document is loaded with one of the setXmlFile overloads into the shared xmlDocument field.
 * signSOAP then marks up the envelope, serializes and reparses the document, and builds fixed
 * signing parameters from the caller's. It hands the document to a fresh XMLSignerOld for signing
 * and then timestamping. The envelope lookup stores the SOAP namespace in soapVersion, and the
 * header and body lookups read it, so the envelope must be looked up first.
 */
package tr.com.quatevio.eimza.xml.soap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.xml.XMLSignerOld;
import tr.com.quatevio.eimza.xml.XMLSignerParameters;

public class XMLSOAPSignerOld
{
	private XMLSignerOld xmlSigner;

	/**
	 * Null until a setXmlFile call succeeds; signSOAP before that fails inside prepareXMLDocument
	 * and returns false.
	 */
	private Document xmlDocument;

	/**
	 * Starts as the SOAP 1.1 namespace and is overwritten by getEnvelopeNode on each preparation.
	 */
	private String soapVersion = "http://schemas.xmlsoap.org/soap/envelope/";

	public XMLSOAPSignerOld()
	{
		
	}
	
	/**
	 * A missing or unreadable file is reported by a stack trace and false; try-with-resources
	 * closes the stream after parsing.
	 */
	public boolean setXmlFile(String filePath)
	{
		try (FileInputStream fis = new FileInputStream(new File(filePath)))
		{
			return setXmlFile(fis);
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return false;
		}	
	}
	
	/**
	 * A null array makes the ByteArrayInputStream constructor throw, which is caught and turned
	 * into false.
	 */
	public boolean setXmlFile(byte[] fileBytes)
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes);
			return setXmlFile(bais);
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return false;
		}
	}
	
	/**
	 * xmlDocument is assigned only after a successful parse, so on failure it keeps the previously
	 * loaded document.
	 */
	public boolean setXmlFile(InputStream stream)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Needed because every lookup here uses getElementsByTagNameNS, which matches nothing
			// in a document parsed without namespaces.
			dbf.setNamespaceAware(true);
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			xmlDocument = (dbf.newDocumentBuilder().parse(stream));
			return true;
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Writes the current DOM with a default Transformer; the stream is left open for the caller.
	 */
	public boolean getXmlFile(OutputStream stream)
	{
		try
		{
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer trans = tf.newTransformer();
			trans.transform(new DOMSource(xmlDocument),new StreamResult(stream));
			return true;
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Any failing step prints a message and returns false, but by then prepareXMLDocument may
	 * already have changed xmlDocument.
	 */
	public boolean signSOAP(ZamanDamgasiParametreleri zdp,XMLSignerParameters params)
	{
		try
		{
			boolean done = prepareXMLDocument();
			if(!done)
			{
				System.out.println("Error Preparing XML Document");
				return false;
			}
			// Round-trips the marked-up DOM through text so the signer gets a document built by
			// the parser, where the xmlns:SOAP-SEC attribute is a real namespace declaration;
			// xmlDocument is replaced by the reparsed copy.
			done = refreshDocument();
			if(!done)
			{
				System.out.println("Error Preparing XML Document - Refresh");
				return false;
			}
			// Only the canonicalization algorithm, certificate and smart card come from the
			// caller; the enveloping node and reference are fixed below.
			XMLSignerParameters soapSigningParameters = prepareXMLSignerParameters(params);
			xmlSigner = new XMLSignerOld();
			xmlSigner.setXMLDocument(xmlDocument);
			done = xmlSigner.signXML(soapSigningParameters);
			if(!done)
			{
				System.out.println("Error Signing Xml Document");
				return false;
			}
			
			// The timestamp is added to the already signed document with the same SOAP parameters
			// used for signing.
			done = xmlSigner.addTimeStamp(zdp,soapSigningParameters);
			if(!done)
			{
				System.out.println("Error TimeStamping Xml Document");
				return false;
			}
			return true;
			
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return false;
		}
	}

	private boolean refreshDocument() throws Exception
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer trans = tf.newTransformer();
			trans.transform(new DOMSource(xmlDocument),new StreamResult(baos));
			return setXmlFile(baos.toByteArray());
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return false;
		}
		
	}

	/**
	 * "Signature" in the SOAP-SEC namespace names the slot that prepareXMLDocument puts in the
	 * header, and "#Body" points at the id "Body" it sets on the body.
	 */
	private XMLSignerParameters prepareXMLSignerParameters(XMLSignerParameters fromClient)
	{
		XMLSignerParameters xmlSignerParameters = new XMLSignerParameters();
		xmlSignerParameters.setCanonicalizationAlgorithm(fromClient.getCanonicalizationAlgorithm());
		xmlSignerParameters.setSigningCertificate(fromClient.getSigningCertificate());
		xmlSignerParameters.setSmartCard(fromClient.getSmartCard());
		xmlSignerParameters.setEnvelopingNode("Signature");
		xmlSignerParameters.setEnvelopingNodeNS("http://schemas.xmlsoap.org/soap/security/2000-12");
		xmlSignerParameters.setRefURIs(new String[]{"#Body"});
		return xmlSignerParameters;
	}

	private boolean prepareXMLDocument()
	{
		try
		{
			Node envelopeNode = getEnvelopeNode();
			if(envelopeNode==null)
			{
				System.out.println("Envelope Nodu bulunmuyor");
				return false;
			}
			//setting namespace for soap-sec
			Attr nsAttribute = xmlDocument.createAttribute("xmlns:SOAP-SEC");
			nsAttribute.setNodeValue("http://schemas.xmlsoap.org/soap/security/2000-12");
			((Element)envelopeNode).setAttributeNode(nsAttribute);
			
			Node headerNode = getHeaderNode(envelopeNode);
			// The new element is appended as the last child of the header.
			Node soapSignatureNode = xmlDocument.createElementNS("http://schemas.xmlsoap.org/soap/security/2000-12", "Signature");
			soapSignatureNode.setPrefix("SOAP-SEC");
			headerNode.appendChild(soapSignatureNode);
			
			// If the body is missing, false is returned after the namespace, header and Signature
			// element have already been added.
			Node bodyNode = getBodyNode(envelopeNode);
			if(bodyNode==null)
			{
				System.out.println("Body Nodu Bulunmuyor");
				return false;
			}
			//setting id to body 
			Attr bodyAttr = xmlDocument.createAttributeNS("http://schemas.xmlsoap.org/soap/security/2000-12", "id");
			bodyAttr.setValue("Body");
			bodyAttr.setPrefix("SOAP-SEC");
			((Element)bodyNode).setAttributeNode(bodyAttr);
			
			return true;
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return false;
		}
	}

	private Node getBodyNode(Node envelopeNode)
	{
		// Takes the first Body descendant in the namespace that getEnvelopeNode stored, at any
		// depth under the envelope.
		NodeList bodyNodeList = ((Element)envelopeNode).getElementsByTagNameNS(soapVersion,"Body");
		if((bodyNodeList==null) || (bodyNodeList.getLength()<1))
		{
			return null;
		}
		return bodyNodeList.item(0);
	}

	private Node getEnvelopeNode()
	{
		Node envelopeNode = null;
		// Only the first envelope in document order is used; a SOAP 1.1 envelope wins over a 1.2
		// one.
		NodeList soap11EnvelopeNodeList = xmlDocument.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/","Envelope");
		if((soap11EnvelopeNodeList==null) || (soap11EnvelopeNodeList.getLength()<=0))
		{
			// Changed before the 1.2 search; a later 1.1 envelope sets it back below.
			soapVersion = "http://www.w3.org/2003/05/soap-envelope";
			NodeList soap12EnvelopeNodeList = xmlDocument.getElementsByTagNameNS(soapVersion,"Envelope");
			if((soap12EnvelopeNodeList == null) || (soap12EnvelopeNodeList.getLength()<=0))
			{
				// Do nothing
			}
			else
			{
				envelopeNode = soap12EnvelopeNodeList.item(0);
			}
		}
		else
		{
			soapVersion = "http://schemas.xmlsoap.org/soap/envelope/";
			envelopeNode = soap11EnvelopeNodeList.item(0);
		}
		return envelopeNode;
	}

	private Node getHeaderNode(Node envelopeNode)
	{
		NodeList headerNodeList = ((Element)envelopeNode).getElementsByTagNameNS(soapVersion,"Header");
		if((headerNodeList==null) || (headerNodeList.getLength()<1))
		{
			//create headerNode
			Element headerElement = xmlDocument.createElementNS(soapVersion,"Header");
			// Puts the new header before the first child; if the envelope has no children,
			// getFirstChild is null and insertBefore appends it.
			envelopeNode.insertBefore(headerElement, envelopeNode.getFirstChild());
			return headerElement;
		}
		return headerNodeList.item(0);
	}	
	
	/**
	 * Returns the live document, not a copy, so changes made by the caller affect later calls.
	 */
	public Document getSOAPDocument()
	{
		return xmlDocument;
	}
}
