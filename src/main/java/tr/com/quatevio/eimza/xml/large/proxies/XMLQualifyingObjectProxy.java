/*
 * Gives lazy access to the signed and unsigned property groups under a qualifying-properties
 * element. Each group is found by namespaced tag among all descendants, and the first match is
 * wrapped in its own proxy and cached.
 */
package tr.com.quatevio.eimza.xml.large.proxies;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLQualifyingObjectProxy {
	
	private Element objectElement;
	private Element qualifyingPropertiesElement;
	
	private XMLSignedPropertiesProxy signedPropertiesProxy;
	private XMLUnsignedPropertiesProxy unsignedPropertiesProxy;
	
	public XMLQualifyingObjectProxy(Element objectElement, Element qualifyingPropertiesElement){
		this.objectElement = objectElement;
		this.qualifyingPropertiesElement = qualifyingPropertiesElement;
	}
	
	public XMLSignedPropertiesProxy getSignedPropertiesProxy(){
		if (this.signedPropertiesProxy == null){
			NodeList signedPropertiesNodeList = this.qualifyingPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SignedProperties");
			// When no match exists, the field stays null and null is returned, so the search is
			// repeated on every call until a match is found.
			if (signedPropertiesNodeList != null && signedPropertiesNodeList.getLength() > 0){
				this.signedPropertiesProxy = new XMLSignedPropertiesProxy((Element)signedPropertiesNodeList.item(0));
			}
		}
		return this.signedPropertiesProxy;
	}
	
	public XMLUnsignedPropertiesProxy getUnsignedPropertiesProxy(){
		if (this.unsignedPropertiesProxy == null){
			NodeList unsignedPropertiesNodeList = this.qualifyingPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "UnsignedProperties");
			if (unsignedPropertiesNodeList != null && unsignedPropertiesNodeList.getLength() > 0){
				this.unsignedPropertiesProxy = new XMLUnsignedPropertiesProxy((Element)unsignedPropertiesNodeList.item(0));
			}
		}
		return this.unsignedPropertiesProxy;
	}
	
	/**
	 * Calling this builds and caches the unsigned-properties proxy as a side effect, so a later
	 * getUnsignedPropertiesProxy call reuses it.
	 */
	public boolean containsUnsignedProperties(){
		if (this.getUnsignedPropertiesProxy() != null){
			return true;
		}
		return false;
	}

}
