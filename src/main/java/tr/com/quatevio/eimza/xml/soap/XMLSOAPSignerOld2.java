/*
 * Signs SOAP documents by subclassing XMLSignerOld and overriding signXML, working on the
 * inherited xmlDocument. signXML adds the SOAP-SEC Signature slot and body id, then reparses
 * through the inherited refreshDocument. It swaps the caller's parameters for SOAP-specific ones
 * and delegates to the superclass. setIdAttribute registers the body's SOAP-SEC id as an XML ID,
 * so the "#Body" reference can be resolved during signing. signSOAP chains signing with a
 * timestamp.
 */
package tr.com.quatevio.eimza.xml.soap;

import javax.xml.crypto.dsig.dom.DOMSignContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.xml.XMLSignerOld;
import tr.com.quatevio.eimza.xml.XMLSignerParameters;

public class XMLSOAPSignerOld2 extends XMLSignerOld
{
	/**
	 * Set by getEnvelopeNode and read later by setIdAttribute, so it holds the version found by
	 * the most recent envelope lookup.
	 */
	protected String soapVersion = "http://schemas.xmlsoap.org/soap/envelope/";
	
	public XMLSOAPSignerOld2()
	{
		super();
	}
	
	/**
	 * The caller's parameters go to addTimeStamp unchanged; the SOAP-specific copy is built and
	 * used only inside signXML.
	 */
	public boolean signSOAP(XMLSignerParameters xmlSignerParameters, ZamanDamgasiParametreleri zdp)	
	{
		boolean res = true;
		res = signXML(xmlSignerParameters);	
		if(res==false)
		{
			return false;
		}
		
		res = this.addTimeStamp(zdp, xmlSignerParameters);
		return res;
	}
	
	@Override
	public boolean signXML(XMLSignerParameters xmlSignerParameters)
	{
		try
		{
			boolean done = prepareXMLDocument();
			if(!done)
			{
				System.out.println("Error Preparing XML Document");
				return false;
			}
			// Reparses the marked-up document so the xmlns:SOAP-SEC attribute becomes a real
			// namespace declaration before signing.
			done = refreshDocument();
			if(!done)
			{
				System.out.println("Error Preparing XML Document - Refresh");
				return false;
			}
			// Preparing XMLSignerparameters
			XMLSignerParameters soapSigningParameters = prepareXMLSignerParameters(xmlSignerParameters);
			// signing soap document
			return super.signXML(soapSigningParameters);
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return false;
		}
		
	}
	
	@Override
	protected void setIdAttribute(DOMSignContext context)
	{
		// Marks the SOAP-SEC id on the first Body in the stored SOAP namespace as an ID attribute,
		// matching the "#Body" reference set in prepareXMLSignerParameters.
		context.setIdAttributeNS((Element)(xmlDocument.getElementsByTagNameNS(soapVersion,"Body").item(0)),"http://schemas.xmlsoap.org/soap/security/2000-12","id");
	}
	
	/**
	 * Keeps the caller's canonicalization algorithm, certificate and smart card; the Signature
	 * slot and "#Body" reference are fixed to match prepareXMLDocument.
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
			Node soapSignatureNode = xmlDocument.createElementNS("http://schemas.xmlsoap.org/soap/security/2000-12", "Signature");
			soapSignatureNode.setPrefix("SOAP-SEC");
			// The SOAP-SEC Signature element goes after any existing header children; the
			// superclass places the signature under it through the enveloping node settings.
			headerNode.appendChild(soapSignatureNode);
			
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
		// Reset first, so each lookup starts from the SOAP 1.1 search whatever an earlier document
		// set.
		soapVersion = "http://schemas.xmlsoap.org/soap/envelope/";
		NodeList soap11EnvelopeNodeList = xmlDocument.getElementsByTagNameNS(soapVersion,"Envelope");
		if((soap11EnvelopeNodeList==null) || (soap11EnvelopeNodeList.getLength()<=0))
		{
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
			// Inserted as the envelope's first child, or appended when the envelope is empty.
			envelopeNode.insertBefore(headerElement, envelopeNode.getFirstChild());
			return headerElement;
		}
		return headerNodeList.item(0);
	}	
}
