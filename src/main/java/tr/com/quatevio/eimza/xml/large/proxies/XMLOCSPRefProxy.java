/*
 * Wraps one OCSP reference element from the ETSI 1.3.2 namespace and reads its digest, responder
 * identifier and production time only when asked. Each getter walks down a fixed chain of
 * descendants, matched by namespace and local name, and takes the first match at every level. The
 * result is stored in a field, so later calls return it without searching the DOM again. The
 * getters share only the wrapped element, so they can be called in any order.
 */
package tr.com.quatevio.eimza.xml.large.proxies;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public class XMLOCSPRefProxy {
	
	/**
	 * The single source for every getter; the cache fields below stay null until their own getter
	 * fills them.
	 */
	private Element ocspRefElement;
	
	private String digestMethod;
	private String digestValue;
	private String byKey;
	private String byName;
	private Date producedAt;
	
	public XMLOCSPRefProxy(Element ocspRefElement){
		this.ocspRefElement = ocspRefElement;
	}
	
	public String getDigestMethod(){
		// A missing DigestAlgAndValue or DigestMethod makes item(0) return null, and the next
		// dereference throws NullPointerException. A missing Algorithm attribute comes back from
		// getAttribute as an empty string and is cached like any other value.
		if (this.digestMethod == null){
			NodeList digestAlgAndValueNodeList = this.ocspRefElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "DigestAlgAndValue");
			Element digestAlgAndValueElement = (Element)digestAlgAndValueNodeList.item(0);
			NodeList digestMethodNodeList = digestAlgAndValueElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
			Element digestMethodElement = (Element)digestMethodNodeList.item(0);
			this.digestMethod = digestMethodElement.getAttribute("Algorithm");
		}
		return this.digestMethod;
	}
	
	public String getDigestValue(){
		if (this.digestValue == null){
			NodeList digestAlgAndValueNodeList = this.ocspRefElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "DigestAlgAndValue");
			Element digestAlgAndValueElement = (Element)digestAlgAndValueNodeList.item(0);
			NodeList digestValueNodeList = digestAlgAndValueElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "DigestValue");
			Element digestValueElement = (Element)digestValueNodeList.item(0);
			this.digestValue = digestValueElement.getTextContent();
		}
		return this.digestValue;
	}
	
	public String getByKey(){
		if (this.byKey == null){
			NodeList ocspIdentifierNodeList = this.ocspRefElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "OCSPIdentifier");
			Element ocspIdentifierElement = (Element)ocspIdentifierNodeList.item(0);
			NodeList responderIDNodeList = ocspIdentifierElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "ResponderID");
			Element responderIDElement = (Element)responderIDNodeList.item(0);
			// getElementsByTagNameNS matches all descendants, not only direct children, and a
			// ResponderID normally carries either ByKey or ByName.
			NodeList byKeyNodeList = responderIDElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "ByKey");
			if (byKeyNodeList != null && byKeyNodeList.getLength() >= 1){
				this.byKey = byKeyNodeList.item(0).getTextContent();
			} else {
				// The absent case is returned without being cached, so every later call repeats
				// the full search and returns null again.
				return null;
			}
		}
		return this.byKey;
	}
	
	public String getByName(){
		if (this.byName == null){
			NodeList ocspIdentifierNodeList = this.ocspRefElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "OCSPIdentifier");
			Element ocspIdentifierElement = (Element)ocspIdentifierNodeList.item(0);
			NodeList responderIDNodeList = ocspIdentifierElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "ResponderID");
			Element responderIDElement = (Element)responderIDNodeList.item(0);
			NodeList byHashNodeList = responderIDElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "ByName");
			if (byHashNodeList != null && byHashNodeList.getLength() >= 1){
				this.byName = byHashNodeList.item(0).getTextContent();
			} else {
				// As in getByKey, a missing ByName is not cached, and the search repeats on each
				// call.
				return null;
			}
		}
		return this.byName;
	}
	
	public Date getProducedAt(){
		if (this.producedAt == null){
			NodeList ocspIdentifierNodeList = this.ocspRefElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "OCSPIdentifier");
			Element ocspIdentifierElement = (Element)ocspIdentifierNodeList.item(0);
			NodeList producedAtNodeList = ocspIdentifierElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "ProducedAt");
			Element producedAtElement = (Element)producedAtNodeList.item(0);
			// The date text is handed to XMLUtils.parseDate; if that yields null, the field stays
			// null and the next call parses again.
			this.producedAt = XMLUtils.parseDate(producedAtElement.getTextContent());
		}
		return this.producedAt;
	}
}
