/*
 * Writes, without comments, the subtree of the first element for which foundNow is already true
 * when isApex is asked, then stops the parse once that element closes, because wholeDocument is
 * false. foundNow is cleared before each parse and again in afterApex.
 */
package tr.com.quatevio.eimza.xml.exp;

import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import tr.com.quatevio.eimza.xml.large.util.SAXDocCanonicalizer;

/**
 * Alt sınıfların startElement içinde foundNow ile işaretlediği ilk elemanı ve altını kanonik biçimde
 * yazar; elemanın kapanışından sonra okuma durur.
 */
public class SAXCanonicalizer extends SAXDocCanonicalizer {

	/**
	 * Stored exactly as given, with no leading '#' removed.
	 */
	protected String idValue;
	/**
	 * Read only through isApex, which the base startElement calls only while nothing is being
	 * output, so setting it inside a subtree that is already being written has no effect.
	 */
	protected boolean foundNow = false;
	protected String thisUri;
	protected String thisLocalName;
	protected String thisQName;

	public SAXCanonicalizer(String idValue) {
		this.idValue = idValue;
		this.wholeDocument = false;
	}

	public void canonicalize(XMLReader xmlReader, InputSource inputSource, OutputStream outputStream, boolean closeStream) throws Exception {
		// Cleared so that a flag left over from an earlier run does not make the document element
		// the apex.
		foundNow = false;
		canonicalizeXML(xmlReader, inputSource, outputStream, closeStream, false);
	}

	@Override
	protected boolean isApex(String uri, String localName, String qName, Attributes atts) {
		return foundNow;
	}

	@Override
	protected void afterApex() throws IOException {
		foundNow = false;
	}
}
