package tr.com.quatevio.eimza.xml.large.proxies;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class encapsulates a CounterSignature element of a signature.
 * 
 */
public class XMLCounterSignatureProxy
{
	private Element counterSignatureElement;
	private XMLSignatureProxy signatureProxy;
	
	/**
	 * Creates a new XMLCounterSignatureProxy instance 
	 * @param counterSignatureElement CounterSignature element of a signature.
	 */
	public XMLCounterSignatureProxy(Element counterSignatureElement)
	{
		this.counterSignatureElement = counterSignatureElement;
	}

	/**
	 * Retrieves signature of the XMLCounterSignatureProxy instance 
	 * @return Signature of the XMLCounterSignatureProxy instance 
	 */
	public XMLSignatureProxy getSignatureProxy()
	{
		if (signatureProxy == null)
		{
			// Only the first Signature under the CounterSignature is used.
			NodeList signatureNodeList = counterSignatureElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
			if (signatureNodeList == null || signatureNodeList.getLength() < 1)
			{
				// Null is not cached, so each call searches again.
				return null;
			}
			
			Element signatureElement = (Element)signatureNodeList.item(0);
			signatureProxy = new XMLSignatureProxy(signatureElement, true);
		}
		
		return signatureProxy;
	}	
}
