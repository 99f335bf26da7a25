package tr.com.quatevio.eimza.xml.large.util;

import org.xml.sax.Attributes;

/**
 * Id, id ya da ID niteliği verilen değere eşit olan ilk elemanı ve altını kanonikleştirir. Başındaki
 * '#' işareti ile verilen değerler de kabul edilir.
 */
public class SAXIdCanonicalizerV2 extends SAXDocCanonicalizer {

	private String idValue;

	public SAXIdCanonicalizerV2(String idValue) {
		// "#abc" becomes "abc"; null is kept as null.
		this.idValue = (idValue != null && idValue.startsWith("#")) ? idValue.substring(1) : idValue;
		this.wholeDocument = false;
	}

	@Override
	protected boolean isApex(String uri, String localName, String qName, Attributes atts) {
		for (int i = 0; i < atts.getLength(); i++) {
			String attQName = atts.getQName(i);
			// Names are matched by exact qName, so prefixed forms like wsu:Id do not match. The
			// first matching element wins because the parse stops after it.
			if ((attQName.equals("Id") || attQName.equals("id") || attQName.equals("ID")) && atts.getValue(i).equals(idValue)) {
				return true;
			}
		}
		return false;
	}
}
