package tr.com.quatevio.eimza.xml.large.proxies;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class encapsulates a Cert element of a signature.
 * 
 */
public class XMLCertProxy
{
	/**
	 * Values are looked up lazily from this element and cached once found.
	 */
	private Element certElement;
	private String digestMethod;
	private String digestValue;
	private String issuerName;
	private String serialNumber;
	
	/**
	 * Creates a new XMLCertProxy instance 
	 * @param certElement ICert element of a signature.
	 */
	public XMLCertProxy(Element certElement)
	{
		this.certElement = certElement;
	}
	
	/**
	 * Retrieves digest method of the certificate 
	 * @return Digest method of the certificate 
	 */
	public String getDigestMethod()
	{
		// Assumes CertDigest and DigestMethod are present; absence raises a NullPointerException.
		if (digestMethod == null)
		{
			NodeList certDigestNodeList = certElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CertDigest");
			Element certDigestElement = (Element)certDigestNodeList.item(0);
			NodeList digestMethodNodeList = certDigestElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
			Element digestMethodElement = (Element)digestMethodNodeList.item(0);
			digestMethod = digestMethodElement.getAttribute("Algorithm");
		}
		
		return digestMethod;
	}
	
	/**
	 * Retrieves digest value of the certificate 
	 * @return Digest value of the certificate 
	 */
	public String getDigestValue()
	{
		// Uses the first DigestValue under the first CertDigest.
		if (digestValue == null)
		{
			NodeList certDigestNodeList = certElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CertDigest");
			Element certDigestElement = (Element)certDigestNodeList.item(0);
			NodeList digestValueNodeList = certDigestElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "DigestValue");
			Element digestValueElement = (Element)digestValueNodeList.item(0);
			digestValue = digestValueElement.getTextContent();
		}
		
		return digestValue;
	}
	
	/**
	 * Retrieves issuer name of the certificate 
	 * @return Issuer name of the certificate 
	 */
	public String getIssuerName()
	{
		// Issuer name is returned as written in the document, with no normalization.
		if (issuerName == null)
		{
			NodeList issuerSerialNodeList = certElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "IssuerSerial");
			Element issuerSerialElement = (Element)issuerSerialNodeList.item(0);
			NodeList issuerNameNodeList = issuerSerialElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509IssuerName");
			Element issuerNameElement = (Element)issuerNameNodeList.item(0);
			issuerName = issuerNameElement.getTextContent();
		}
		
		return issuerName;
	}
	
	/**
	 * Retrieves serial number of the certificate 
	 * @return Serial number of the certificate 
	 */
	public String getSerialNumber()
	{
		// Serial number stays text; callers convert it if needed.
		if (serialNumber == null)
		{
			NodeList issuerSerialNodeList = certElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "IssuerSerial");
			Element issuerSerialElement = (Element)issuerSerialNodeList.item(0);
			NodeList serialNumberNodeList = issuerSerialElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509SerialNumber");
			Element serialNumberElement = (Element)serialNumberNodeList.item(0);
			serialNumber = serialNumberElement.getTextContent();
		}
		
		return serialNumber;
	}
}
