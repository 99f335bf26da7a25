/*
 * Reads a signature Reference element's attributes and digest on first request and caches each one
 * in a field.
 */
package tr.com.quatevio.eimza.xml.large.proxies;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.utils.Utilities;

public class XMLReferenceProxy {
	
	private Element referenceElement;
	
	private String id;
	private String type;
	private String uri;
	private String digestAlgorithm;
	private byte[] digestValue;
	private String[] transformAlgorithms;
	
	public XMLReferenceProxy(Element referenceElement){
		this.referenceElement = referenceElement;
	}
	
	public String getId(){
		// getAttribute returns an empty string, not null, for an absent attribute, so Id, URI and
		// Type are looked up once and an absent one is reported as "".
		if (this.id == null){
			this.id = this.referenceElement.getAttribute("Id");
		}
		return this.id;
	}
	
	public String getURI(){
		if (this.uri == null){
			this.uri = this.referenceElement.getAttribute("URI");
		}
		return this.uri;
	}
	
	public String getType(){
		if (this.type == null){
			this.type = this.referenceElement.getAttribute("Type");
		}
		return this.type;
	}
	
	public String getDigestAlgorithm(){
		if (this.digestAlgorithm == null){
			NodeList digestMethodNodeList = this.referenceElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
			// With no DigestMethod descendant, item(0) is null and the getAttribute call throws
			// NullPointerException.
			Element digestMethodElement = (Element)digestMethodNodeList.item(0);
			this.digestAlgorithm = digestMethodElement.getAttribute("Algorithm");
		}
		return this.digestAlgorithm;
	}
	
	public byte[] getDigestValue(){
		if (this.digestValue == null){
			NodeList digestValueNodeList = this.referenceElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "DigestValue");
			Element digestValueElement = (Element)digestValueNodeList.item(0);
			// The decoded array is cached and the same instance is returned on each call, so a
			// caller that changes it changes what later callers see.
			this.digestValue = Utilities.base64Decode(digestValueElement.getTextContent());
		}
		return this.digestValue;
	}

}
