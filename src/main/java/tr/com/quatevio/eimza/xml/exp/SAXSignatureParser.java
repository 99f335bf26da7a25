/*
 * SAX handler that fills one XMLSignatureProxy from an XML-DSig Signature element with the
 * Signature Id, the SignatureValue and X509Certificate text, and a rebuilt SignedInfo markup
 * string. signatureNodeLevel marks being inside a Signature. Three flags mark which part is being
 * read, and one shared buffer collects text until the matching end element hands it to the proxy
 * and empties it.
 */
package tr.com.quatevio.eimza.xml.exp;

import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXSignatureParser extends DefaultHandler {

	private XMLSignatureProxy signatureProxy = new XMLSignatureProxy();
	
	private int signatureNodeLevel = 0;
	private boolean parseSignatureValueText = false;
	private boolean parseKeyX509Certificate = false;
	private boolean parseSignedInfoText = false;
	
	
	/**
	 * Emptied only when a SignatureValue, X509Certificate or SignedInfo element ends, right after
	 * its content is handed to the proxy.
	 */
	StringBuffer buf = new StringBuffer();
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (signatureNodeLevel == 1) {
			if (parseSignatureValueText || parseKeyX509Certificate || parseSignedInfoText) {
				char buffer[] = Arrays.copyOfRange(ch, start, start + length);
				buf.append(buffer);
			}
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if (uri.equals("http://www.w3.org/2000/09/xmldsig#") && localName.equals("Signature")) {
			signatureProxy.setSignatureId(attributes.getValue("Id"));
			signatureNodeLevel = 1;
		}
		
		if (signatureNodeLevel == 1) {
			if (uri.equals("http://www.w3.org/2000/09/xmldsig#") && localName.equals("SignedInfo")) {
				parseSignedInfoText = true;
			}
			if (uri.equals("http://www.w3.org/2000/09/xmldsig#") && localName.equals("SignatureValue")) {
				parseSignatureValueText = true;
			}
			if (uri.equals("http://www.w3.org/2000/09/xmldsig#") && localName.equals("X509Certificate")) {
				parseKeyX509Certificate = true;
			}
		}
		
		
		// Inside SignedInfo each start tag is written back as text, SignedInfo's own included
		// because its flag is set just above. Attributes use the local name, or the qualified name
		// when the local name is empty.
		if(parseSignedInfoText) {
			buf.append("<" + qName);			
			
			if (attributes != null) {
				int iLen = attributes.getLength();
				for (int i=0; i<iLen; i++) {
					String aName = attributes.getLocalName(i);
					if ("".equals(aName)) {
						aName = attributes.getQName(i);
					}
					
					buf.append(" ");
					buf.append(aName + "=\"" + attributes.getValue(i) + "\"");
				}
			}
			
			buf.append(">");

		}
		
	}
	
	@Override
	public void endElement(String uri, String localName,
			String qName) throws SAXException {
		
		// End tags are appended before the SignedInfo check below, so the text ends with the
		// closing SignedInfo tag. For example <ds:DigestMethod Algorithm="a"/> becomes
		// <ds:DigestMethod Algorithm="a"></ds:DigestMethod>.
		if (parseSignedInfoText) {
			buf.append("</" + qName + ">");
		}
		
		// Leaving Signature resets the level and returns early, so the checks below never run for
		// that end tag.
		if (uri.equals("http://www.w3.org/2000/09/xmldsig#") && localName.equals("Signature")) {
			signatureNodeLevel = 0;
			return;
		}
		
		if (signatureNodeLevel == 1) {
			if (uri.equals("http://www.w3.org/2000/09/xmldsig#") && localName.equals("SignatureValue")) {
				parseSignatureValueText = false;
				signatureProxy.setSignatureValue(buf.toString());
				buf.delete(0, buf.length());
			}
			if (uri.equals("http://www.w3.org/2000/09/xmldsig#") && localName.equals("X509Certificate")) {
				parseKeyX509Certificate = false;
				signatureProxy.setX509Certificate(buf.toString());			
				buf.delete(0, buf.length());
			}
			if (uri.equals("http://www.w3.org/2000/09/xmldsig#") && localName.equals("SignedInfo")) {
				parseSignedInfoText = false;
				String signedInfoText = buf.toString();
				
				
				signatureProxy.setSignedInfo(XMLSignedInfoProxy.newInstance(signedInfoText));
				buf.delete(0, buf.length());
			}
			
		}
	}

	
	/**
	 * @return the signatureProxy
	 */
	public XMLSignatureProxy getSignatureProxy() {
		return signatureProxy;
	}
}
