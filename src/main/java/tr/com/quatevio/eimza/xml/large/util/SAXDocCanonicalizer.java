/*
 * Streams a document through a SAX reader and writes its canonical form as UTF-8. parse resets all
 * state and registers this object as handler, and the reader then drives startElement, characters
 * and endElement. For every element, startElement pushes its namespace scope and inherited xml:*
 * attributes even when nothing is written, so the stacks stay in step with depth. Output starts at
 * the element isApex accepts (outputDepth) and pauses inside subtrees isExcluded rejects
 * (skipDepth), while renderedStack records what each written element already declared. In subset
 * mode, endElement throws StopParsingException once the apex closes, and parse swallows it.
 */
package tr.com.quatevio.eimza.xml.large.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Dokümanın tamamını SAX ile okuyarak Canonical XML 1.0 (http://www.w3.org/TR/2001/REC-xml-c14n-20010315)
 * biçiminde verilen akışa yazar. Alt sınıflar sadece bir elemanı (ve altını) yazmak ya da bir alt ağacı
 * dışarıda bırakmak için kullanır.
 */
public class SAXDocCanonicalizer extends DefaultHandler implements LexicalHandler {

	protected static final String NS_DSIG = "http://www.w3.org/2000/09/xmldsig#";
	private static final String NS_XML = "http://www.w3.org/XML/1998/namespace";

	/**
	 * Thrown from a handler to end the parse once the wanted output is written.
	 */
	protected static class StopParsingException extends SAXException {
		private static final long serialVersionUID = 1L;

		public StopParsingException() {
			super("canonicalization finished");
		}
	}

	protected Writer writer;
	protected boolean withComments;
	/**
	 * true: the whole document is output; false: only the subtree of the element isApex accepts.
	 */
	protected boolean wholeDocument = true;

	/**
	 * Filled by startPrefixMapping, which SAX calls before the startElement it belongs to; that
	 * startElement moves the entries into its own scope and clears the map.
	 */
	private Map<String, String> pendingPrefixes = new HashMap<String, String>();
	/**
	 * One prefix-to-URI map per open element, holding inherited plus new bindings; popped in
	 * endElement.
	 */
	private LinkedList<Map<String, String>> inScopeStack = new LinkedList<Map<String, String>>();
	/**
	 * Per open element, the xml:* attributes in force, keyed by qualified name such as "xml:lang",
	 * with the nearest ancestor's value winning.
	 */
	private LinkedList<Map<String, String>> xmlAttrStack = new LinkedList<Map<String, String>>();
	/**
	 * One map per written element, holding the namespaces declared on it or above it in the
	 * output; the top of the stack is the parent map for the next child's writeStartTag.
	 */
	private LinkedList<Map<String, String>> renderedStack = new LinkedList<Map<String, String>>();
	/**
	 * Namespaces taken as already output above the apex element.
	 */
	protected Map<String, String> apexRenderedBase = new HashMap<String, String>();

	/**
	 * Counts open elements and is already incremented when isApex runs, so it is 1 for the
	 * document element.
	 */
	protected int depth = 0;
	/**
	 * 0 outside the output, 1 on the apex, plus one for each nested written element.
	 */
	private int outputDepth = 0;
	/**
	 * Set to 1 on an excluded element and counts nesting inside it; nothing is written while it is
	 * above 0.
	 */
	private int skipDepth = 0;
	/**
	 * Decides on which side of the document element a line feed goes for comments and processing
	 * instructions.
	 */
	private boolean rootEnded = false;
	private boolean inDTD = false;
	/**
	 * Set once subset output is complete; after that, every handler returns before writing.
	 */
	private boolean finished = false;

	public void canonicalizeXML(XMLReader xmlReader, InputSource inputSource, OutputStream outputStream, boolean closeStream, boolean withComments) throws Exception {
		this.withComments = withComments;
		parse(xmlReader, inputSource, outputStream, closeStream);
	}

	protected void parse(XMLReader xmlReader, InputSource inputSource, OutputStream outputStream, boolean closeStream) throws Exception {
		// Reset here so that one instance can run several parses.
		pendingPrefixes.clear();
		inScopeStack.clear();
		xmlAttrStack.clear();
		renderedStack.clear();
		depth = 0;
		outputDepth = 0;
		skipDepth = 0;
		rootEnded = false;
		inDTD = false;
		finished = false;

		// UTF-8 is the encoding canonical XML requires.
		writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8), 64 * 1024);

		// With namespaces on, the reader reports URIs and local names and calls
		// startPrefixMapping; with namespace-prefixes off, xmlns attributes are normally kept out
		// of atts.
		xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
		xmlReader.setFeature("http://xml.org/sax/features/namespace-prefixes", false);
		xmlReader.setContentHandler(this);
		xmlReader.setErrorHandler(this);
		xmlReader.setDTDHandler(this);
		// The lexical handler is optional for a reader; without it comments cannot be seen, so a
		// refusal is fatal only when comments are wanted.
		try {
			xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
		} catch (SAXException exp) {
			if (withComments) {
				throw exp;
			}
		}

		// StopParsingException is the normal end of a subset run, not an error.
		try {
			xmlReader.parse(inputSource);
		} catch (StopParsingException stop) {
			// the wanted part is written
		} finally {
			// Flushed in finally, so output written before a failure still reaches the stream; the
			// stream is closed only on request.
			writer.flush();
			if (closeStream) {
				outputStream.close();
			}
		}
	}

	/**
	 * In subset mode: whether this element starts the output.
	 */
	protected boolean isApex(String uri, String localName, String qName, Attributes atts) {
		// By default the apex is the document element.
		return depth == 1;
	}

	/**
	 * Whether this element and its subtree are left out of the output.
	 */
	protected boolean isExcluded(String uri, String localName, String qName, Attributes atts) {
		return false;
	}

	protected void beforeApex(String uri, String localName, String qName, Attributes atts) throws IOException {
	}

	protected void afterApex() throws IOException {
	}

	protected boolean isOutputting() {
		return outputDepth > 0 && skipDepth == 0;
	}

	protected Map<String, String> currentInScopeNamespaces() {
		// Before the document element there is no scope yet, so an empty map is returned.
		return inScopeStack.isEmpty() ? new HashMap<String, String>() : inScopeStack.getLast();
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// A null prefix is stored as "", which stands for the default namespace.
		pendingPrefixes.put(prefix == null ? "" : prefix, uri == null ? "" : uri);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// The parent scope is copied and then overlaid: parent {a→u1} plus a declaration a→u2
		// gives {a→u2} for this element and its children.
		Map<String, String> inScope = new HashMap<String, String>(currentInScopeNamespaces());
		inScope.putAll(pendingPrefixes);
		pendingPrefixes.clear();
		inScopeStack.add(inScope);

		Map<String, String> xmlAttrs = new HashMap<String, String>(xmlAttrStack.isEmpty() ? Collections.<String, String> emptyMap() : xmlAttrStack.getLast());
		// A snapshot taken before this element's own xml:* values are added; it is used only when
		// this element turns out to be the apex.
		Map<String, String> inheritedXmlAttrs = new HashMap<String, String>(xmlAttrs);
		for (int i = 0; i < atts.getLength(); i++) {
			if (atts.getQName(i).startsWith("xml:")) {
				xmlAttrs.put(atts.getQName(i), atts.getValue(i));
			}
		}
		// Both pushes and the increment come before any early return, so endElement's pops always
		// match.
		xmlAttrStack.add(xmlAttrs);
		depth++;

		if (finished) {
			return;
		}
		try {
			if (skipDepth > 0) {
				// Counts nesting inside the excluded subtree, so the matching endElement calls
				// bring it back to 0.
				skipDepth++;
				return;
			}
			if (outputDepth > 0) {
				if (isExcluded(uri, localName, qName, atts)) {
					// The excluded element's own end tag is skipped too, because its endElement
					// only decrements skipDepth.
					skipDepth = 1;
					return;
				}
				outputDepth++;
				// Descendants of the apex get no inherited xml:* attributes; only the apex takes
				// them from outside the output.
				writeStartTag(qName, inScope, renderedStack.getLast(), atts, null);
				return;
			}
			if (isApex(uri, localName, qName, atts)) {
				beforeApex(uri, localName, qName, atts);
				outputDepth = 1;
				// Drops inherited values the apex sets itself: an ancestor xml:lang="en" and apex
				// xml:lang="tr" give only "tr", taken from atts.
				for (int i = 0; i < atts.getLength(); i++) {
					inheritedXmlAttrs.remove(atts.getQName(i));
				}
				writeStartTag(qName, inScope, apexRenderedBase, atts, inheritedXmlAttrs);
			}
		} catch (IOException exp) {
			throw new SAXException(exp);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The pops come before the finished check, so the stacks stay balanced even after output
		// has stopped.
		inScopeStack.removeLast();
		xmlAttrStack.removeLast();
		depth--;
		if (depth == 0) {
			rootEnded = true;
		}
		if (finished) {
			return;
		}
		try {
			if (skipDepth > 0) {
				skipDepth--;
				return;
			}
			if (outputDepth > 0) {
				writer.write("</");
				writer.write(qName);
				writer.write('>');
				// Removes the rendered map that writeStartTag pushed for this element.
				renderedStack.removeLast();
				outputDepth--;
				if (outputDepth == 0) {
					afterApex();
					if (!wholeDocument) {
						// finished is set and the writer flushed before the throw, so the apex
						// output is complete when parse catches it.
						finished = true;
						writer.flush();
						throw new StopParsingException();
					}
				}
			}
		} catch (IOException exp) {
			throw new SAXException(exp);
		}
	}

	/**
	 * Writes a start tag in canonical form: namespace declarations not already rendered (sorted by
	 * prefix), then the attributes sorted by namespace URI and local name.
	 */
	protected void writeStartTag(String qName, Map<String, String> inScope, Map<String, String> parentRendered, Attributes atts, Map<String, String> extraXmlAttrs) throws IOException {
		// Starts as the parent's map and becomes the top of renderedStack, the parent map for this
		// element's children.
		Map<String, String> rendered = new HashMap<String, String>(parentRendered);
		TreeMap<String, String> nsToWrite = new TreeMap<String, String>();

		// A missing default binding counts as "", so xmlns="" is written only when the parent
		// rendered a non-empty default.
		String defaultNs = inScope.containsKey("") ? inScope.get("") : "";
		String parentDefaultNs = parentRendered.containsKey("") ? parentRendered.get("") : "";
		if (!defaultNs.equals(parentDefaultNs)) {
			nsToWrite.put("", defaultNs);
			rendered.put("", defaultNs);
		}
		for (Map.Entry<String, String> entry : inScope.entrySet()) {
			String prefix = entry.getKey();
			// The default namespace is handled above; the xml prefix and bindings to an empty URI
			// are never declared.
			if (prefix.equals("") || prefix.equals("xml") || entry.getValue().equals("")) {
				continue;
			}
			// A prefix is declared when the parent rendered none or a different URI; the TreeMap
			// sorts "" first, so xmlns comes before xmlns:*.
			if (!entry.getValue().equals(parentRendered.get(prefix))) {
				nsToWrite.put(prefix, entry.getValue());
				rendered.put(prefix, entry.getValue());
			}
		}
		renderedStack.add(rendered);

		List<String[]> attributes = new ArrayList<String[]>();
		for (int i = 0; i < atts.getLength(); i++) {
			String attQName = atts.getQName(i);
			if (attQName.equals("xmlns") || attQName.startsWith("xmlns:")) {
				continue;
			}
			String attUri = atts.getURI(i) == null ? "" : atts.getURI(i);
			String attLocalName = atts.getLocalName(i);
			// When the reader gives no local name, it is taken from the qualified name after the
			// colon.
			if (attLocalName == null || attLocalName.equals("")) {
				attLocalName = attQName.contains(":") ? attQName.substring(attQName.indexOf(':') + 1) : attQName;
			}
			attributes.add(new String[] { attUri, attLocalName, attQName, atts.getValue(i) });
		}
		if (extraXmlAttrs != null) {
			for (Map.Entry<String, String> entry : extraXmlAttrs.entrySet()) {
				// substring(4) removes "xml:" to form the local name used for sorting.
				attributes.add(new String[] { NS_XML, entry.getKey().substring(4), entry.getKey(), entry.getValue() });
			}
		}
		// Sorts by namespace URI and then by local name; attributes with no namespace have URI "",
		// so for example a="1" sorts before xml:lang.
		Collections.sort(attributes, (a, b) -> {
			int c = a[0].compareTo(b[0]);
			return c != 0 ? c : a[1].compareTo(b[1]);
		});

		writer.write('<');
		writer.write(qName);
		for (Map.Entry<String, String> entry : nsToWrite.entrySet()) {
			writer.write(entry.getKey().equals("") ? " xmlns" : " xmlns:" + entry.getKey());
			writer.write("=\"");
			writeEscaped(entry.getValue(), true);
			writer.write('"');
		}
		for (String[] attribute : attributes) {
			writer.write(' ');
			writer.write(attribute[2]);
			writer.write("=\"");
			writeEscaped(attribute[3], true);
			writer.write('"');
		}
		writer.write('>');
	}

	/**
	 * Text escapes & < > and CR; attribute values escape & < " and tab, LF and CR as character
	 * references, but leave '>' as it is.
	 */
	protected void writeEscaped(String value, boolean attribute) throws IOException {
		int len = value.length();
		for (int i = 0; i < len; i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				writer.write("&amp;");
				break;
			case '<':
				writer.write("&lt;");
				break;
			case '>':
				if (attribute) {
					writer.write(c);
				} else {
					writer.write("&gt;");
				}
				break;
			case '"':
				if (attribute) {
					writer.write("&quot;");
				} else {
					writer.write(c);
				}
				break;
			case '\t':
				if (attribute) {
					writer.write("&#x9;");
				} else {
					writer.write(c);
				}
				break;
			case '\n':
				if (attribute) {
					writer.write("&#xA;");
				} else {
					writer.write(c);
				}
				break;
			case '\r':
				writer.write("&#xD;");
				break;
			default:
				writer.write(c);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text outside the apex or inside an excluded subtree is dropped.
		if (finished || !isOutputting()) {
			return;
		}
		try {
			writeEscaped(new String(ch, start, length), false);
		} catch (IOException exp) {
			throw new SAXException(exp);
		}
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		// Whitespace the parser flags as ignorable is written like any other text.
		characters(ch, start, length);
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		try {
			// Empty or null data gives "<?target?>" with no trailing space.
			writeOutsideOrInside("<?" + target + (data == null || data.length() == 0 ? "" : " " + data) + "?>");
		} catch (IOException exp) {
			throw new SAXException(exp);
		}
	}

	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
		// Comments inside the DTD are never written, and none are written when withComments is
		// false.
		if (!withComments || inDTD) {
			return;
		}
		try {
			writeOutsideOrInside("<!--" + new String(ch, start, length) + "-->");
		} catch (IOException exp) {
			throw new SAXException(exp);
		}
	}

	/**
	 * Comments and processing instructions outside the document element are output only for the
	 * whole document, separated from it by a line feed.
	 */
	private void writeOutsideOrInside(String text) throws IOException {
		if (finished || skipDepth > 0) {
			return;
		}
		if (outputDepth > 0) {
			writer.write(text);
		} else if (wholeDocument && depth == 0) {
			if (rootEnded) {
				writer.write('\n');
				writer.write(text);
			} else {
				writer.write(text);
				writer.write('\n');
			}
		}
	}

	@Override
	public void startDTD(String name, String publicId, String systemId) throws SAXException {
		inDTD = true;
	}

	@Override
	public void endDTD() throws SAXException {
		inDTD = false;
	}

	/**
	 * Entity boundaries and CDATA markers do not change the output; CDATA content arrives through
	 * characters and is escaped as text.
	 */
	@Override
	public void startEntity(String name) throws SAXException {
	}

	@Override
	public void endEntity(String name) throws SAXException {
	}

	@Override
	public void startCDATA() throws SAXException {
	}

	@Override
	public void endCDATA() throws SAXException {
	}
}
