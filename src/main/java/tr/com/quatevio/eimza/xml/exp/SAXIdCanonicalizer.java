/*
 * Canonicalizer that, at each start element, looks for an id, Id or ID attribute equal to the
 * configured value and records that element's names before passing the event on.
 */
package tr.com.quatevio.eimza.xml.exp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SAXIdCanonicalizer extends SAXCanonicalizer {

	public SAXIdCanonicalizer(String idValue) {
		super(idValue);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) 
			throws SAXException {
		foundNow = false;

		thisUri = "";
		thisLocalName = "";
		thisQName = "";
		
		if (!foundNow) {
			if (atts != null) {
				int i = 0;
				int iLen = atts.getLength();
				for (i = 0; i < iLen; i++) {
					if (atts.getQName(i).equals("id") || 
						atts.getQName(i).equals("Id") || 
						atts.getQName(i).equals("ID")) {
						// On a match the element's uri, local and qualified names go into
						// inherited fields; every start element first resets them to empty
						// strings.
						if (atts.getValue(i).equals(idValue)) {
							foundNow = true;
							thisUri = uri;
							thisLocalName = localName;
							thisQName = qName;
							break;
						}
					}
				}
			}
		}
		
		super.startElement(uri, localName, qName, atts);
	}

	
}
