/*
 * Writes the first dsig Signature element as the only content of a copy of the document element's
 * tag. startElement records the root's name, attributes and namespaces at depth 1, and beforeApex
 * writes that tag and takes its namespaces as the apex's rendered base, so the Signature does not
 * declare them again. afterApex then closes the copy before the parse stops.
 */
package tr.com.quatevio.eimza.xml.large.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Dokümandaki ilk ds:Signature elemanını (içindeki seri imzalar dahil) kanonik biçimde, kök elemanın bir
 * kopyası içine ilk çocuk olarak yazar.
 */
public class SAXSignatureCanonicalizer extends SAXDocCanonicalizer {

	private String rootQName;
	private Attributes rootAttributes;
	private Map<String, String> rootNamespaces;

	public SAXSignatureCanonicalizer() {
		this.wholeDocument = false;
	}

	public void canonicalizeXML(XMLReader xmlReader, InputSource inputSource, OutputStream outputStream, boolean closeStream) throws Exception {
		this.withComments = false;
		parse(xmlReader, inputSource, outputStream, closeStream);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		if (depth == 1) {
			rootQName = qName;
			// Copied because a SAX reader may reuse the Attributes object for later elements.
			rootAttributes = new AttributesImpl(atts);
			rootNamespaces = new HashMap<String, String>(currentInScopeNamespaces());
		}
	}

	@Override
	protected boolean isApex(String uri, String localName, String qName, Attributes atts) {
		return NS_DSIG.equals(uri) && "Signature".equals(localName);
	}

	@Override
	protected void beforeApex(String uri, String localName, String qName, Attributes atts) throws IOException {
		// When the Signature is itself the root, the base startElement calls this before the depth
		// 1 recording runs, so the Signature's own data is used.
		if (rootQName == null) {
			rootQName = qName;
			rootAttributes = new AttributesImpl(atts);
			rootNamespaces = new HashMap<String, String>(currentInScopeNamespaces());
		}
		// Written against an empty rendered map, so every namespace in scope at the root is
		// declared on the copy.
		writeStartTag(rootQName, rootNamespaces, new HashMap<String, String>(), rootAttributes, null);
		apexRenderedBase = new HashMap<String, String>(rootNamespaces);
	}

	@Override
	protected void afterApex() throws IOException {
		writer.write("</");
		writer.write(rootQName);
		writer.write('>');
	}
}
