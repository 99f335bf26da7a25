/*
 * Finds each SignatureTimeStamp of a XAdES signature and pairs its decoded TimeStampToken with the
 * canonicalized SignatureValue, the data that timestamp covers. Each pair becomes an
 * XMLTimeStampProxy with the code 0 and the canonicalization algorithm URI. A missing
 * SignatureValue, SignatureTimeStamp or EncapsulatedTimeStamp, or any exception, makes
 * zamanDamgalariniAl report through islemMesaj and return null instead of a partial array.
 */
package tr.com.quatevio.eimza.xml.validators.timestamp;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.validators.XMLValidationManager;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

public class XMLSignatureTimeStampValidator extends XMLTimeStampValidator {

	public XMLSignatureTimeStampValidator(XMLSignatureObject xmlSignature, XMLValidationManager xmlValidationManager) {
	    super(xmlSignature, xmlValidationManager);
    }

	@Override
	protected XMLTimeStampProxy[] zamanDamgalariniAl() {
		List<XMLTimeStampProxy> zdList = new ArrayList<XMLTimeStampProxy>();
		NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();

		try {
			// SignatureValue ve tst zamanı damgasının signatureValue'süne atılacağı için var olup olmadığına bakılıyor.
			NodeList signatureValueNodeList = XMLUtils.selectNodes(xmlSignatureObject.getXMLSignatureNode(), "./ds:SignatureValue", nsContext);
			// A missing SignatureValue stops the method before any timestamp is read; if there are
			// several, only the first is used.
			if(signatureValueNodeList == null || signatureValueNodeList.getLength() < 1) {
				islemMesaj.bilgiEkle("[x] SignatureValue alanı bulunamadı");
				return null;
			}
			Node signatureValueNode = signatureValueNodeList.item(0);

			final String signatureTimeStampPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp";
			NodeList signatureTimeStampNodeList = XMLUtils.selectNodes(xmlSignatureObject.getXMLSignatureNode(), signatureTimeStampPath, nsContext);
			// The absence is recorded only as an info line, with no incompletion reason, and the
			// method returns null.
			if(signatureTimeStampNodeList == null || signatureTimeStampNodeList.getLength() < 1) {
				islemMesaj.bilgiEkle("[x] SignatureTimeStamp alanı bulunamadı");
				return null;
			}

			// zaman damgası sayısına göre döngü
			for(int i = 0; i < signatureTimeStampNodeList.getLength(); i++) {
				Node thisSignatureTimeStampNode = signatureTimeStampNodeList.item(i);

				// encapsulated tst elementini bul ve karşılık gelen base64 stringi al
				NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(
				        thisSignatureTimeStampNode, "./xades:EncapsulatedTimeStamp", nsContext);
				// One timestamp without a token aborts the method, so proxies built for earlier
				// timestamps are discarded.
				if(encapsulatedTimeStampNodeList == null || encapsulatedTimeStampNodeList.getLength() < 1) {
					islemMesaj.bilgiEkle("[x] EncapsulatedTimeStamp alanı bulunamadı");
					return null;
				}
				Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
				Element encapsulatedTimeStampElement = (Element) encapsulatedTimeStampNode;
				String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();

				// imza işlemini yaparken kullanılacak veya zaten yapılmış olan CanonicalizationMethod'u al.
				String canAlg = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
				// The default is the inclusive Canonical XML 1.0 URI, replaced by the Algorithm
				// attribute when this element is present.
				NodeList canonicalizationMethodNodeList = XMLUtils.selectNodes(thisSignatureTimeStampNode, "./ds:CanonicalizationMethod", nsContext);
				if(canonicalizationMethodNodeList != null && canonicalizationMethodNodeList.getLength() > 0) {
					// en azından bu belgede varsa alınsın, zorunlu değil
					Node canonicalizationMethodNode = canonicalizationMethodNodeList.item(0);
					Element canonicalizationMethodElement = (Element)canonicalizationMethodNode;
					canAlg = canonicalizationMethodElement.getAttribute("Algorithm");
				}

				// signatureValue'yi Canonicalize ediyoruz
				byte[] canonicalizedSignatureValue = XMLUtils.canonicalizeNode(signatureValueNode, canAlg);

				// A base64 or parsing failure throws into the catch block below.
				TimeStampToken tst = new TimeStampToken(
                        Utilities.base64Decode(encapsulatedTimeStampBase64String));

				zdList.add(new XMLTimeStampProxy(tst, canonicalizedSignatureValue, 0, canAlg));
			}

			return zdList.toArray(new XMLTimeStampProxy[zdList.size()]);
		} catch(Exception exp) {
			// Both an info line and an incompletion reason with the exception message are recorded
			// before returning null.
			islemMesaj.bilgiEkle("[x] imza Zaman Damgası alanı alınırken hata Oluştu.");
			islemMesaj.tamamlanamamaSebebiEkle("imza Zaman Damgası alanı alınırken hata Oluştu: " + exp.getMessage());
			return null;
		}
	}

	@Override
	protected String zamanDamgasiTipiAl() {
		return "imza Zaman Damgası";
	}
}
