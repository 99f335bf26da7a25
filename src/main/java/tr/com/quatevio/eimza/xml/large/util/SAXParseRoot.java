/*
 * Writes only the document element as an empty element with its namespace declarations and
 * attributes: the base startElement writes the start tag, since the default isApex accepts depth
 * 1, and this override adds the end tag and ends the parse.
 */
package tr.com.quatevio.eimza.xml.large.util;

import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Dokümanın sadece kök elemanını, ad alanı tanımları ve nitelikleri ile boş bir eleman olarak yazar;
 * dokümanın geri kalanı okunmaz.
 */
public class SAXParseRoot extends SAXDocCanonicalizer {

	public SAXParseRoot() {
		this.wholeDocument = false;
	}

	public void parseRoot(XMLReader xmlReader, InputSource inputSource, OutputStream outputStream, boolean closeStream) throws Exception {
		// No comments can appear inside the output in any case.
		this.withComments = false;
		parse(xmlReader, inputSource, outputStream, closeStream);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		try {
			writer.write("</");
			writer.write(qName);
			writer.write('>');
		} catch (IOException exp) {
			throw new SAXException(exp);
		}
		// Stops at the first element, so the document's children are never read.
		throw new StopParsingException();
	}
}
