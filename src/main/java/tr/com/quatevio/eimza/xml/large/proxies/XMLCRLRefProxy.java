package tr.com.quatevio.eimza.xml.large.proxies;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.xml.utils.XMLUtils;

/**
 * This class encapsulates a CRLRef element of a signature.
 * 
 */
public class XMLCRLRefProxy
{
	/**
	 * All values are read lazily from this element and cached after the first read.
	 */
	private Element crlRefElement;
	private String digestMethod;
	private String digestValue;
	private String issuer;
	private Date issueTime;
	private String number;
	
	/**
	 * Creates a new XMLCRLRef instance 
	 * @param crlRefElement ICRLRef element of a signature.
	 */
	public XMLCRLRefProxy(Element crlRefElement)
	{
		this.crlRefElement = crlRefElement;
	}
	
	/**
	 * Retrieves digest method of the CRL 
	 * @return Digest method of the CRL 
	 */
	public String getDigestMethod()
	{
		// Assumes DigestAlgAndValue and DigestMethod exist; a missing element gives a
		// NullPointerException.
		if (digestMethod == null)
		{
			NodeList digestAlgAndValueNodeList = crlRefElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "DigestAlgAndValue");
			Element digestAlgAndValueElement = (Element)digestAlgAndValueNodeList.item(0);
			NodeList digestMethodNodeList = digestAlgAndValueElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
			Element digestMethodElement = (Element)digestMethodNodeList.item(0);
			digestMethod = digestMethodElement.getAttribute("Algorithm");
		}
		
		return digestMethod;
	}
	
	/**
	 * Retrieves digest value of the CRL 
	 * @return Digest value of the CRL 
	 */
	public String getDigestValue()
	{
		// An empty DigestValue text is cached as an empty string, so it is not read again.
		if (digestValue == null)
		{
			NodeList digestAlgAndValueNodeList = crlRefElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "DigestAlgAndValue");
			Element digestAlgAndValueElement = (Element)digestAlgAndValueNodeList.item(0);
			NodeList digestValueNodeList = digestAlgAndValueElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "DigestValue");
			Element digestValueElement = (Element)digestValueNodeList.item(0);
			digestValue = digestValueElement.getTextContent();
		}
		
		return digestValue;
	}
	
	/**
	 * Retrieves issuer of the CRL 
	 * @return Issuer of the CRL 
	 */
	public String getIssuer()
	{
		// Only the first CRLIdentifier and its first Issuer are used.
		if (issuer == null)
		{
			NodeList crlIdentifierNodeList = crlRefElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CRLIdentifier");
			Element crlIdentifierElement = (Element)crlIdentifierNodeList.item(0);
			NodeList issuerNodeList = crlIdentifierElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "Issuer");
			Element issuerElement = (Element)issuerNodeList.item(0);
			issuer = issuerElement.getTextContent();
		}
		
		return issuer;
	}
	
	/**
	 * Retrieves issue time of the CRL 
	 * @return Issue time of the CRL 
	 */
	public Date getIssueTime()
	{
		// Parsing happens once; if parseDate returns null the lookup repeats on the next call.
		if (issueTime == null)
		{
			NodeList crlIdentifierNodeList = crlRefElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CRLIdentifier");
			Element crlIdentifierElement = (Element)crlIdentifierNodeList.item(0);
			NodeList issueTimeNodeList = crlIdentifierElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "IssueTime");
			Element issueTimeElement = (Element)issueTimeNodeList.item(0);
			issueTime = XMLUtils.parseDate(issueTimeElement.getTextContent());
		}
		
		return issueTime;
	}
	
	/**
	 * Retrieves number information of the CRL 
	 * @return Number information of the CRL 
	 */
	public String getNumber()
	{
		// Number is kept as text so large CRL numbers are not truncated.
		if (number == null)
		{
			NodeList crlIdentifierNodeList = crlRefElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CRLIdentifier");
			Element crlIdentifierElement = (Element)crlIdentifierNodeList.item(0);
			NodeList numberNodeList = crlIdentifierElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "Number");
			Element numberElement = (Element)numberNodeList.item(0);
			number = numberElement.getTextContent();
		}
		
		return number;
	}
}
