package tr.com.quatevio.eimza.xml.large.proxies;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class encapsulates a CompleteCertificateRefs element of a signature.
 * 
 */
public class XMLCompleteCertificateRefsProxy
{
	private Element completeCertificateRefsElement;
	private XMLCertProxy[] certRefProxies;
	
	/**
	 * Creates a new XMLCompleteCertificateRefsProxy instance 
	 * @param completeCertificateRefsElement ICompleteCertificateRefs element of a signature.
	 */
	public XMLCompleteCertificateRefsProxy(Element completeCertificateRefsElement)
	{
		this.completeCertificateRefsElement = completeCertificateRefsElement;
	}

	/**
	 * Retrieves certificate refs 
	 * @return Certificate refs of the signature
	 */
	public XMLCertProxy[] getCertRefs()
	{
		// A null result is not cached, so a missing CertRefs is searched again on every call.
		if (certRefProxies == null)
		{
			NodeList certRefsNodeList = completeCertificateRefsElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CertRefs");
			// Missing CertRefs and an empty CertRefs both yield null, never an empty array.
			if (certRefsNodeList == null || certRefsNodeList.getLength() < 1)
			{
				return null;
			}
			Element certRefsElement = (Element)certRefsNodeList.item(0);
			NodeList certNodeList = certRefsElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "Cert");
			int certRefsLen;
			if (certNodeList == null || (certRefsLen = certNodeList.getLength()) < 1)
			{
				return null;
			}
			
			certRefProxies = new XMLCertProxy[certRefsLen];
			
			for (int i=0;i<certRefsLen;i++)
			{
				// Proxies hold the elements directly and read their fields only on demand.
				certRefProxies[i] = new XMLCertProxy((Element)certNodeList.item(i));
			}
		}
		
		return certRefProxies;
	}

	/**
	 * Checks if there is a certificate ref in the document 
	 * @return True if there is certificate ref in the documentm False if there is no certificate ref in the document 
	 */
	public boolean containsCertRefs()
	{
		// True only when at least one Cert element exists.
		if (getCertRefs() != null)
		{
			return true;
		}
		
		return false;
	}
}
