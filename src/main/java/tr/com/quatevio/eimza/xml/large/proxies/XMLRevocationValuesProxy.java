/*
 * Turns a revocation-values element into parsed OCSP responses and CRL objects, each decoded from
 * base64 element text on first request. The two lists are independent, and each is cached once its
 * container element has been found.
 */
package tr.com.quatevio.eimza.xml.large.proxies;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;

public class XMLRevocationValuesProxy {
	
	private Element revocationValuesElement;
	
	private OCSPResponse[] ocspValues;
	private Sil[] crlValues;
	
	public XMLRevocationValuesProxy(Element revocationValuesElement){
		this.revocationValuesElement = revocationValuesElement;
	}
	
	public OCSPResponse[] getOCSPValues(){
		if (this.ocspValues == null){
			NodeList ocspValuesNodeList = this.revocationValuesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "OCSPValues");
			// Return values keep two cases apart: null means there is no OCSPValues container,
			// while an empty array means the container exists but has no entries. The null case is
			// not cached and is searched again on every call.
			if (ocspValuesNodeList == null || ocspValuesNodeList.getLength() < 1){
				return null;
			}
			Element ocspValuesElement = (Element)ocspValuesNodeList.item(0);
			NodeList encapsulatedOCSPValueNodeList = ocspValuesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "EncapsulatedOCSPValue");
			int ocspValLen;
			if (encapsulatedOCSPValueNodeList != null && (ocspValLen = encapsulatedOCSPValueNodeList.getLength()) >= 1){
				this.ocspValues = new OCSPResponse[ocspValLen];
				for (int i = 0; i < ocspValLen; i++){
					Element thisEncapsulatedOCSPValueElement = (Element)encapsulatedOCSPValueNodeList.item(i);
					this.ocspValues[i] = new OCSPResponse(Utilities.base64Decode(thisEncapsulatedOCSPValueElement.getTextContent()));
				}
			} else {
				this.ocspValues = new OCSPResponse[0];
			}
		}
		return this.ocspValues;
	}
	
	/**
	 * True also when the container exists but is empty, because that case yields a zero-length
	 * array, not null.
	 */
	public boolean containsOCSPValues(){
		if (this.getOCSPValues() != null){
			return true;
		}
		return false;
	}
	
	public Sil[] getCRLValues(){
		if (this.crlValues == null){
			NodeList crlValuesNodeList = this.revocationValuesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "CRLValues");
			if (crlValuesNodeList == null || crlValuesNodeList.getLength() < 1){
				return null;
			}
			Element crlValuesElement = (Element)crlValuesNodeList.item(0);
			NodeList encapsulatedCRLValueNodeList = crlValuesElement.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "EncapsulatedCRLValue");
			int crlValLen;
			if (encapsulatedCRLValueNodeList != null && (crlValLen = encapsulatedCRLValueNodeList.getLength()) >= 1){
				this.crlValues = new Sil[crlValLen];
				for (int i = 0; i < crlValLen; i++){
					Element thisEncapsulatedCRLValueElement = (Element)encapsulatedCRLValueNodeList.item(i);
					// Failures are caught per entry: the slot is set to null and the loop goes on,
					// so the array length always equals the number of EncapsulatedCRLValue
					// elements. For example, with three entries and a bad second one, the result
					// is [Sil, null, Sil], so callers must check each element.
					try {
						this.crlValues[i] = new Sil(Utilities.base64Decode(thisEncapsulatedCRLValueElement.getTextContent()));
					} catch (Exception exp){
						exp.printStackTrace();
						this.crlValues[i] = null;
					}
				}
			} else {
				this.crlValues = new Sil[0];
			}
		}
		return this.crlValues;
	}
	
	public boolean containsCRLValues(){
		if (this.getCRLValues() != null){
			return true;
		}
		return false;
	}

}
