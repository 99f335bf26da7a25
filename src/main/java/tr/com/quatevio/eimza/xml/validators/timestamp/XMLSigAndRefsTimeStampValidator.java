/*
 * Gathers the SigAndRefsTimeStamp entries of a XAdES signature and pairs each decoded
 * TimeStampToken with the canonical bytes it covers. Those bytes are SignatureValue, every
 * SignatureTimeStamp, CompleteCertificateRefs and CompleteRevocationRefs, each canonicalized with
 * the timestamp's algorithm and concatenated. The result is one XMLTimeStampProxy per timestamp,
 * carrying the code 1 and the algorithm URI. The flow matches the other timestamp validators: a
 * missing element or an exception makes zamanDamgalariniAl report through islemMesaj and return
 * null. zamanDamgasiTipiAl gives the label used for this kind.
 */
package tr.com.quatevio.eimza.xml.validators.timestamp;

import java.io.ByteArrayOutputStream;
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

public class XMLSigAndRefsTimeStampValidator extends XMLTimeStampValidator {

    public XMLSigAndRefsTimeStampValidator(XMLSignatureObject xmlSignature, XMLValidationManager xmlValidationManager) {
        super(xmlSignature, xmlValidationManager);
    }

    @Override
    protected XMLTimeStampProxy[] zamanDamgalariniAl() {
        List<XMLTimeStampProxy> zdList = new ArrayList<>();
        NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();

        try {
            // All four element kinds are selected in one union, so several SignatureTimeStamp
            // elements are all included. The node list is reused by every loop iteration; only the
            // canonicalization algorithm changes between timestamps.
            NodeList nodesToBeProcessed = XMLUtils.selectNodes(xmlSignatureObject.getXMLSignatureNode(),
                    "./ds:SignatureValue|" +
                            "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp|" +
                            "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs|" +
                            "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs",
                    XMLUtils.getDefaultNamespaceContext());

            final String signatureTimeStampPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SigAndRefsTimeStamp";
            NodeList signatureTimeStampNodeList = XMLUtils.selectNodes(xmlSignatureObject.getXMLSignatureNode(), signatureTimeStampPath, nsContext);
            // With no SigAndRefsTimeStamp the method returns null after an info message, without
            // adding an incompletion reason.
            if (signatureTimeStampNodeList == null || signatureTimeStampNodeList.getLength() < 1) {
                islemMesaj.bilgiEkle("[x] SigAndRefsTimeStamp alanı bulunamadı");
                return null;
            }

            for (int i = 0; i < signatureTimeStampNodeList.getLength(); i++) {
                Node thisSignatureTimeStampNode = signatureTimeStampNodeList.item(i);

                NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(thisSignatureTimeStampNode, "./xades:EncapsulatedTimeStamp", nsContext);
                // A single timestamp missing its EncapsulatedTimeStamp ends the method with null,
                // dropping proxies already collected.
                if (encapsulatedTimeStampNodeList == null || encapsulatedTimeStampNodeList.getLength() < 1) {
                    islemMesaj.bilgiEkle("[x] EncapsulatedTimeStamp alanı bulunamadı");
                    return null;
                }

                // Only the first EncapsulatedTimeStamp child is used; its text content is taken as
                // base64.
                Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
                Element encapsulatedTimeStampElement = (Element) encapsulatedTimeStampNode;
                String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();

                // The inclusive Canonical XML 1.0 URI applies unless this timestamp carries a
                // CanonicalizationMethod, whose Algorithm attribute then replaces it.
                String canAlg = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
                NodeList canonicalizationMethodNodeList = XMLUtils.selectNodes(thisSignatureTimeStampNode, "./ds:CanonicalizationMethod", nsContext);
                if (canonicalizationMethodNodeList != null && canonicalizationMethodNodeList.getLength() > 0) {
                    Node canonicalizationMethodNode = canonicalizationMethodNodeList.item(0);
                    Element canonicalizationMethodElement = (Element) canonicalizationMethodNode;
                    canAlg = canonicalizationMethodElement.getAttribute("Algorithm");
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                for (int j = 0; j < nodesToBeProcessed.getLength(); j++) {
                    Node thisNode = nodesToBeProcessed.item(j);
                    // Only Element nodes are canonicalized, and their bytes are appended in list
                    // order. For example, a 200-byte SignatureValue plus 600 bytes of the other
                    // elements gives 800 bytes in total.
                    if (thisNode instanceof Element) {
                        byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, canAlg);
                        baos.write(thisCanonValue, 0, thisCanonValue.length);
                    }
                }

                byte[] canonValBytes = baos.toByteArray();
                // Decoding and token parsing can throw; the catch below turns that into null for
                // the whole call.
                TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(encapsulatedTimeStampBase64String));
                zdList.add(new XMLTimeStampProxy(tst, canonValBytes, 1, canAlg));
            }

            return zdList.toArray(new XMLTimeStampProxy[zdList.size()]);
        } catch (Exception exp) {
            // An info line and an incompletion reason with the exception message are recorded, and
            // null is returned.
            islemMesaj.bilgiEkle("[x] imza Ve Referanslar Zaman Damgası alanı alınırken hata Oluştu.");
            islemMesaj.tamamlanamamaSebebiEkle("imza Ve Referanslar Zaman Damgası alanı alınırken hata Oluştu: " + exp.getMessage());
            return null;
        }
    }

    @Override
    protected String zamanDamgasiTipiAl() {
        return "imza Ve Referanslar Zaman Damgası";
    }


}
