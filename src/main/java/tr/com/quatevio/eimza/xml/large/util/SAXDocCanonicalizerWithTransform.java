package tr.com.quatevio.eimza.xml.large.util;

import org.xml.sax.Attributes;

/**
 * Dokümanın tamamını enveloped-signature dönüşümü uygulanmış olarak kanonikleştirir: dokümandaki ilk
 * ds:Signature elemanı (doğrulanan imza) altı ile birlikte çıktıya yazılmaz.
 */
public class SAXDocCanonicalizerWithTransform extends SAXDocCanonicalizer {

	private boolean signatureSkipped = false;

	@Override
	protected boolean isExcluded(String uri, String localName, String qName, Attributes atts) {
		// Only the first ds:Signature met inside the output is excluded; any later one is written.
		if (!signatureSkipped && NS_DSIG.equals(uri) && "Signature".equals(localName)) {
			signatureSkipped = true;
			return true;
		}
		return false;
	}
}
