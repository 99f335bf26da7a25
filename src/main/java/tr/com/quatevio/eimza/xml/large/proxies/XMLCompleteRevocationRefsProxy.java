package tr.com.quatevio.eimza.xml.large.proxies;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class encapsulates a CompleteRevocationRefs element of a signature.
 * 
 */
public class XMLCompleteRevocationRefsProxy
{
	private Element completeRevocationRefsElement;
	private XMLCRLRefProxy[] crlRefProxies;
	private XMLOCSPRefProxy[] ocspRefProxies;
	
	/**
	 * Creates a new XMLCompleteRevocationRefsProxy instance 
	 * @param completeRevocationRefsElement ICompleteRevocationRefs element of a signature.
	 */
	public XMLCompleteRevocationRefsProxy(Element completeRevocationRefsElement)
	{
		this.completeRevocationRefsElement = completeRevocationRefsElement;
	}

	/**
	 * Retrieves CRLRefs 
	 * @return CRLRefs of the document
	 */
	public XMLCRLRefProxy[] getCRLRefs()
	{
		// Null results are not cached; the search repeats each time nothing is found.
		if (crlRefProxies == null)
		{
			NodeList crlRefsNodeList = completeRevocationRefsElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CRLRefs");
			// No CRLRefs element gives null rather than an empty array.
			if (crlRefsNodeList == null || crlRefsNodeList.getLength() < 1)
			{
				return null;
			}
			
			Element crlRefsElement = (Element)crlRefsNodeList.item(0);
			NodeList crlRefNodeList = crlRefsElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CRLRef");
			int crlRefLen;
			// A CRLRefs element without any CRLRef also gives null.
			if (crlRefNodeList == null || (crlRefLen = crlRefNodeList.getLength()) < 1)
			{
				return null;
			}
			
			crlRefProxies = new XMLCRLRefProxy[crlRefLen];
			
			for (int i=0;i<crlRefLen;i++)
			{
				crlRefProxies[i] = new XMLCRLRefProxy((Element)crlRefNodeList.item(i));
			}
		}
		
		return crlRefProxies;
	}

	/**
	 * Checks if there is a CRL ref in the document 
	 * @return True if there is CRL ref in the document, False if there is no CRL ref in the document 
	 */
	public boolean containsCRLRefs()
	{
		if (getCRLRefs() != null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Retrieves OCSPRefs 
	 * @return OCSPRefs of the document
	 */
	public XMLOCSPRefProxy[] getOCSPRefs()
	{
		// Cached separately from the CRL refs, so each kind is looked up independently.
		if (ocspRefProxies == null)
		{
			NodeList ocspRefsNodeList = completeRevocationRefsElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "OCSPRefs");
			if (ocspRefsNodeList == null || ocspRefsNodeList.getLength() < 1)
			{
				return null;
			}
			
			Element ocspRefsElement = (Element)ocspRefsNodeList.item(0);
			
			NodeList ocspRefNodeList = ocspRefsElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "OCSPRef");
			int ocspRefLen;
			// An OCSPRefs element without any OCSPRef yields null.
			if (ocspRefNodeList == null || (ocspRefLen = ocspRefNodeList.getLength()) < 1)
			{
				return null;
			}
			
			ocspRefProxies = new XMLOCSPRefProxy[ocspRefLen];
			
			for (int i=0;i<ocspRefLen;i++)
			{
				ocspRefProxies[i] = new XMLOCSPRefProxy((Element)ocspRefNodeList.item(i));
			}
		}
		
		return ocspRefProxies;
	}

	/**
	 * Checks if there is an OCSP ref in the document 
	 * @return True if there is OCSP ref in the document, False if there is no OCSP ref in the document 
	 */
	public boolean containsOCSPRefs()
	{
		// True only when one or more OCSPRef elements were found.
		if (getOCSPRefs() != null)
		{
			return true;
		}
		
		return false;
	}
}
