/*
 * Lazily reads a SignedProperties element's Id, signing time and signing-certificate reference,
 * and can canonicalize the whole element. Both values are read from the element's
 * SignedSignatureProperties descendant. Found values are cached, but optional parts that are
 * missing are returned as null and searched again on the next call.
 */
package tr.com.quatevio.eimza.xml.large.proxies;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public class XMLSignedPropertiesProxy {
	
	private Element signedPropertiesElement;
	private String id;
	
	private Date signingTime;
	private XMLCertProxy signingCertificateReferenceProxy;
	
	public XMLSignedPropertiesProxy(Element signedPropertiesElement){
		this.signedPropertiesElement = signedPropertiesElement;
	}
	
	public String getId(){
		if (this.id == null){
			this.id = this.signedPropertiesElement.getAttribute("Id");
		}
		return this.id;
	}
	
	/**
	 * The caller picks the algorithm URI. Any failure is printed and reported as null, and the
	 * bytes are computed again on every call.
	 */
	public byte[] getCanonicalizedBytes(String canonicalizationMethod){
		try {			
			return XMLUtils.canonicalizeNode(this.signedPropertiesElement, canonicalizationMethod);
		} catch (Exception exp){
			exp.printStackTrace();
			return null;
		}
	}
	
	public Date getSigningTime(){
		if (this.signingTime == null){
			NodeList signedSignaturePropertiesNodeList = this.signedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SignedSignatureProperties");
			// SignedSignatureProperties is treated as required: if it is absent, item(0) is null
			// and the next line throws NullPointerException.
			Element signedSignaturePropertiesElement = (Element)signedSignaturePropertiesNodeList.item(0);
			NodeList signingTimeNodeList = signedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SigningTime");
			// SigningTime is optional; its absence returns null without caching.
			if (signingTimeNodeList == null || signingTimeNodeList.getLength() < 1){
				return null;
			}
			Element signingTimeElement = (Element)signingTimeNodeList.item(0);
			this.signingTime = XMLUtils.parseDate(signingTimeElement.getTextContent());
		}
		return this.signingTime;
	}
	
	public XMLCertProxy getSigningCertificateReference(){
		if (this.signingCertificateReferenceProxy == null){
			NodeList signedSignaturePropertiesNodeList = this.signedPropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SignedSignatureProperties");
			Element signedSignaturePropertiesElement = (Element)signedSignaturePropertiesNodeList.item(0);
			NodeList signingCertificateNodeList = signedSignaturePropertiesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SigningCertificate");
			if (signingCertificateNodeList == null || signingCertificateNodeList.getLength() < 1){
				return null;
			}
			Element signingCertificateElement = (Element)signingCertificateNodeList.item(0);
			// Only the first Cert is wrapped, even when several are listed. If there is none, the
			// proxy is built around the null that item(0) returns.
			NodeList certNodeList = signingCertificateElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "Cert");
			this.signingCertificateReferenceProxy = new XMLCertProxy((Element)certNodeList.item(0));
		}
		return this.signingCertificateReferenceProxy;
	}

}
