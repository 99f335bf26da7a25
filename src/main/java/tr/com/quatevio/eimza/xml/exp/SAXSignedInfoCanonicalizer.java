/*
 * Canonicalizer that finds the XML-DSig Signature whose id, Id or ID attribute equals the given
 * value and then marks the next SignedInfo start element, recording its names in inherited fields
 * before passing each event on.
 */
package tr.com.quatevio.eimza.xml.exp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SAXSignedInfoCanonicalizer extends SAXCanonicalizer {

	private boolean signatureFound = false;
	
	public SAXSignedInfoCanonicalizer(String signatureId) {
		super(signatureId);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) 
			throws SAXException {
		
			
		if (!foundNow) {
			if (!signatureFound) {
				boolean found = false;
				if (uri.equals("http://www.w3.org/2000/09/xmldsig#") && 
						localName.equals("Signature")) {
					
					if (atts != null) {
						int i = 0;
						int iLen = atts.getLength();
						for (i = 0; i < iLen; i++) {
							if (atts.getQName(i).equals("id") || 
								atts.getQName(i).equals("Id") || 
								atts.getQName(i).equals("ID")) {
								if (atts.getValue(i).equals(idValue)) {
									found = true;
									signatureFound = true;
									break;
								}
							}
						}
					}
			
				}
			}
			
			// signatureFound is never reset, so once that Signature has been seen, the first
			// SignedInfo start element met while foundNow is false is marked.
			if (signatureFound) {
				if (uri.equals("http://www.w3.org/2000/09/xmldsig#") && localName.equals("SignedInfo")) {
					foundNow = true;
					thisUri = uri;
					thisLocalName = localName;
					thisQName = qName;
				}
			}
		}
		
		super.startElement(uri, localName, qName, atts);
	}
	
}
