/*
 * Exposes a SignedInfo element's canonicalization and signature algorithms, its canonical bytes
 * and its Reference children. The algorithm URIs and the reference array are cached after the
 * first lookup. getCanonicalBytes relies on getCanonicalizationMethod, so canonicalization always
 * uses the algorithm named inside the element itself.
 */
package tr.com.quatevio.eimza.xml.large.proxies;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public class XMLSignedInfoProxy {
	
	private Element signedInfoElement;
	
	private String canonicalizationMethod;
	private String signatureMethod;
	
	private XMLReferenceProxy[] referenceProxies;
	
	public XMLSignedInfoProxy(Element signedInfoElement){
		this.signedInfoElement = signedInfoElement;
	}
	
	public String getCanonicalizationMethod(){
		if (this.canonicalizationMethod == null){
			NodeList canonicalizationMethodNodeList = this.signedInfoElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod");
			Element canonicalizationMethodElement = (Element)canonicalizationMethodNodeList.item(0);
			this.canonicalizationMethod = canonicalizationMethodElement.getAttribute("Algorithm");
		}
		return this.canonicalizationMethod;
	}
	
	public String getSignatureMethod(){
		if (this.signatureMethod == null){
			NodeList signatureMethodNodeList = this.signedInfoElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignatureMethod");
			Element signatureMethodElement = (Element)signatureMethodNodeList.item(0);
			this.signatureMethod = signatureMethodElement.getAttribute("Algorithm");
		}
		return this.signatureMethod;
	}
	
	/**
	 * Not cached: every call canonicalizes again. Any exception, including one from a missing
	 * CanonicalizationMethod element, is printed and turned into a null return.
	 */
	public byte[] getCanonicalBytes(){
		try {
			return XMLUtils.canonicalizeNode(this.signedInfoElement, this.getCanonicalizationMethod());
		} catch (Exception exp){
			exp.printStackTrace();
			return null;
		}
	}
	
	public XMLReferenceProxy[] getReferences(){
		if (this.referenceProxies == null){
			// Collects every descendant Reference in document order. The array is sized from the
			// list, so zero references give an empty array that is cached, and a new proxy wraps
			// each element.
			NodeList referenceNodeList = this.signedInfoElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Reference");
			this.referenceProxies = new XMLReferenceProxy[referenceNodeList.getLength()];
			int iLen = this.referenceProxies.length;
			for (int i = 0; i < iLen; i++){
				this.referenceProxies[i] = new XMLReferenceProxy((Element)referenceNodeList.item(i));
			}
		}
		return this.referenceProxies;
	}
}
