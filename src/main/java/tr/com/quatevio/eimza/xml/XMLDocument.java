package tr.com.quatevio.eimza.xml;

import org.w3c.dom.Document;

/**
 * İmza değeri ve anahtar bilgisi eklenmiş XML dokümanını taşır (bkz. XMLUtils.buildXMLSignature).
 */
public class XMLDocument
{

	/**
	 * Null until a document is set with setXMLDocument.
	 */
	protected Document xmlDocument = null;

	public XMLDocument()
	{

	}

	public void setXMLDocument(Document doc)
	{
		this.xmlDocument = doc;
	}
}
