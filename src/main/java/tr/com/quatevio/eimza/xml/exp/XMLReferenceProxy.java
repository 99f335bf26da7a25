/*
 * Holds the Id, URI, Type, digest method and digest value of one XML-DSig Reference. newInstance
 * pulls these out of the reference's text with regular expressions.
 */
package tr.com.quatevio.eimza.xml.exp;

import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public class XMLReferenceProxy {
	
	private String id;
	private String uri;
	private String type;
	private String digestMethod;
	private String digestValue;
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDigestMethod() {
		return digestMethod;
	}
	public void setDigestMethod(String digestMethod) {
		this.digestMethod = digestMethod;
	}
	public String getDigestValue() {
		return digestValue;
	}
	public void setDigestValue(String digestValue) {
		this.digestValue = digestValue;
	}	
	
	public static XMLReferenceProxy newInstance(String referenceText) {
		
		XMLReferenceProxy instance = new XMLReferenceProxy();
		
		// Group 2 of each pattern is the quoted attribute value. For <ds:Reference Id="r1"
		// URI="#istek"> this gives id r1 and uri #istek.
		instance.setId(XMLUtils.regexExtract("<\\w*[:]?Reference(.*)Id=\"([^\"]*)\"\\s*", referenceText, 2));
		instance.setType(XMLUtils.regexExtract("<\\w*[:]?Reference(.*)Type=\"([^\"]*)\"\\s*", referenceText, 2));
		instance.setUri(XMLUtils.regexExtract("<\\w*[:]?Reference(.*)URI=\"([^\"]*)\"\\s*", referenceText, 2));
		
		instance.setDigestMethod(XMLUtils.regexExtract("<\\w*[:]?DigestMethod(.*)Algorithm=\"([^\"]*)\"\\s*", referenceText, 2));
		// Group 2 is the text between the DigestValue tags, so
		// <ds:DigestValue>abc</ds:DigestValue> yields abc.
		instance.setDigestValue(XMLUtils.regexExtract("<\\w*[:]?DigestValue(.*)>(.*)</\\w*[:]?DigestValue(.*)>", referenceText, 2));
		
		return instance;
	}
}
