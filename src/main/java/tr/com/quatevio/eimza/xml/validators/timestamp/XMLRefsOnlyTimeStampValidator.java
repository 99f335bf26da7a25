/*
 * Collects the RefsOnlyTimeStamp entries of a XAdES signature and builds, for each one, the bytes
 * it is checked against: the CompleteCertificateRefs and CompleteRevocationRefs elements, each
 * canonicalized with that timestamp's algorithm and joined together. Each timestamp yields one
 * XMLTimeStampProxy holding the decoded TimeStampToken, those bytes, the code 2 and the algorithm
 * URI. A missing RefsOnlyTimeStamp or EncapsulatedTimeStamp, or any exception, makes
 * zamanDamgalariniAl add a message to islemMesaj and return null. Callers therefore get either a
 * proxy for every timestamp or none at all.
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

public class XMLRefsOnlyTimeStampValidator extends XMLTimeStampValidator {

    public XMLRefsOnlyTimeStampValidator(XMLSignatureObject xmlSignature, XMLValidationManager xmlValidationManager) {
        super(xmlSignature, xmlValidationManager);
    }

    @Override
    protected XMLTimeStampProxy[] zamanDamgalariniAl() {
        List<XMLTimeStampProxy> zdList = new ArrayList<XMLTimeStampProxy>();
        NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();

        try {
            // The union is evaluated once, before the loop, because every timestamp covers the
            // same reference elements and only the canonicalization can differ. If neither element
            // exists the list is empty, and each timestamp is paired with zero bytes.
            NodeList nodesToBeProcessed = XMLUtils.selectNodes(xmlSignatureObject.getXMLSignatureNode(),
                    "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs|" +
                            "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs"
                    , XMLUtils.getDefaultNamespaceContext());

            final String signatureTimeStampPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RefsOnlyTimeStamp";

            NodeList signatureTimeStampNodeList = XMLUtils.selectNodes(xmlSignatureObject.getXMLSignatureNode(), signatureTimeStampPath, nsContext);
            // A missing timestamp is recorded only as an info line with a null result; unlike the
            // catch block, it adds no incompletion reason.
            if (signatureTimeStampNodeList == null || signatureTimeStampNodeList.getLength() < 1) {
                islemMesaj.bilgiEkle("[x] RefsOnlyTimeStamp alanı bulunamadı");
                return null;
            }

            for (int i = 0; i < signatureTimeStampNodeList.getLength(); i++) {
                Node thisSignatureTimeStampNode = signatureTimeStampNodeList.item(i);

                NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(
                        thisSignatureTimeStampNode, "./xades:EncapsulatedTimeStamp", nsContext);
                // One timestamp without its token aborts the whole method and discards proxies
                // already built for earlier timestamps.
                if (encapsulatedTimeStampNodeList == null || encapsulatedTimeStampNodeList.getLength() < 1) {
                    islemMesaj.bilgiEkle("[x] EncapsulatedTimeStamp alanı bulunamadı");
                    return null;
                }

                // Only the first EncapsulatedTimeStamp is decoded; any further ones under the same
                // timestamp are ignored.
                Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
                Element encapsulatedTimeStampElement = (Element) encapsulatedTimeStampNode;
                String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();

                // Inclusive Canonical XML 1.0 is the default unless this timestamp names its own
                // CanonicalizationMethod. Since the choice is per timestamp, the reference
                // elements are canonicalized again on every outer iteration.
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
                    // Non-element nodes are skipped and element bytes are appended in list order.
                    // For example, refs of 300 and 500 canonical bytes give 800 bytes, in the
                    // order selectNodes returned them.
                    if (thisNode instanceof Element) {
                        // Canonicalize
                        byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, canAlg);
                        baos.write(thisCanonValue, 0, thisCanonValue.length);
                    }
                }
                byte[] canonValBytes = baos.toByteArray();

                // A base64 or token parsing failure throws and lands in the catch block, so no
                // partial array is returned.
                TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(encapsulatedTimeStampBase64String));
                zdList.add(new XMLTimeStampProxy(tst, canonValBytes, 2, canAlg));
            }

            return zdList.toArray(new XMLTimeStampProxy[zdList.size()]);
        } catch (Exception exp) {
            // The info line and the incompletion reason are both recorded, the latter with the
            // exception message, before null is returned.
            islemMesaj.bilgiEkle("[x] Sadece Referanslar Zaman Damgası alanı alınırken hata Oluştu.");
            islemMesaj.tamamlanamamaSebebiEkle("Sadece Referanslar Zaman Damgası alanı alınırken hata Oluştu: " + exp.getMessage());
            return null;
        }
    }

    @Override
    protected String zamanDamgasiTipiAl() {
        return "Sadece Referanslar Zaman Damgası";
    }


}
