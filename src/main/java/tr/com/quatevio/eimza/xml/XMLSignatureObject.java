package tr.com.quatevio.eimza.xml;

import org.apache.xml.security.Init;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasi;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.utils.XMLSignatureComponentsParser;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.utils.XmlSignaturePolicy;
import tr.com.quatevio.eimza.xml.validators.XMLCertificateValidator;
import tr.com.quatevio.eimza.xml.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.validators.matchers.XMLCertificateValueAndReferenceMatcher;
import tr.com.quatevio.eimza.xml.validators.matchers.XMLRevocationValueAndReferenceMatcher;
import tr.com.quatevio.eimza.xml.validators.timestamp.XMLAllDataObjectsTimeStampValidator;
import tr.com.quatevio.eimza.xml.validators.timestamp.XMLArchiveTimeStampValidator;
import tr.com.quatevio.eimza.xml.validators.timestamp.XMLRefsOnlyTimeStampValidator;
import tr.com.quatevio.eimza.xml.validators.timestamp.XMLSigAndRefsTimeStampValidator;
import tr.com.quatevio.eimza.xml.validators.timestamp.XMLSignatureTimeStampValidator;
import tr.com.quatevio.eimza.zamandamgasi.ImzaZamanDamgasi;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Imza doğrulama işlemlerinin gerçekleştirilmesinde kullanılan sınıftır.
 * <br><br>
 * <table border='1' width='500'>
 * <tr bgcolor='#D8D8D8' style='font-weight:bold; text-align:center;'><td colspan='2'>İşlem Durum Kodları</td></tr>
 * <tr><td width='10%'>0</td><td>Geçerli</td></tr>
 * <tr><td>1</td><td>Geçersiz</td></tr>
 * <tr><td>2</td><td>İmza veya sertifikanın iptal durum kontrolleri gerçekleştirilemedi.</td></tr>
 * </table>
 */
public class XMLSignatureObject {
    /**
     * İmza geçerlilik kontrollerinin gerçekleştirileceği an.
     */
    private Date controlTime = null;
    /**
     * XML dokümanının bellekteki gösterimi.
     */
    protected Document xmlDocument;
    /**
     * İmza kontrolünün gerçekleştirileceği "<b>Signature</b>" elementi
     */
    protected Node signatureNode;

    /**
     * İmza kontrolü esnasında oluşan mesajları tutan nesne. Bkz. {@link tr.com.quatevio.eimza.api.Bilgi}
     */
    protected Bilgi islemMesaj;
    /**
     * İmza zaman damgalarını tutan liste. Bkz. <b>SignatureTimeStamp </b>XML
     * elementi.
     */
    private List<ZamanDamgasi> signatureTimeStamps = null;

    /**
     * İmzacının sertifikasını tutan nesne.
     */
    private Sertifika signingCertificate = null;

    /**
     * İmzanın Id değeri. Bkz <b>Signature</b> elementi Id değeri.
     */
    private String signatureId;

    protected HashMap cachedNodes = new HashMap();

    /**
     * One validation manager per object, passed to every validator this object creates.
     */
    XMLValidationManager xmlValidationManager = new XMLValidationManager();

    /**
     * XMLSignatureObject sınıfı için varsayılan constructor.
     *
     * @param doc XML dokümanın bellek içindeki gösterimi
     * @param signatureNode "<b>Signature</b>" elementinin bellek içindeki gösterimi.
     */
    public XMLSignatureObject(Document doc, Node signatureNode) {
        // signatureNode must be an Element, or the cast below throws. A missing Id attribute gives
        // an empty signatureId, which then appears in the timestamp Ids that addTimestamp builds.
        xmlDocument = doc;
        islemMesaj = new Bilgi();
        this.signatureNode = signatureNode;
        signatureId = ((Element) signatureNode).getAttribute("Id");
        cachedNodes.clear();
    }

    /**
     * İşlem durum mesajlarını döndüren metod.
     * <br><br><b>Bkz.</b> {@link tr.com.quatevio.eimza.api.Bilgi}
     *
     *
     * @return <code>Bilgi</code> tipinde işlem durum bilgisini döndürür.
     */
    public Bilgi bilgiAl() {
        return this.islemMesaj;
    }

    /**
     * XML imzanın bütünlük kontrolünü gerçekleştiren metod.
     *
     * @return Eğer XML imza geçerli ise true, değilse false
     *
     * @throws Exception Bütünlük kontrolü esnasında meydana gelebilecek hatalar için.
     */
    protected boolean cryptographicVerify() throws Exception {
        // SignedInfo 'doğrulanıyor...
        boolean signedInfoResult = checkSignedInfo();
        // Eğer SignedInfo kontrolü geçerli değil ise false döndür...
        if (!signedInfoResult) {
            return false;
        }

        // Digests are compared only after the signature over SignedInfo verifies. A failing
        // SignedInfo already makes the result false, so no reference messages are added in that
        // case.
        return checkReferences();
    }

    /**
     * Bu metod SignedInfo alanını kontrol eden metoddur. İşlem sonucunun false
     * olması halinde <code>islemMesaj</code> objesi içerisinde ilgili mesaj
     * belirtilecektir.
     *
     * @return İşlem başarı sonucunu döndürür.
     *
     * @throws Exception Kontroller sırasında meydana gelebilecek hatalar için.
     */
    protected boolean checkSignedInfo() throws Exception {

        //#########################################################################
        // 1. SignedInfo alanı bulunuyor...
        //#########################################################################
        NodeList signedInfoNodeList = XMLUtils.selectNodes(signatureNode,
                "./ds:SignedInfo", XMLUtils.getDefaultNamespaceContext());
        // SignedInfo alanı bulunamadı...
        if (signedInfoNodeList == null
                || signedInfoNodeList.getLength() < 1) {
            islemMesaj
                    .bilgiEkle("\t[x]SignedInfo nodu bulunamadı");
            return false;
        }
        // SignedInfo nodunu al...
        Element signedInfoElement = (Element) signedInfoNodeList.item(0);
        //#########################################################################
        // 1. SignedInfo alanı bulundu...
        //#########################################################################

        //#########################################################################
        // 2. CanonicalizationMethod alanı alınıyor...
        //#########################################################################
        NodeList canonicalizationMethodNodeList = XMLUtils.selectNodes(
                signedInfoElement, "./ds:CanonicalizationMethod",
                XMLUtils.getDefaultNamespaceContext());
        // CanonicalizationMethod alanı bulunamadı...
        if (canonicalizationMethodNodeList == null
                || canonicalizationMethodNodeList.getLength() < 1) {
            islemMesaj
                    .bilgiEkle("\t[x]CanonicalizationMethod nodu bulunamadı");
            return false;
        }
        // CanonicalizationMethod elementini al...
        Element canonicalizationMethodElement = (Element) canonicalizationMethodNodeList
                .item(0);
        String canonAlg = canonicalizationMethodElement
                .getAttribute("Algorithm");
        //#########################################################################
        // 2. CanonicalizationMethod alanı alındı...
        //#########################################################################

        //#########################################################################
        // 3. SignatureMethod alanı alınıyor...
        //#########################################################################
        NodeList signatureMethodNodeList = XMLUtils.selectNodes(
                signedInfoElement, "./ds:SignatureMethod",
                XMLUtils.getDefaultNamespaceContext());
        if (signatureMethodNodeList == null
                || signatureMethodNodeList.getLength() < 1) {
            islemMesaj
                    .bilgiEkle("\t[x]SignatureMethod nodu bulunamadı");
            return false;
        }
        // SignatureMethod elementini al...
        Element signatureMethodElement = (Element) signatureMethodNodeList
                .item(0);
        // İmza algoritması URI alanını al...
        String signatureAlg = signatureMethodElement
                .getAttribute("Algorithm");
        //#########################################################################
        // 3. SignatureMethod alanı alındı...
        //#########################################################################

        //#########################################################################
        // 4. SignatureValue alanı alınıyor...
        //#########################################################################
        NodeList signatureValueNodeList = XMLUtils.selectNodes(
                signatureNode, "./ds:SignatureValue",
                XMLUtils.getDefaultNamespaceContext());
        if (signatureValueNodeList == null
                || signatureValueNodeList.getLength() < 1) {
            islemMesaj
                    .bilgiEkle("\t[x]SignatureValue nodu bulunamadı");
            return false;
        }
        // SignatureValue nodunu al...
        Element signatureValueElement = (Element) signatureValueNodeList
                .item(0);
        //#########################################################################
        // 4. SignatureValue alanı alındı...
        //#########################################################################

        //#########################################################################
        // 5. KeyInfo alanı alınıyor
        //#########################################################################
        NodeList keyInfoNodeList = XMLUtils.selectNodes(signatureNode,
                "./ds:KeyInfo", XMLUtils.getDefaultNamespaceContext());
        // KeyInfo nodu sahip değil...
        if (keyInfoNodeList == null || keyInfoNodeList.getLength() < 1) {
            islemMesaj.bilgiEkle("\t[x]KeyInfo nodu bulunamadı");
            return false;
        }
        // KeyInfo alınıyor...
        Element keyInfoElement = (Element) keyInfoNodeList.item(0);
        //#########################################################################
        // 5. KeyInfo alındı...
        //#########################################################################

        //#########################################################################
        // 6. X509Data alanı alınıyor...
        //#########################################################################
        NodeList x509DataNodeList = XMLUtils.selectNodes(keyInfoElement,
                "./ds:X509Data", XMLUtils.getDefaultNamespaceContext());
        // X509Data nodu bulunamadı...
        if (x509DataNodeList == null || x509DataNodeList.getLength() < 1) {
            islemMesaj.bilgiEkle("\t[x]X509Data nodu bulunamadı");
            return false;
        }
        // X509Data elementini aldık...
        Element x509DataElement = (Element) x509DataNodeList.item(0);
        //#########################################################################
        // 6. X509Data alanı alındı...
        //#########################################################################

        //#########################################################################
        // 7. X509Certificate alanı alınıyor...
        //#########################################################################
        NodeList x509CertificateNodeList = XMLUtils.selectNodes(
                x509DataElement, "./ds:X509Certificate",
                XMLUtils.getDefaultNamespaceContext());
        // X509Certificate nodu bulunamadı...
        if (x509CertificateNodeList == null
                || x509CertificateNodeList.getLength() < 1) {
            islemMesaj
                    .bilgiEkle("\t[x]X509Certificate nodu bulunamadı");
            return false;
        }
        // X509Certificate nodunu al...
        Element x509CertificateElement = (Element) x509CertificateNodeList
                .item(0);
        // Sertifika nesnesini üret...
        Sertifika signingCertificate = new Sertifika(
                Utilities.base64Decode(x509CertificateElement.getTextContent()));
        //#########################################################################
        // 7. X509Certificate alanı alındı...
        //#########################################################################

        //#########################################################################
        // 8. SignedInfo alanı doğrulanıyor...
        //#########################################################################
        // SignedInfo; SignatureValue içerisinde, CanonicalizationMethod'daki algoritma ile belirtilen
        // formatta encode edilip SignatureMethod içerisinde belirtilen algoritma ile imzalanıyor...
        byte[] canonicalizedSignedInfoBytes = XMLUtils.canonicalizeNode(
                signedInfoElement, canonAlg);

        // SignatureValue değeri...
        byte[] signatureValueBytes = Utilities.base64Decode(signatureValueElement.getTextContent());

        // İmza algoritmasını alıyoruz...
        AlgorithmIdentifier sigAlg = XMLUtils.getSignatureAlgorithmIdentifier(signatureAlg);
        // An unknown SignatureMethod URI yields null here, and the check ends with false instead
        // of throwing.
        if (sigAlg == null) {
            islemMesaj.bilgiEkle("\t[x]Tanımsız İmza Algoritması - " + signatureAlg);
            return false;
        }

        // İmza doğrulama işlemini yap...
        boolean verifyResult = SecurityProvider.getSecurityProvider().verifySignature(sigAlg,
                signingCertificate.signerCertificate.getPublicKey(),
                canonicalizedSignedInfoBytes, signatureValueBytes);

        // The key used above comes from the first X509Certificate under KeyInfo/X509Data and is
        // held in a local variable that shadows the field. The certificate cached by
        // getCertificate is neither used nor changed here.
        if (verifyResult) {
            islemMesaj.bilgiEkle("\tSignedInfo alanı doğrulandı.");
            return true;
        }
        //#########################################################################
        // 8. SignedInfo alanı doğrulandı...
        //#########################################################################

        islemMesaj.bilgiEkle("\t[x]SignedInfo nodu doğrulanamadı!");
        return false;
    }

    /**
     * Referans alanlarının kontrolünü gerçekleştiren metod. İşlem sonucunun
     * false olması halinde <code>islemMesaj</code> objesi içerisinde ilgili
     * mesaj belirtilecektir.
     *
     * @return İşlem başarı sonucunu döndürür.
     *
     * @throws Exception Kontroller sırasında meydana gelebilecek hatalar için.
     */
    protected boolean checkReferences() throws Exception {
        // Canonicalization Algoritması
        String canonAlg = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

        //#########################################################################
        // 1. Canonicalization Algoritmasını alıyoruz...
        // Canonicalization algoritması bulunamazsa; varsayılan algoritma kullanılıyor...
        //#########################################################################
        NodeList canonicalizationMethodNodeList = XMLUtils.selectNodes(signatureNode,
                "./ds:SignedInfo/ds:CanonicalizationMethod", XMLUtils.getDefaultNamespaceContext());
        // The SignedInfo CanonicalizationMethod, or inclusive C14N 1.0 when it is absent, is the
        // default canonicalization for every same-document reference below. A reference's own
        // non-enveloped transform overrides it.
        if (canonicalizationMethodNodeList != null && canonicalizationMethodNodeList.getLength() > 0) {
            Element canonicalizationMethodElement = (Element) canonicalizationMethodNodeList.item(0);
            canonAlg = canonicalizationMethodElement.getAttribute("Algorithm");
        }
        //#########################################################################
        // 1. Canonicalization Algoritmasını aldık...
        //#########################################################################

        //#########################################################################
        // 2. Referans alanlarını alıyoruz...
        //#########################################################################
        NodeList referenceNodeList = XMLUtils.selectNodes(signatureNode,
                "./ds:SignedInfo/ds:Reference", XMLUtils.getDefaultNamespaceContext());
        // Referans yok...
        if (referenceNodeList == null || referenceNodeList.getLength() < 1) {
            islemMesaj.bilgiEkle("\t[x]Reference nodu bulunamadı!");
            return false;
        }

        // Every reference must pass. The first missing element, unresolved target or digest
        // mismatch returns false, and references after it are not checked.
        for (int i = 0; i < referenceNodeList.getLength(); i++) {
            Node referencedNode = null;
            Element referenceElement = (Element) referenceNodeList.item(i);
            //#########################################################################
            // 3. DigestMethod alanını alıyoruz...
            //#########################################################################
            NodeList digestMethodNodeList = XMLUtils.selectNodes(referenceElement,
                    "./ds:DigestMethod", XMLUtils.getDefaultNamespaceContext());
            // DigestMethod nodu bulunamadı...
            if (digestMethodNodeList == null || digestMethodNodeList.getLength() < 1) {
                islemMesaj
                        .bilgiEkle("\t[x]DigestMethod nodu bulunamadı!");
                return false;
            }
            // DigestMethod nodunu almıştık...
            Element digestMethodElement = (Element) digestMethodNodeList.item(0);
            String digestAlg = digestMethodElement.getAttribute("Algorithm");
            //#########################################################################
            // 3. DigestMethod alanını aldık...
            //#########################################################################

            //#########################################################################
            // 4. DigestValue alanını alıyoruz...
            //#########################################################################
            NodeList digestValueNodeList = XMLUtils.selectNodes(referenceElement,
                    "./ds:DigestValue", XMLUtils.getDefaultNamespaceContext());
            // DigestValue nodu bulunamadı...
            if (digestValueNodeList == null || digestValueNodeList.getLength() < 1) {
                islemMesaj.bilgiEkle("\t[x]DigestValue nodu bulunamadı!");
                return false;
            }
            Element digestValueElement = (Element) digestValueNodeList.item(0);
            String digestValueB64 = digestValueElement.getTextContent();
            //#########################################################################
            // 4. DigestValue alanını aldık...
            //#########################################################################

            //#########################################################################
            // 5. Reference URI alanını alıyoruz... Dönen değer "#"
            // ile başlıyorsa XML içerisinde, başlamıyorsa XML dışında bir dökümandır...
            //#########################################################################
            String uri = referenceElement.getAttribute("URI");
            //#########################################################################
            // 5. Reference URI alanını aldık...
            //#########################################################################

            //#########################################################################
            // XML dışında döküman-dosya var ise alınıyor....
            //#########################################################################
            if (!uri.startsWith("#") && !uri.equals("")) {
                // Dosya byte dizisi...
                byte[] detachedFileBytes = null;
                // A URI that is neither empty nor starts with "#" is taken as a detached file. If
                // reading it fails, the whole reference check fails rather than skipping that
                // reference.
                try {
                    detachedFileBytes = Utilities.getBytesFromFile(new File(uri.replace("file:///", "")));
                } catch (Exception exp) {
                    islemMesaj.bilgiEkle("\t[x] Referans edilen dosya (" + uri + ") alınamadı!");
                    return false;
                }
                // Dosyanın özeti hesaplanıyor...
                byte[] detachedDigestBytes = XMLUtils.calculateHash(detachedFileBytes, digestAlg);

                // Detached file bytes are hashed as read, with no canonicalization or transforms,
                // and compared byte for byte with the decoded DigestValue.
                if (!Arrays.equals(detachedDigestBytes, Utilities.base64Decode(digestValueB64))) {
                    islemMesaj.bilgiEkle("\t[x]Referans edilen '" + uri + "' nodu doğrulanamadı!");
                    return false;
                }

                islemMesaj.bilgiEkle("\tReferans edilen '" + uri + "' nodu doğrulandı.");
                // Referans kontrolü bitti...
                continue;
            }
            //#########################################################################
            // XML dışında döküman-dosya kontrolü sorun yok...
            //#########################################################################

            //#########################################################################
            // XML içerisindeki döküman-node kontrolü...
            // Referans döküman XML içerisindedir...
            //#########################################################################
            String xPath = "";

            // URI değerine göre XPath sorgusu üretiliyor...
            if (!uri.equals("") && !uri.equals("#")) {
                // URI değeri boş ya da yalnızca "#" değilse, URI'daki değere
                // göre sorgu oluşturuluyor...
                xPath = "//*[@Id='" + uri.substring(1) + "']|//*[@id='"
                        + uri.substring(1) + "']|//*[@ID='" + uri.substring(1)
                        + "']";
            } else {
                // URI değeri boş ya da yalnızca "#" seçili durumda... (Tüm Dökümanı Referanslıyorsa)
                xPath = "/";
            }
            // Doküman klonlanmadan doğrudan kullanılıyor...
            Document clonedDocument = xmlDocument;
            // The document is not cloned, so a node removed for an enveloped-signature transform
            // comes out of the caller's own tree. These three hold the removed node, its parent
            // and its following sibling so it can be reinserted at exactly the same place.
            Node foundSignatureNode = null;
            Node foundParentNode = null;
            Node foundNextSibling = null;
            // Bu referansa ait canonicalization algoritması...
            String refCanonAlg = canonAlg;
            // Döküman işlemleri bittikten sonra bellekteki gösterimi aynı hale getirilmeli...
            //#########################################################################
            // Eğer döküman referanslanıyorsa...
            //#########################################################################
            if (xPath.equals("/")) {
                // For an empty URI or a bare "#", the Document node itself is canonicalized and
                // hashed.
                referencedNode = clonedDocument;
            } else {
                NodeList referencedNodeList = XMLUtils.selectNodes(clonedDocument,
                        xPath, XMLUtils.getDefaultNamespaceContext());
                if (referencedNodeList == null
                        || referencedNodeList.getLength() < 1) {
                    islemMesaj.bilgiEkle("\t[x]Referans edilen nod bulunamadı! "
                            + uri);
                    return false;
                }
                // When several elements carry the id, the first node the query returns is the one
                // digested.
                referencedNode = referencedNodeList.item(0);
            }
            //#########################################################################
            // referanslanan dökümanı aldık!
            //#########################################################################

            //#########################################################################
            // Referanslanan dökümana uygulanan algoritmaları alıyoruz...
            // Döküman içerisindeki imza referans dışında tutulmuşsa, bunun kontrolü yapılıyor...
            //#########################################################################
            NodeList transformsNodeList = XMLUtils.selectNodes(referenceElement,
                    "./ds:Transforms", XMLUtils.getDefaultNamespaceContext());
            // Without a Transforms element nothing is removed, and the default canonicalization
            // from SignedInfo is used as is.
            if (transformsNodeList != null && transformsNodeList.getLength() > 0) {
                // Transforms elementini nodelistten aldık...
                Node transformsNode = transformsNodeList.item(0);
                //#########################################################################
                // Tüm transform kuralları modellenir...
                //#########################################################################
                NodeList transformNodeList = XMLUtils.selectNodes(
                        transformsNode, "./ds:Transform",
                        XMLUtils.getDefaultNamespaceContext());
                if (transformNodeList != null
                        && transformNodeList.getLength() > 0) {
                    for (int j = 0; j < transformNodeList.getLength(); j++) {
                        Element transformElement = (Element) transformNodeList
                                .item(j);
                        // Transform algoritmasının URI alanı alınıyor...
                        String transformAlg = transformElement
                                .getAttribute("Algorithm");
                        // Transforms are applied by kind, not chained. The enveloped-signature
                        // transform causes a Signature removal, and every other non-empty
                        // Algorithm replaces the canonicalization for this reference. With several
                        // such transforms, the last one wins.
                        if (transformAlg
                                .equals("http://www.w3.org/2000/09/xmldsig#enveloped-signature")) {
                            // Doküman içine gömülü imza...
                            // İmza alanı siliniyor...
                            NodeList signatureNodeList = XMLUtils.selectNodes(
                                    referencedNode, ".//ds:Signature",
                                    XMLUtils.getDefaultNamespaceContext());
                            // Removal happens only when the referenced node has a ds:Signature
                            // descendant. The node taken out is this object's own signatureNode.
                            if (signatureNodeList != null
                                    && signatureNodeList.getLength() > 0) {
                                foundSignatureNode = signatureNode;
                                foundParentNode = foundSignatureNode
                                        .getParentNode();
                                foundNextSibling = foundSignatureNode
                                        .getNextSibling();
                                foundParentNode
                                        .removeChild(foundSignatureNode);
                            }
                        } else if (transformAlg != null
                                && !transformAlg.equals("")) {
                            // Farklı transform, sadece canonicalizasyon alınıyor...
                            refCanonAlg = transformAlg;
                        }
                    }

                } else if (uri.equals("")) {
                    // Reached only when a Transforms element exists with no Transform children and
                    // the URI is empty. The first ds:Signature under the document is taken out
                    // before hashing, so the digest covers the document without it.
                    NodeList signatureNodeList = XMLUtils.selectNodes(
                            referencedNode, ".//ds:Signature",
                            XMLUtils.getDefaultNamespaceContext());
                    if (signatureNodeList != null
                            && signatureNodeList.getLength() > 0) {
                        foundSignatureNode = signatureNodeList.item(0);
                        foundParentNode = foundSignatureNode
                                .getParentNode();
                        foundNextSibling = foundSignatureNode.getNextSibling();
                        foundParentNode.removeChild(foundSignatureNode);
                    }

                }
            }

            //#########################################################################
            // Referans edilen nod canonicalize ediliyor...
            //#########################################################################
            byte[] canonicalizedReferencedNodeBytes;
            // The Signature element may have been detached from the shared document above. The
            // finally block puts it back even when canonicalization throws, so the caller's DOM
            // ends with the same structure whichever way this step ends.
            try {
                canonicalizedReferencedNodeBytes = XMLUtils.canonicalizeNode(
                        referencedNode, refCanonAlg);
            } finally {
                // Silinen imza nodu geri ekleniyor...
                if (foundSignatureNode != null) {
                    // insertBefore with a null reference sibling appends at the end of the parent,
                    // so a Signature that was the last child is restored as the last child again.
                    foundParentNode.insertBefore(foundSignatureNode, foundNextSibling);
                }
            }
            //#########################################################################
            // Canonicalize edilen Referans edilen nodun hashi alınıyor...
            //#########################################################################
            byte[] digestReferencedNodeBytes = XMLUtils.calculateHash(canonicalizedReferencedNodeBytes, digestAlg);
            // Referansın DigestValue alanı base64 decode ediliyor...
            // İki hash birbiri ile eşleşmiyor...
            if (!Arrays.equals(digestReferencedNodeBytes, Utilities.base64Decode(digestValueB64))) {
                islemMesaj.bilgiEkle("\t[x]Referans edilen '" + uri + "' nodu doğrulanamadı!");
                return false;
            }

            islemMesaj.bilgiEkle("\tReferans edilen '" + uri + "' nodu doğrulandı.");
        }

        return true;
    }

    /**
     * İmzanın geçerli olarak kontrolünü gerçekleştiren metottur.
     *
     * @return İmzanın geçerliliğini belirten durum kodudur. Bkz. {@link tr.com.quatevio.eimza.xml.XMLSignatureObject}
     */
    @Deprecated
    public int verifySignature() {

        // Order matters here. Messages are cleared first, then the certificate and timestamp list
        // are loaded and the cryptographic check runs. Signature timestamps may then move
        // controlTime, and only after that is the certificate checked at that time. Return codes
        // follow the class table: 0 valid, 1 invalid, 2 incomplete.
        try {

            // Bilgi nesnesi temizleniyor...
            this.islemMesaj.temizle();
            this.islemMesaj.bilgiEkle("XML İmza Kontrolü Başlıyor.");
            // Sertifika değeri bul...
            this.signingCertificate = this.getCertificate();
            // Zaman damgalarını al...
            this.signatureTimeStamps = this.getSignatureTimeStamps();

            // Any exception from here on, including one from cryptographicVerify, is caught at the
            // end and reported as 1.
            boolean cryptoVerify = this.cryptographicVerify();
            // Kriptografik kontrol hatalı yapılmış
            if (!cryptoVerify) {
                islemMesaj.bilgiEkle("[x] İmza Kriptografik Olarak Geçerli Değil");
                islemMesaj.gecersizlikSebebiBelirle("[x] İmza Kriptografik Olarak Geçerli Değil");
                return 1;
            }

            islemMesaj.bilgiEkle("İmza Kriptografik olarak geçerli");
            /*
             * XML İmzaya zaman damgası vurulmuş mu? Varsa zaman damgaları
             * kontrol edilir ve kontrol zamanı zaman damgasına göre belirlenir.
             */
            if (this.signatureTimeStamps != null) {
                // İmza zaman damgası kontrolü gerçekleştir.
                int timeStampCheckResult = verifyTimeStamp();

                // A non-zero timestamp result, 1 or 2, ends the check before the certificate is
                // looked at.
                if (timeStampCheckResult != 0) {
                    // İmza üzerindeki zaman damgası hatalıdır...
                    return timeStampCheckResult;
                }
            } else {
                // Also reached when a SignatureTimeStamp failed to parse, because
                // getSignatureTimeStamps returns null in that case too.
                islemMesaj.bilgiEkle("İmza üzerinde İmza Zaman Damgası Bulunmuyor");
            }

            // Kontrol zamanı belirlenmemişse şu anki zaman kullanılıyor...
            if (controlTime == null) {
                // controlTime keeps any value set earlier, either by verifyTimeStamp or by a
                // previous call on this object. The current time is used only when nothing has set
                // it.
                controlTime = new Date();
            }

            // İmzanın sertifikası var mı ?
            if (this.signingCertificate == null) {
                // The cached certificate is checked for null only after the cryptographic check,
                // because checkSignedInfo reads its certificate from KeyInfo on its own.
                islemMesaj.bilgiEkle("[x] Dosyadan sertifika bilgileri alınamadı");
                islemMesaj.gecersizlikSebebiBelirle("[x] Dosyadan sertifika bilgileri alınamadı");
                return 1;
            }

            islemMesaj.bilgiEkle("'" + this.signingCertificate.sahibiAl()
                    + "' sertifikası için geçerlilik kontrolü başlıyor.");

            // Sertifika geçerlilik kontrolü yap...
            int gecerlilikSonucu = this.signingCertificate
                    .gecerliliginiKontrolEt(controlTime, true);

            islemMesaj.bilgiEkle(this.signingCertificate.bilgiAl());

            String sonuc = null;
            // Results other than 0, 1 and 2 leave sonuc null in the message and are returned
            // unchanged.
            switch (gecerlilikSonucu) {
                case 0:
                    sonuc = "olumlu";
                    break;
                case 1:
                    islemMesaj
                            .gecersizlikSebebiBelirle(this.signingCertificate
                                    .bilgiAl().gecersizlikSebebiAl());
                    sonuc = "olumsuz";
                    break;
                case 2:
                    islemMesaj
                            .tamamlanamamaSebebiEkle(this.signingCertificate
                                    .bilgiAl().tamamlanamamaSebepleriAl());
                    sonuc = "tamamlanamadı";
                    break;

            }
            islemMesaj
                    .bilgiEkle("İmza geçerlilik kontrolleri sona erdi, Sonuc: "
                    + sonuc);
            return gecerlilikSonucu;
        } catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] Hata Oluştu: " + exp.getMessage());
            islemMesaj.gecersizlikSebebiBelirle("Hata Oluştu:"
                    + exp.getMessage());
            return 1;
        }
    }

    /**
     * İmza üzerindeki zaman damgasını doğrulamak için gereklidir. Öncelikle
     * gerekli canocalizasyon algoritması ile imza değeri canocalize edilir,
     * daha sonra zaman damgası imza değeri ile uyumlu mu kontrol edilir...
     *
     * @return Zaman damgasının geçerliliğini belirten durum kodu döndürülür.
     * Bkz {@link tr.com.quatevio.eimza.xml.XMLSignatureObject}
     */
    @Deprecated
    private int verifyTimeStamp() {
        // Every SignatureTimeStamp is checked in document order against the canonicalized
        // SignatureValue element, and the first result other than 0 is returned at once. Along the
        // way controlTime moves to the latest timestamp time seen, so the certificate is later
        // checked at that moment instead of now.
        try {

            // Zaman damgası kontrolleri başlıyor...
            islemMesaj.bilgiEkle("Zaman Damgası Kontrolü Başlıyor");
            if (signatureNode == null) {
                System.out.println("Signature bulunamadı");
                islemMesaj.gecersizlikSebebiBelirle("[x] Signature nodu bulunamadı");
                return 1;
            }

            NodeList timeStampNodeList = XMLUtils.selectNodes(signatureNode,
                    "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp",
                    XMLUtils.getDefaultNamespaceContext());

            if (timeStampNodeList == null || timeStampNodeList.getLength() < 1) {
                // İmza zaman damgası yok...
                System.out.println("SignatureTimeStamp bulunamadı");
                islemMesaj.gecersizlikSebebiBelirle("[x] SignatureTimeStamp nodu bulunamadı");
                return 1;
            }

            // getElementsByTagNameNS searches all descendants, counter-signatures included.
            // item(0) is the first SignatureValue in document order, which in a Signature laid out
            // in XMLDSig order is this signature's own, since it precedes ds:Object.
            NodeList signatureValueNodeList = ((Element) this.signatureNode).getElementsByTagNameNS(
                    "http://www.w3.org/2000/09/xmldsig#", "SignatureValue");
            if (signatureValueNodeList == null || signatureValueNodeList.getLength() < 1) {
                // Zaman damgası var ama imza değeri yok...
                System.out.println("SignatureValue bulunamadı");
                islemMesaj.gecersizlikSebebiBelirle("[x] SignatureValue nodu bulunamadı");
                return 1;
            }

            // XML güvenlik kütüphanesi başlatılıyor...
            if (!Init.isInitialized()) {
                // The isInitialized guard keeps repeated verifications from initialising the
                // library again.
                Init.init();
            }
            islemMesaj.bilgiEkle("Signature nodu içinde " + timeStampNodeList.getLength()
                    + " adet Zaman Damgası bilgisi bulundu");

            // Zaman damgası nodeları dönülüyor...
            for (int i = 0; i < timeStampNodeList.getLength(); i++) {
                // Zaman damgası node'u!
                Node timeStampNode = timeStampNodeList.item(i);

                // The CanonicalizationMethod stored inside the timestamp element, as addTimestamp
                // writes it, decides how SignatureValue is canonicalized. Inclusive C14N 1.0 is
                // the default when it is missing.
                NodeList canAlgNodeList = ((Element) timeStampNode).getElementsByTagNameNS(
                        "http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod");
                String canAlg = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
                if (canAlgNodeList != null && canAlgNodeList.getLength() > 0) {
                    canAlg = ((Element) canAlgNodeList.item(0)).getAttribute("Algorithm");
                }

                // Canonicalize signatureValue nodeunu...
                byte[] canonSigValBytes = XMLUtils.canonicalizeNode(signatureValueNodeList.item(0), canAlg);

                // getTextContent concatenates the text of all descendants. The base64 from
                // EncapsulatedTimeStamp is therefore read together with any text in the sibling
                // CanonicalizationMethod and the surrounding whitespace.
                String timeStampRespBase64 = timeStampNode.getTextContent();
                byte[] timeStampRespBytes = Utilities.base64Decode(timeStampRespBase64);

                ImzaliBelge imzaliBelge = new ImzaliBelge();
                ZamanDamgasi bzd = imzaliBelge.zamanDamgasiDegeriBelirle(timeStampRespBytes);
                //doğrulama başlıyor
                int zdResult = bzd.gecerliliginiKontrolEt(canonSigValBytes);
                islemMesaj.bilgiEkle(bzd.bilgiAl());
                // Eğer kontrol zamanı yoksa, ya da kontrol zamanından önce ise kontrol zamanı güncelleniyor
                if (controlTime == null || controlTime.before(bzd.zamaniAl().getTime())) {
                    // Timestamps at 10:00 and 10:05 leave controlTime at 10:05 whichever order
                    // they appear in. The update happens before the result is checked, so a
                    // failing timestamp still moves it.
                    controlTime = new Date(bzd.zamaniAl().getTimeInMillis());
                }
                // Eğer zaman damgası geçersiz olduysa imza da geçersizdir!
                if (zdResult != 0) {
                    // A result of 1 records an invalidity reason, and any other non-zero value
                    // records incompleteness reasons; both are returned as they are.
                    if (zdResult == 1) {
                        // geçersiz
                        islemMesaj.gecersizlikSebebiBelirle(bzd.bilgiAl().gecersizlikSebebiAl());
                        return zdResult;
                    } else {
                        // tamamlanamadı
                        islemMesaj.tamamlanamamaSebebiEkle(bzd.bilgiAl().tamamlanamamaSebepleriAl());
                        return zdResult;
                    }
                }
            }
            // Returned only when every timestamp gave 0.
            return 0;
        } catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] Zaman Damgası Kontrolü Esnasında Hata Oluştu!");
            islemMesaj.tamamlanamamaSebebiEkle("Zaman Damgası Kontrolü Esnasında Hata Oluştu: "
                    + exp.getMessage());
            return 1;
        }
    }

    /**
     * İmzanın sahibinin sertifikasını döndürür. Bkz. {@link tr.com.quatevio.eimza.api.Sertifika}
     *
     * @return Sertifika nesnesini döndürür.
     */
    public Sertifika getCertificate() {
        // The certificate is parsed once and cached in signingCertificate. Null is not cached, so
        // a failed lookup is tried again on the next call. The search covers every X509Certificate
        // under the Signature, and the first in document order is used.
        try {
            if (this.signingCertificate == null) {

                NodeList nodeList = ((Element) this.signatureNode)
                        .getElementsByTagNameNS(
                        "http://www.w3.org/2000/09/xmldsig#", "X509Certificate");

                if (nodeList == null || nodeList.getLength() <= 0) {
                    System.out.println("X509Certificate Node was not found");
                    return null;
                }

                // İmza Sertifikası
                Node certificateNode = nodeList.item(0);

                // X509Certificate nodunun içindeki sertifika base64 şeklinde
                // node değeri olarak tutulmaktadır.
                String certDataBase64 = certificateNode.getChildNodes().item(0).getNodeValue();

                // Sertifika base64 decode edilir!
                byte[] certDataBytes = Utilities.base64Decode(certDataBase64);

                // Sertifika oluşturulur...
                Sertifika sertifika = new Sertifika(certDataBytes);
                this.signingCertificate = sertifika;
            }
            return this.signingCertificate;
        } catch (Exception exp) {
            this.signingCertificate = null;
            return null;
        }
    }

    /**
     * Parses each SignatureTimeStamp into a token once and caches the list. Null means either that
     * no SignatureTimeStamp exists or that one of them failed to parse. An empty list is never
     * returned, and null is not cached, so the next call scans again.
     */
    public List<ZamanDamgasi> getSignatureTimeStamps() {
        try {
            if (signatureTimeStamps == null) {
                //#########################################################################
                // 1. SignatureTimeStamp listesini alıyoruz...
                //#########################################################################
                NodeList timeStampNodeList = XMLUtils.selectNodes(signatureNode,
                        "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp",
                        XMLUtils.getDefaultNamespaceContext());
                // SignatureTimeStamp bulunamadı...
                if (timeStampNodeList == null || timeStampNodeList.getLength() < 1) {
                    signatureTimeStamps = null;
                } else {
                    signatureTimeStamps = new ArrayList<ZamanDamgasi>();

                    for (int i = 0; i < timeStampNodeList.getLength(); i++) {

                        Node timeStampNode = timeStampNodeList.item(i);
                        // Base64 String...
                        String timeStampResponseBase64 = timeStampNode.getTextContent();
                        // Zaman damgası değeri decode ediliyor...
                        byte[] timeStampResponseBytes = Utilities.base64Decode(timeStampResponseBase64);
                        // Zaman damgası token'ı alınıyor...
                        TimeStampToken tst = new TimeStampToken(timeStampResponseBytes);

                        signatureTimeStamps.add(
                                new ImzaZamanDamgasi(tst, null));
                    }
                }
            }

            return signatureTimeStamps;
        } catch (Exception exp) {
            signatureTimeStamps = null;
            return null;
        }
    }

    /**
     * İmzanın "<b>Signature</b>" elementini döndürür.
     *
     * @return XML düzeyindeki imza elementini döndürür.
     */
    public Node getXMLSignatureNode() {
        return signatureNode;
    }
    /**
     * İmza tipi
     */
    private int signatureType = -1;

    /**
     * XML imza tipini döndüren metod. Bkz. {@link tr.com.quatevio.eimza.xml.XMLSignatureObject}
     *
     * @return İmzanın tipini döndürür.
     */
    public int getType() {
        // -1 marks a type not yet computed. The first call scans, and later calls return the
        // cached type even if the document has changed since.
        if (signatureType == -1) {
            signatureType = getType_Wrapper();
        }

        return signatureType;
    }

    /**
     * XML imza tipini döndüren metod. Bkz. {@link tr.com.quatevio.eimza.xml.XMLSignatureObject}
     *
     * @param rescan true ise imzanın türü tekrar taranır.
     *
     * @return İmzanın tipini döndürür.
     */
    public int getType(boolean rescan) {
        // With rescan false this returns the cached value as is, which is -1 if no scan has run
        // yet.
        if (rescan) {
            signatureType = getType_Wrapper();
        }

        return signatureType;
    }

    /**
     * XML imza tipini döndüren metod. Bkz. {@link tr.com.quatevio.eimza.xml.XMLSignatureObject}
     * <br>
     * <table border='1' width='500'>
     * <tr bgcolor='#D8D8D8' style='font-weight:bold; text-align:center;'><td colspan='2'>İmza Tipleri</td></tr>
     * <tr><td width='10%'>1</td><td>Basit XML imza</td></tr>
     * <tr><td>2</td><td>İmza zaman damgası içeren imza</td></tr>
     * <tr><td>3</td><td>Sertifika ve iptal referanslarını içeren imza</td></tr>
     * <tr><td>4</td><td>Sertifika ve iptal değerlerini de içeren imza</td></tr>
     * <tr><td>5</td><td>Referanslar ve İmza ve Referans Zaman Damgası içeren imza</td></tr>
     * <tr><td>6</td><td>Referanslar ve Yalnızca Referans Zaman Damgası içeren imza</td></tr>
     * <tr><td>7</td><td>Değerler ve İmza ve Referans Zaman Damgası içeren imza</td></tr>
     * <tr><td>8</td><td>Değerler ve Yalnızca Referans Zaman Damgası içeren imza</td></tr>
     * <tr><td>9</td><td>Arşiv zaman damgası içeren imza</td></tr>
     * <tr><td>10</td><td>İmza tipi belirlenemedi</td></tr>
     * </table>
     *
     * @return İmzanın tipini döndürür.
     */
    private int getType_Wrapper() {
        try {

            // Binary literals equal the decimal codes in the table above. 0b1010 is 10, the value
            // for an undetermined type, returned whenever a basic XMLDSig part is missing or an
            // exception occurs.
            int result = 0b1010;
            // Namespace context...
            NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();

            // Öncelikle basit XML imza kontrolü gerçekleştiriliyor...
            //#########################################################################
            // Signature Id alanı
            //#########################################################################
            if (!XMLUtils.nodeExists(signatureNode, "./@Id", nsContext)) {
                // The checks run from simplest to richest, and each level overwrites result, so
                // the value returned is the highest level whose prerequisites all exist. A
                // signature with an EncapsulatedTimeStamp, both Complete*Refs, both *Values and a
                // SigAndRefsTimeStamp yields 0b0111, that is 7.
                return result;
            }

            //#########################################################################
            // SignedInfo alanı
            //#########################################################################
            if (!XMLUtils.nodeExists(signatureNode, "./ds:SignedInfo", nsContext)) {
                return result;
            }

            //#########################################################################
            // CanonicalizationMethod alanı
            //#########################################################################
            if (!XMLUtils.nodeExists(signatureNode, "./ds:SignedInfo/ds:CanonicalizationMethod", nsContext)) {
                return result;
            }

            //#########################################################################
            // SignatureMethod alanı
            //#########################################################################
            if (!XMLUtils.nodeExists(signatureNode, "./ds:SignedInfo/ds:SignatureMethod", nsContext)) {
                return result;
            }

            //#########################################################################
            // Referans alanı
            //#########################################################################
            if (!XMLUtils.nodeExists(signatureNode, "./ds:SignedInfo/ds:Reference", nsContext)) {
                return result;
            }

            //#########################################################################
            // SignatureValue alanı
            //#########################################################################
            if (!XMLUtils.nodeExists(signatureNode, "./ds:SignatureValue", nsContext)) {
                return result;
            }

            // SignedInfo ve Referanslar kontrol edildi...
            // Tipi 1 olan basit XML imza uygun imza...
            result = 0b0001;


            //#########################################################################
            // SignatureTimeStamp alanını kontrol ediyoruz
            // EncapsulatedTimeStamp alanı beklenir...
            //#########################################################################
            if (!XMLUtils.nodeExists(signatureNode,
                    "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/"
                    + "xades:UnsignedSignatureProperties/xades:SignatureTimeStamp/xades:EncapsulatedTimeStamp", nsContext)) {
                // Only a SignatureTimeStamp with an EncapsulatedTimeStamp child counts; without
                // one the type stays 1.
                return result;
            }
            //#########################################################################
            // Tipi 2: imza zaman damgası mevcut...
            //#########################################################################
            result = 0b0010;

            //#########################################################################
            // CompleteCertificateRefs ve CompleteRevocationRefs alanları kontrol ediliyor...
            //#########################################################################
            if (!XMLUtils.nodeExists(signatureNode, "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/"
                    + "xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs", nsContext)
                    || !XMLUtils.nodeExists(signatureNode, "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/"
                    + "xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs", nsContext)) {
                // Both CompleteCertificateRefs and CompleteRevocationRefs are required; with only
                // one of them the type stays 2.
                return result;
            }
            //#########################################################################
            // Tipi 3: sertifika ve iptal referansları mevcut...
            //#########################################################################
            result = 0b0011;
            //#########################################################################
            // CertificateValues ve RevocationValues alanları kontrol ediliyor...
            //#########################################################################
            if (XMLUtils.nodeExists(signatureNode, "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/"
                    + "xades:UnsignedSignatureProperties/xades:CertificateValues", nsContext)
                    && XMLUtils.nodeExists(signatureNode, "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/"
                    + "xades:UnsignedSignatureProperties/xades:RevocationValues", nsContext)) {

                // When both value elements exist, SigAndRefsTimeStamp takes precedence over
                // RefsOnlyTimeStamp if both are present.
                if (XMLUtils.nodeExists(signatureNode, "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/"
                        + "xades:UnsignedSignatureProperties/xades:SigAndRefsTimeStamp", nsContext)) {
                    // Değerler ve İmza ve Referans Zaman Damgası...
                    result = 0b0111;
                } else if (XMLUtils.nodeExists(signatureNode, "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/"
                        + "xades:UnsignedSignatureProperties/xades:RefsOnlyTimeStamp", nsContext)) {
                    // Değerler ve Yalnızca Referans Zaman Damgası...
                    result = 0b1000;
                } else {
                    // Yalnızca değerler...
                    result = 0b0100;
                }

            } else if (XMLUtils.nodeExists(signatureNode, "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/"
                    + "xades:UnsignedSignatureProperties/xades:SigAndRefsTimeStamp", nsContext)) {
                // Referanslar ve İmza ve Referans Zaman Damgası...
                result = 0b0101;
            } else if (XMLUtils.nodeExists(signatureNode, "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/"
                    + "xades:UnsignedSignatureProperties/xades:RefsOnlyTimeStamp", nsContext)) {
                // Referanslar ve Yalnızca Referans Zaman Damgası...
                result = 0b0110;
            } else {
                // References without values and without either refs timestamp stop at 3, so no
                // ArchiveTimeStamp is looked for in that case.
                return result;
            }
            //#########################################################################
            // Arşiv zaman damgası kontrolü
            //#########################################################################
            if (XMLUtils.nodeExists(signatureNode, "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/"
                    + "xades:UnsignedSignatureProperties/xades141:ArchiveTimeStamp", nsContext)) {
                // Arşiv şeması imza...
                result = 0b1001;
            }

            // An ArchiveTimeStamp in the xades141 namespace raises any of types 4 to 8 to 9.
            return result;
        } catch (Exception exp) {
            // Tipi belirlenemedi...
            return 0b1010;
        }
    }

    /**
     * XML İmzaya yeni bir zaman damgası eklemeyi gerçekleştiren metod...
     *
     * @param zdp {@link tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri}
     * istisnai durumlarda zaman damgası değişkenleri
     *
     * @param xmlSignerParameters {@link tr.com.quatevio.eimza.xml.XMLSignerParameters}
     *
     * @return İşlem başarı durumu döndürülür...
     */
    public boolean addTimestamp(ZamanDamgasiParametreleri zdp,
            XMLSignerParameters xmlSignerParameters) {
        // The timestamp covers the canonicalized SignatureValue element, not the raw signature
        // bytes. The same canonicalization URI is written into the new element so that
        // verifyTimeStamp can repeat it. Any exception, including one from a missing
        // SignatureValue, yields false.
        try {
            // SignatureValue nodunu al...
            Node signatureValueNode = ((Element) signatureNode)
                    .getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#",
                    "SignatureValue").item(0);

            // Canonicalize signatureValue nodunu...
            byte[] canonSigValBytes = XMLUtils.canonicalizeNode(signatureValueNode,
                    xmlSignerParameters.getCanonicalizationAlgorithm());

            // Canonicalize edilmiş imza değeri zaman damgası alınacak belge
            // içeriği olarak belirleniyor...
            ImzaliBelge iv = new ImzaliBelge();
            iv.belgeIcerigiBelirle(canonSigValBytes);
            // Zaman damgası al...
            byte[] zdCanonSigValue = iv.zamanDamgasiAl(zdp);
            // Eğer zaman damgası değeri oluşturulmamışsa...
            if (zdCanonSigValue == null) {
                // The timestamp is requested before any node is created, so a failed or empty
                // request returns false with the document unchanged.
                return false;
            }
            // UnsignedSignatureProperties alanını al, yoksa oluştur...
            Element unsignedSignaturePropertiesElement = getUnsignedSignaturePropertiesNode();

            // Mevcut SignatureTimeStamp alanlarının sayısını almak...
            XMLSignatureComponentsParser xmlParser = new XMLSignatureComponentsParser();
            int numOfExistingSigTimeStamps = xmlParser
                    .GetNumberOfSignatureTimeStamps(this.signatureNode);
            // SignatureTimeStamp alanını oluştur...
            Element signatureTimeStampElement =
                    xmlDocument.createElementNS("http://uri.etsi.org/01903/v1.3.2#",
                    "SignatureTimeStamp");
            // Ids are numbered from the count already present. With two existing
            // SignatureTimeStamps and signature Id "Sig1", the new Id is
            // "SignatureTimeStamp-Id-3-Sig1".
            signatureTimeStampElement.setAttribute("Id",
                    "SignatureTimeStamp-Id-" + (numOfExistingSigTimeStamps + 1) + "-"
                    + this.signatureId);
            // Ekle...
            unsignedSignaturePropertiesElement.appendChild(signatureTimeStampElement);

            // Canonicalization algoritmasını kaydet...
            Element canonicalizationMethodElement = xmlDocument.createElementNS(
                    "http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod");
            // CanonicalizationMethod is appended before EncapsulatedTimeStamp, giving the child
            // order verifyTimeStamp reads back.
            canonicalizationMethodElement.setAttribute("Algorithm",
                    xmlSignerParameters.getCanonicalizationAlgorithm());
            signatureTimeStampElement.appendChild(canonicalizationMethodElement);
            // EncapsulatedTimeStamp alanını ekle...
            Element encapsulatedTimeStampElement = xmlDocument.createElementNS(
                    "http://uri.etsi.org/01903/v1.3.2#", "EncapsulatedTimeStamp");
            encapsulatedTimeStampElement.setTextContent(Utilities
                    .base64Encode(zdCanonSigValue));
            signatureTimeStampElement.appendChild(encapsulatedTimeStampElement);

        } catch (Exception exp) {
            // Nodes appended before the failure stay in the document.
            return false;
        }
        return true;
    }

    /**
     * İmzacının imzalama zamanını döndüren metod. Bkz. <b>SigningTime</b> xml
     * elementi
     *
     * @return Eğer null değil ise imzalama zamanı döndürülür
     */
    public Date getSigningTime() {
        //#########################################################################
        // 1. SigningTime alanını alıyoruz...
        //#########################################################################
        String xPathQuery = "./ds:Object/xades:QualifyingProperties/xades:SignedProperties/xades:SignedSignatureProperties/xades:SigningTime";
        // Only the first SigningTime is read. The result is null when the element is absent and
        // otherwise whatever XMLUtils.parseDate returns.
        NodeList signedSignatureNodeList = XMLUtils.selectNodes(signatureNode, xPathQuery, XMLUtils.getDefaultNamespaceContext());
        // SigningTime alanı mevcut...
        if (signedSignatureNodeList != null && signedSignatureNodeList.getLength() > 0) {
            Element signingTimeElement = (Element) signedSignatureNodeList.item(0);
            return XMLUtils.parseDate(signingTimeElement.getTextContent());
        }

        return null;
    }

    /**
     * İmzanın kontrol edilmesi için kullanılacak zamanı döndürür. İmza zaman
     * damgası varsa en son zaman damgasının zamanı, yoksa imzalama zamanı,
     * o da yoksa şu anki zaman döndürülür.
     *
     * @return İmzanın geçerlilik durumunun kontrolünün yapılacağı zaman döndürülür.
     */
    public Date getControlTime() {
        // İlk başta null değer atıyoruz...
        controlTime = null;
        //#########################################################################
        // SignatureTimeStamp alanını sorgula
        //#########################################################################
        List<ZamanDamgasi> zdList = this.getSignatureTimeStamps();
        // Eğer zaman damgası varsa...
        if (zdList != null && !zdList.isEmpty()) {
            // İmza üzerindeki zaman damgaları taranıyor...
            for (int i = 0; i < zdList.size(); i++) {

                ZamanDamgasi thisZD = zdList.get(i);
                // Eğer kontrol zamanı belirlenmemişse ya da zaman damgasının
                // zamanından önce ise zaman damgasının zamanını al...
                if ((controlTime == null)
                        || controlTime.before(thisZD.zamaniAl().getTime())) {
                    // Keeps the latest time across all signature timestamps, whatever their order
                    // in the list.
                    controlTime = thisZD.zamaniAl().getTime();
                }
            }

        } else {
            // İmza üzerinde zaman damgası olmaması durumunda; imzada belirtilen
            // imzalama zamanı alınır...
            String xPathQuery = "./ds:Object/xades:QualifyingProperties/xades:SignedProperties/xades:SignedSignatureProperties/xades:SigningTime";
            NodeList signedSignatureNodeList = XMLUtils.selectNodes(signatureNode, xPathQuery, XMLUtils.getDefaultNamespaceContext());
            // SigningTime alanı mevcut...
            if (signedSignatureNodeList != null && signedSignatureNodeList.getLength() > 0) {
                Element signingTimeElement = (Element) signedSignatureNodeList.item(0);
                // SigningTime is consulted only when no timestamp list is available, including
                // when parsing one failed.
                controlTime = XMLUtils.parseDate(signingTimeElement.getTextContent());
            }
        }
        // The field was cleared at the start of this call, so any time left by verifyTimeStamp is
        // replaced. When neither a timestamp nor SigningTime gives a time, the current time is
        // returned but the field stays null.
        return controlTime == null ? new Date() : controlTime;
    }

    /**
     * İmza üzerindeki imza değerini döndürür...
     *
     * @return Base64 çözülmüş imza değeri döndürülür...
     */
    public byte[] getSignatureValue() {
        // Null for a missing or empty SignatureValue. A missing element also adds a message to
        // islemMesaj through getSignatureValueB64.
        String signatureValueB64 = getSignatureValueB64();
        if (signatureValueB64 != null && !signatureValueB64.equals("")) {
            return Utilities.base64Decode(signatureValueB64);
        }
        return null;
    }

    /**
     * İmza üzerindeki Referans URI Id'lerini döndürür...
     *
     * @return İmza üzerindeki dökümanların id'leri döndürülür.
     */
    public String[] getReferenceIds() {
        // A leading "#" is dropped, external URIs come back unchanged, and an empty URI gives "".
        // Null is returned both for a missing signature node and for no references.
        if (this.signatureNode == null) {
            return null;
        }

        //#########################################################################
        // Referans alanlarını alıyoruz...
        //#########################################################################
        NodeList referenceNodeList = XMLUtils.selectNodes(signatureNode,
                "./ds:SignedInfo/ds:Reference", XMLUtils.getDefaultNamespaceContext());
        // Referans yok...
        if (referenceNodeList == null || referenceNodeList.getLength() < 1) {
            return null;
        }

        // Array positions follow the Reference order in SignedInfo.
        String[] result = new String[referenceNodeList.getLength()];

        for (int i = 0; i < referenceNodeList.getLength(); i++) {

            Element thisRefElement = (Element) referenceNodeList.item(i);

            String uri = thisRefElement.getAttribute("URI");
            // Eğer URI "#" ile başlıyorsa...
            if (uri.startsWith("#")) {
                uri = uri.substring(1);
            }
            result[i] = uri;
        }
        return result;
    }

    /**
     * İmza değerini Base64 formatında döndürür.
     *
     * @return İmza değeri Base64 formatında döndürülür.
     */
    public String getSignatureValueB64() {
        // Only a direct SignatureValue child is read. A missing one leaves a message in islemMesaj
        // as a side effect, even when called outside a verification.
        NodeList signatureValueNodeList = XMLUtils.selectNodes(signatureNode, "./ds:SignatureValue",
                XMLUtils.getDefaultNamespaceContext());
        // SignatureValue bulunamadı...
        if (signatureValueNodeList == null || signatureValueNodeList.getLength() < 1) {
            islemMesaj.bilgiEkle("\t[x]SignatureValue nodu bulunamadı");
            return null;
        }
        Element signatureValueElement = (Element) signatureValueNodeList.item(0);
        return signatureValueElement.getTextContent();
    }

    /**
     * Referans edilmeyen ilk Object nodunu döndürür. Böyle bir nod yoksa imza
     * altına yeni bir Object nodu eklenir.
     *
     * @return referans edilmemiş bir Object nodu döndürülür...
     */
    private Element getObjectNode() {
        // Referans edilen object'ler dışında bir yer açabilmek için uygun sorguyu oluşturalım...
        String xPathQuery = "./ds:Object[";
        // Builds a predicate that excludes every Object whose Id, id or ID matches a reference
        // URI, so unsigned properties are not written into a signed Object.
        NodeList referenceNodeList = XMLUtils.selectNodes(signatureNode,
                "./ds:SignedInfo/ds:Reference", XMLUtils.getDefaultNamespaceContext());
        for (int i = 0; i < referenceNodeList.getLength(); i++) {
            Element referenceElement = (Element) referenceNodeList.item(i);
            // Referansın URI sini alalım...
            String uri = referenceElement.getAttribute("URI");
            // Empty and bare "#" URIs name no Object, so they add no condition.
            if (uri == null || uri.length() <= 1) {
                continue;
            }

            // The trailing "and " is cut off afterwards. One reference "#o1" gives
            // "./ds:Object[not(@Id = 'o1') and not(@id = 'o1') and not(@ID = 'o1') ]".
            xPathQuery += "not(@Id = '" + uri.substring(1) + "') and "
                    + "not(@id = '" + uri.substring(1) + "') and "
                    + "not(@ID = '" + uri.substring(1) + "') and ";
        }

        // Sondaki "and " kaldırılıp sorgu kapatılıyor...
        xPathQuery = xPathQuery.substring(0, xPathQuery.length() - 4) + "]";
        // Object nodunu almayı deniyoruz...
        NodeList objectNodeList = XMLUtils.selectNodes(signatureNode,
                xPathQuery, XMLUtils.getDefaultNamespaceContext());

        // Object yok ekleyelim...
        if (objectNodeList == null || objectNodeList.getLength() < 1) {
            // With no unreferenced Object, a new empty ds:Object is appended as the last child of
            // Signature.
            Element objectElement = xmlDocument.createElementNS(
                    "http://www.w3.org/2000/09/xmldsig#", "Object");
            signatureNode.appendChild(objectElement);
            return objectElement;
        }
        // Object var...
        Node objectNode = objectNodeList.item(0);
        return (Element) objectNode;
    }

    /**
     * Signature altındaki QualifyingProperties alanını döndürür...
     *
     * @return İmza üzerindeki <b>QualifyingProperties</b> döndürülür...
     */
    private Element getQualifyingPropertiesNode() {
        Node objectNode = getObjectNode();
        if (objectNode == null) {
            return null;
        }
        // getElementsByTagNameNS searches all descendants of the Object, not only direct children,
        // and the first match in document order is reused. A missing level is created and appended
        // at the end.
        NodeList qualifyingPropertiesNodeList = ((Element) objectNode)
                .getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "QualifyingProperties");
        if (qualifyingPropertiesNodeList == null || qualifyingPropertiesNodeList.getLength() < 1) {
            // Ekleyelim...
            Element objectElement = xmlDocument.createElementNS(
                    "http://uri.etsi.org/01903/v1.3.2#", "QualifyingProperties");
            objectNode.appendChild(objectElement);
            return objectElement;

        }
        // Mevcut QualifyingProperties node'u
        return (Element) qualifyingPropertiesNodeList.item(0);
    }

    /**
     * Signature altındaki UnsignedProperties alanını döndürür...
     *
     * @return İmza üzerindeki <b>UnsignedProperties</b> döndürülür...
     */
    private Element getUnsignedPropertiesNode() {
        Node qualifyingPropertiesNode = getQualifyingPropertiesNode();
        if (qualifyingPropertiesNode == null) {
            return null;
        }
        // Same pattern as for QualifyingProperties: descendant search, first match reused,
        // otherwise a new element appended.
        NodeList unsignedPropertiesNodeList = ((Element) qualifyingPropertiesNode)
                .getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "UnsignedProperties");
        if (unsignedPropertiesNodeList == null || unsignedPropertiesNodeList.getLength() < 1) {
            // Ekleyelim...
            Element objectElement = xmlDocument.createElementNS(
                    "http://uri.etsi.org/01903/v1.3.2#", "UnsignedProperties");
            qualifyingPropertiesNode.appendChild(objectElement);
            return objectElement;

        }
        // Mevcut UnsignedProperties node'u döndürülüyor...
        return (Element) unsignedPropertiesNodeList.item(0);
    }

    /**
     * Signature altındaki UnsignedSignatureProperties alanını döndürür...
     *
     * @return İmza üzerindeki <b>UnsignedSignatureProperties</b> döndürülür...
     */
    private Element getUnsignedSignaturePropertiesNode() {
        Node unsignedPropertiesNode = getUnsignedPropertiesNode();
        if (unsignedPropertiesNode == null) {
            return null;
        }
        // Same pattern one level deeper, so the whole chain below the Object is created on demand.
        NodeList unsignedSignaturePropertiesNodeList = ((Element) unsignedPropertiesNode)
                .getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "UnsignedSignatureProperties");
        if (unsignedSignaturePropertiesNodeList == null || unsignedSignaturePropertiesNodeList.getLength() < 1) {
            // Ekleyelim...
            Element objectElement = xmlDocument.createElementNS(
                    "http://uri.etsi.org/01903/v1.3.2#", "UnsignedSignatureProperties");
            unsignedPropertiesNode.appendChild(objectElement);
            return objectElement;

        }
        // Mevcut UnsignedSignatureProperties node'u döndürülüyor...
        return (Element) unsignedSignaturePropertiesNodeList.item(0);
    }

    /**
     * İmzanın kriptografik doğrulama işlemini gerçekleştirir.
     * <br><br><b>Bkz.</b> <code>Bilgi</code> nesnesi verdiği mesajı inceleyiniz...
     * <br><br>
     * <table border='1' width='500'>
     * <tr bgcolor='#D8D8D8' style='font-weight:bold; text-align:center;'><td colspan='2'>İşlem Durum Kodları</td></tr>
     * <tr><td width='10%'>0</td><td>Geçerli</td></tr>
     * <tr><td>1</td><td>Geçersiz</td></tr>
     * <tr><td>2</td><td>İmza veya sertifikanın iptal durum kontrolleri gerçekleştirilemedi.</td></tr>
     * </table>
     *
     * @return İşlem sonucu döndürülür.
     */
    public int verifyArchiveSignature() {
        // Steps run in a fixed order: type rescan, cryptographic check, policy, type-specific
        // archive checks, certificate validation, counter-signatures. The first of the
        // cryptographic, policy and archive steps to return non-zero ends the check. The
        // certificate result does not stop the counter-signature checks. A failing
        // counter-signature's code replaces it; otherwise the certificate result is returned.
        try {
            // Bilgi nesnesi temizleniyor...
            islemMesaj.temizle();

            // The type is rescanned rather than taken from the cache, since addTimestamp and
            // addCounterSignature change the document after a type may have been cached.
            islemMesaj.bilgiEkle("XML imza kontrolü başlıyor.");
            // İmza türünü taramak için taramayı zorla...
            int signatureType = this.getType(true);

            // Sertifika değeri bul...
            signingCertificate = this.getCertificate();

            // This null check comes after getCertificate, which catches the failure of its own
            // cast and returns null.
            if (signatureNode == null) {
                islemMesaj.bilgiEkle("[x] İmzacı sertifikası bulunamadı!");
                islemMesaj.gecersizlikSebebiBelirle("[x] İmzacı sertifikası bulunamadı.");
                islemMesaj.bilgiEkle("İmza geçerlilik kontrolleri sona erdi. Sonuc: olumsuz.");
                return 1;
            }

            //#########################################################################
            // Kriptografik İmza kontrolü yapılıyor...
            //#########################################################################
            boolean cryptoVerify = cryptographicVerify();
            if (!cryptoVerify) {
                islemMesaj.bilgiEkle("[x] İmza kriptografik olarak geçerli değil!");
                islemMesaj.gecersizlikSebebiBelirle("İmza kriptografik olarak geçerli değil.");
                islemMesaj.bilgiEkle("İmza geçerlilik kontrolleri sona erdi. Sonuc: olumsuz.");
                return 1;
            }

            islemMesaj.bilgiEkle("İmza kriptografik olarak geçerli.");

            //#########################################################################
            // Check for signature policy
            //#########################################################################
            int checkSignaturePolicyResult = checkSignaturePolicy();
            // Politika geçersizlik durumu varsa...
            if (checkSignaturePolicyResult != 0) {
                return checkSignaturePolicyResult;
            }

            //#########################################################################
            // Check for the archive details...
            //#########################################################################
            int checkArchiveDetailsResult = checkArchiveDetails(signatureType);
            // Arşiv durumu kontrolünde sorun varsa...
            if (checkArchiveDetailsResult != 0) {
                return checkArchiveDetailsResult;
            }

            //#########################################################################
            // Signing certificate validation
            //#########################################################################
            XMLCertificateValidator signingCertificateValidator = new XMLCertificateValidator(xmlValidationManager,
                    this, signingCertificate, getControlTime());

            // Validated at getControlTime: the latest signature timestamp, else SigningTime, else
            // now. Calling it also overwrites the controlTime field.
            int gecerlilikSonucu = signingCertificateValidator.validate();

            if (gecerlilikSonucu == 0) {
                islemMesaj.bilgiEkle("'" + getCertificate().sahibiAl()
                        + "' sertifikası geçerli.");
                islemMesaj.bilgiEkle(signingCertificateValidator.bilgiAl());
            } else if (1 == gecerlilikSonucu) {
                islemMesaj.bilgiEkle("[x] '" + getCertificate().sahibiAl()
                        + "' sertifikası geçerli değil!");
                islemMesaj.bilgiEkle(signingCertificateValidator.bilgiAl());
                islemMesaj.gecersizlikSebebiBelirle(signingCertificateValidator.bilgiAl().gecersizlikSebebiAl());
            } else {
                islemMesaj.bilgiEkle("[!] '" + getCertificate().sahibiAl()
                        + "' sertifikası iptal kontrolleri tamamlanamadı!");
                islemMesaj.bilgiEkle(signingCertificateValidator.bilgiAl());
                islemMesaj.tamamlanamamaSebebiEkle(signingCertificateValidator.bilgiAl().tamamlanamaAciklamasiAl());
            }

            //#########################################################################
            // Serial signatures verification
            //#########################################################################
            // Seri imzaları...
            final List<XMLSignatureObject> counterSignatures = getCounterSignatures();

            if (counterSignatures != null && counterSignatures.size() > 0) {

                islemMesaj.bilgiEkle("İmza Üzerinde " + counterSignatures.size() + " adet seri imza bulundu");
                int len = counterSignatures.size();
                for (int i = 0; i < len; i++) {

                    XMLSignatureObject thisCounterSignature = counterSignatures.get(i);
                    // Each counter-signature runs the full archive verification recursively with
                    // its own Bilgi, whose messages and reasons are copied into this one.
                    // Counter-signatures nested inside it are checked by that recursive call.
                    int counterSonuc = thisCounterSignature.verifyArchiveSignature();
                    //kendisi geçerli ise... Diğeri kontrol edilir...
                    if (counterSonuc == 0) {
                        islemMesaj.bilgiEkle((i + 1) + ". Seri İmza Doğrulama Başarılı.");
                    } else if (counterSonuc == 2) {
                        islemMesaj.bilgiEkle("[!] " + (i + 1) + ". Seri İmza Doğrulama Tamamlanamadı!");
                        islemMesaj.tamamlanamamaSebebiEkle(thisCounterSignature.bilgiAl().tamamlanamaAciklamasiAl());
                    } else {
                        islemMesaj.bilgiEkle("[x] " + (i + 1) + ". Seri İmza Doğrulama Başarısız!");
                        islemMesaj.gecersizlikSebebiBelirle(thisCounterSignature.bilgiAl().gecersizlikSebebiAl());
                    }
                    islemMesaj.bilgiEkle(thisCounterSignature.bilgiAl());
                    // Seri imza geçerli değilse sonucu döndür...
                    if (counterSonuc != 0) {
                        // The first counter-signature that is not valid ends the loop, and those
                        // after it are not checked.
                        return counterSonuc;
                    }
                }
            }

            // Reached with the certificate validator's 0, 1 or 2 when every counter-signature
            // passed or none exist.
            return gecerlilikSonucu;
        } catch (Exception exp) {
            // Any exception reports 1, with its message as the invalidity reason.
            islemMesaj.gecersizlikSebebiBelirle("Hata Oluştu: " + exp.getMessage());
            islemMesaj.bilgiEkle("[x] Hata Oluştu: " + exp.getMessage());
            return 1;
        }
    }

    /**
     * A missing policy, or one without an identifier, is only a warning and passes with 0. A
     * predefined policy passes only when the bundled policy file, hashed with the declared
     * algorithm, equals the declared hash. Any policy identifier that is not predefined fails with
     * 1.
     */
    private int checkSignaturePolicy() {
        //#########################################################################
        // Check for signature policy...
        //#########################################################################
        XmlSignaturePolicy signaturePolicy = getSignaturePolicy();
        if (signaturePolicy == null || signaturePolicy.getId() == null) {
            // İmza profili bulunmuyor...
            islemMesaj.bilgiEkle("[!] İmza Profili Bulunmuyor!");
            return 0;
        }
        // Eğer politika tanımlı ise...
        if (signaturePolicy.isPolicyPredefined()) {

            //#########################################################################
            // Get the policy file...
            //#########################################################################
            byte[] policyBytes = XmlSignaturePolicy.getPredefinedPolicyFile(signaturePolicy.getId());

            // A predefined identifier whose file cannot be loaded counts as invalid, not as
            // incomplete.
            if (policyBytes == null) {
                islemMesaj.bilgiEkle("[x] Politika Dosyası Alınamadı!");
                islemMesaj.gecersizlikSebebiBelirle("Politika Dosyası Alınamadı!");
                return 1;
            }

            // Politika dosyasının özeti hesaplanıyor...
            byte[] policyHash = null;
            try {
                // Both the algorithm URI and the expected hash come from the signature itself
                // through getSignaturePolicy. A hashing failure is reported as invalid, not
                // incomplete.
                policyHash = XMLUtils.calculateHash(policyBytes, signaturePolicy.getHashAlgorithm());
            } catch (Exception exp) {
                islemMesaj.bilgiEkle("[x] Politika Özeti Hesaplanamadı! " + exp.getMessage());
                islemMesaj.gecersizlikSebebiBelirle("Politika Özeti Hesaplanamadı!");
                return 1;
            }
            // Policy hash is not valid
            if (!Arrays.equals(signaturePolicy.getHash(), policyHash)) {
                // Geçersiz policy
                islemMesaj.bilgiEkle("[x] Politika Özet Değeri Geçerli Değil!");
                islemMesaj.gecersizlikSebebiBelirle("Politika Özet Değeri Geçerli Değil!");
                return 1;
            }
            islemMesaj.bilgiEkle("İmza Politikası Bulundu: " + signaturePolicy.getId());
            return 0;
        } else {
            // Tanımlı olmayan bir imza profili
            islemMesaj.bilgiEkle("[x] Tanımlı Olmayan İmza Profili Bulundu!");
            islemMesaj.gecersizlikSebebiBelirle("Tanımlı Olmayan İmza Profili Bulundu!");
            return 1;
        }
    }

    /**
     * Each type runs the checks of the simpler types plus its own, in the same order, and the
     * first non-zero result is returned. Timestamp validators may return 2 for incomplete, while
     * reference and value matching give only 0 or 1. Type 7, for example, runs AllDataObjects,
     * signature timestamps, archive references, revocation values, certificate values, then
     * SigAndRefsTimeStamp.
     */
    private int checkArchiveDetails(int signatureType) {
        // Internal process status
        int checkResult = 0;
        // Check for signature type
        switch (signatureType) {
            case 1:
                // Simple XML signature type...
                // Check for the AllDataObjects time stamp
                checkResult = checkAllDataObjectsTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                // Only AllDataObjectsTimeStamp!
                break;
            case 2:
                // Signature with signature time stamp
                // Check for the AllDataObjects time stamps
                checkResult = checkAllDataObjectsTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                // Check for signature time stamps
                checkResult = checkSignatureTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                break;
            case 3:
                // Check for the AllDataObjects time stamp
                checkResult = checkAllDataObjectsTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                // Check for signature time stamps
                checkResult = checkSignatureTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }

                // Check for all refs
                if (1 == doArchiveReferencesExist()) {
                    // Only the existence of OCSP or CRL references is checked here; their values
                    // are matched only for types that carry value elements.
                    return 1;
                }
                break;
            case 4:
                // Check for the AllDataObjects time stamp
                checkResult = checkAllDataObjectsTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                // Check for signature time stamps
                checkResult = checkSignatureTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }

                // Check for all refs
                if (1 == doArchiveReferencesExist()) {
                    return 1;
                }

                // Check for the revocation values
                if (1 == checkRevocationValueRefs()) {
                    return 1;
                }

                // Check for the certificate values
                if (1 == checkCertificateValueRefs()) {
                    return 1;
                }
                break;
            case 5:
                // Check for the AllDataObjects time stamp
                checkResult = checkAllDataObjectsTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                // Check for signature time stamps
                checkResult = checkSignatureTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }

                // Check for all refs
                if (1 == doArchiveReferencesExist()) {
                    return 1;
                }

                // Check for the sig and ref. time stamp
                checkResult = checkSigAndRefTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                break;
            case 6:
                // Check for the AllDataObjects time stamp
                checkResult = checkAllDataObjectsTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                // Check for signature time stamps
                checkResult = checkSignatureTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }

                // Check for all refs
                if (1 == doArchiveReferencesExist()) {
                    return 1;
                }

                // Check for the refs only time stamp
                checkResult = checkRefsOnlyTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                break;
            case 7:
                // Check for the AllDataObjects time stamp
                checkResult = checkAllDataObjectsTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                // Check for signature time stamps
                checkResult = checkSignatureTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }

                // Check for all refs
                if (1 == doArchiveReferencesExist()) {
                    return 1;
                }

                // Check for the revocation values
                if (1 == checkRevocationValueRefs()) {
                    return 1;
                }

                // Check for the certificate values
                if (1 == checkCertificateValueRefs()) {
                    return 1;
                }

                // Check for the sig and ref. time stamp
                checkResult = checkSigAndRefTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                break;
            case 8:
                // Check for the AllDataObjects time stamp
                checkResult = checkAllDataObjectsTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                // Check for signature time stamp
                checkResult = checkSignatureTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }

                // Check for all refs
                if (1 == doArchiveReferencesExist()) {
                    return 1;
                }

                // Check for the revocation values
                if (1 == checkRevocationValueRefs()) {
                    return 1;
                }

                // Check for the certificate values
                if (1 == checkCertificateValueRefs()) {
                    return 1;
                }
                // Check for the refs only time stamp
                checkResult = checkRefsOnlyTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                break;
            case 9:
                // Check for the AllDataObjects time stamp
                checkResult = checkAllDataObjectsTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                // Check for signature time stamps
                checkResult = checkSignatureTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }

                // Check for all refs
                if (1 == doArchiveReferencesExist()) {
                    return 1;
                }

                // Check for the revocation values
                if (1 == checkRevocationValueRefs()) {
                    return 1;
                }

                // Check for the certificate values
                if (1 == checkCertificateValueRefs()) {
                    return 1;
                }
                // For type 9 both refs timestamp kinds are optional. If neither exists there is
                // only a warning, and whichever exist are validated before the archive timestamps.
                XMLSignatureComponentsParser xmlParser = new XMLSignatureComponentsParser();
                boolean sigAndRefsTSExists = xmlParser.doSigAndRefsTimeStampsExist(signatureNode);
                boolean refsOnlyTSExists = xmlParser.doRefsOnlyTimeStampsExist(signatureNode);

                if (!sigAndRefsTSExists && !refsOnlyTSExists) {
                    islemMesaj.bilgiEkle("[!] İmza ve Referans Zaman Damgası veya Sadece Referans Zaman Damgası bulunmuyor!");
                }
                // Check for the sig and ref. time stamp
                if (sigAndRefsTSExists) {
                    checkResult = checkSigAndRefTimeStamps();
                    if (checkResult != 0) {
                        return checkResult;
                    }
                }
                // Check for the refs only time stamp
                if (refsOnlyTSExists) {
                    checkResult = checkRefsOnlyTimeStamps();
                    if (checkResult != 0) {
                        return checkResult;
                    }
                }
                // Check for archive time stamps
                checkResult = checkArchiveTimeStamps();
                if (checkResult != 0) {
                    return checkResult;
                }
                break;
            case 10:
                // Signature type is not recognized...
                islemMesaj.bilgiEkle("[x] Tanımlı bir imza tipi bulunamadı!");
                return 1;
            // Types outside 1 to 10, such as -1, pass with 0 and no archive check.
            default:
                break;
        }
        return 0;
    }

    /**
     * The AllDataObjects timestamp is optional for every type; its absence passes with 0 and a
     * warning.
     */
    private int checkAllDataObjectsTimeStamps() {
        // All data objects time stamps parse operations
        XMLSignatureComponentsParser parser = new XMLSignatureComponentsParser();
        // Check for the existance of the all data objects time stamp
        if (!parser.doAllDataObjectsTimeStampExist(signatureNode)) {
            // There are no data objects time stamps
            islemMesaj.bilgiEkle("[!] İmza üzerinde AllDataObjects Zaman Damgası Bulunmuyor.");
            return 0;
        }

        // There are all data objects time stamps
        // Create all data objects time stamp validator...
        XMLAllDataObjectsTimeStampValidator allDataObjectsTimeStampValidator =
                new XMLAllDataObjectsTimeStampValidator(this, xmlValidationManager);

        // Validate the all data objects time stamps
        int allDataObjectsTimeStampValidatorResult = allDataObjectsTimeStampValidator.validate();

        // Check the all data objects time stamp validaton result
        switch (allDataObjectsTimeStampValidatorResult) {
            case 0:
                islemMesaj.bilgiEkle("İmza üzerindeki AllDataObjects Zaman Damgaları kontrolü geçerli.");
                islemMesaj.bilgiEkle(allDataObjectsTimeStampValidator.bilgiAl());
                return allDataObjectsTimeStampValidatorResult;
            case 2:
                islemMesaj.bilgiEkle("[!] İmza üzerindeki AllDataObjects Zaman Damgaları kontrolü tamamlanamadı!");
                islemMesaj.bilgiEkle(allDataObjectsTimeStampValidator.bilgiAl());
                return 2;
            // Any result other than 0 and 2 is mapped to 1, with the validator's invalidity
            // reason.
            default:
                islemMesaj.bilgiEkle("İmza üzerindeki AllDataObjects Zaman Damgaları kontrolü geçersiz!");
                islemMesaj.bilgiEkle(allDataObjectsTimeStampValidator.bilgiAl());
                islemMesaj.gecersizlikSebebiBelirle(allDataObjectsTimeStampValidator.bilgiAl().gecersizlikSebebiAl());
                return 1;
        }
    }

    /**
     * Called without checking that a signature timestamp exists. Type 1 never calls it, and every
     * other type required an EncapsulatedTimeStamp during the type scan.
     */
    private int checkSignatureTimeStamps() {
        // Create signature time stamp validator...
        XMLSignatureTimeStampValidator signatureTimeStampValidator =
                new XMLSignatureTimeStampValidator(this, xmlValidationManager);

        // Validate the signature time stamps
        int signatureTimeStampValidatorResult = signatureTimeStampValidator.validate();

        // Check for the result
        switch (signatureTimeStampValidatorResult) {
            case 0:
                islemMesaj.bilgiEkle("İmza üzerindeki İmza Zaman Damgaları kontrolü geçerli.");
                islemMesaj.bilgiEkle(signatureTimeStampValidator.bilgiAl());
                return signatureTimeStampValidatorResult;
            case 2:
                islemMesaj.bilgiEkle("[!] İmza üzerindeki İmza Zaman Damgaları kontrolü tamamlanamadı!");
                islemMesaj.bilgiEkle(signatureTimeStampValidator.bilgiAl());
                return 2;
            default:
                islemMesaj.bilgiEkle("İmza üzerindeki İmza Zaman Damgaları kontrolü geçersiz!");
                islemMesaj.bilgiEkle(signatureTimeStampValidator.bilgiAl());
                return 1;
        }
    }

    /**
     * Passes when at least one of OCSP references or CRL references exists; 1 is returned only
     * when both are absent.
     */
    private int doArchiveReferencesExist() {
        // XML signature components parse operations
        XMLSignatureComponentsParser xmlParser = new XMLSignatureComponentsParser();

        // Check for the OCSP and CRL references
        boolean ocspRefsExist = xmlParser.doOCSPReferencesExist(signatureNode);
        boolean crlRefsExist = xmlParser.doCRLReferencesExist(signatureNode);

        // Arşive ait referanslar bulunmuyor
        if (!ocspRefsExist && !crlRefsExist) {
            islemMesaj.bilgiEkle("[x] İmza içerisinde arşiv referansları bulunmuyor!");
            return 1;
        }

        // Archive references exist
        islemMesaj.bilgiEkle("İmza içerisinde arşiv referansları mevcut.");
        return 0;
    }

    private int checkSigAndRefTimeStamps() {
        // Create sig and refs time stamp validator
        XMLSigAndRefsTimeStampValidator sigAndRefsTimeStampValidator =
                new XMLSigAndRefsTimeStampValidator(this, xmlValidationManager);

        // Validate the signature and refs time stamp
        int sigAndRefsTimeStampValidatorResult = sigAndRefsTimeStampValidator.validate();

        // Check for the result
        switch (sigAndRefsTimeStampValidatorResult) {
            case 0:
                islemMesaj.bilgiEkle("İmza üzerindeki İmza ve Referans Zaman Damgaları kontrolü geçerli.");
                islemMesaj.bilgiEkle(sigAndRefsTimeStampValidator.bilgiAl());
                return 0;
            case 2:
                islemMesaj.bilgiEkle("[!] İmza üzerindeki İmza ve Referans Zaman Damgaları kontrolü tamamlanamadı!");
                islemMesaj.bilgiEkle(sigAndRefsTimeStampValidator.bilgiAl());
                return 2;
            default:
                islemMesaj.bilgiEkle("[x] İmza üzerindeki İmza ve Referans Zaman Damgaları kontrolü geçersiz!");
                islemMesaj.bilgiEkle(sigAndRefsTimeStampValidator.bilgiAl());
                return 1;
        }
    }

    private int checkRefsOnlyTimeStamps() {
        // Create refs only time stamp validator
        XMLRefsOnlyTimeStampValidator refsOnlyTimeStampValidator =
                new XMLRefsOnlyTimeStampValidator(this, xmlValidationManager);

        // Validate the refs only time stamps
        int refsOnlyTimeStampValidatorResult = refsOnlyTimeStampValidator.validate();

        // Check for the result
        switch (refsOnlyTimeStampValidatorResult) {
            case 0:
                islemMesaj.bilgiEkle("İmza üzerindeki Yanlızca Referans Zaman Damgaları kontrolü geçerli.");
                islemMesaj.bilgiEkle(refsOnlyTimeStampValidator.bilgiAl());
                return 0;
            case 2:
                islemMesaj.bilgiEkle("[!] İmza üzerindeki Yanlızca Referans Zaman Damgaları kontrolü tamamlanamadı!");
                islemMesaj.bilgiEkle(refsOnlyTimeStampValidator.bilgiAl());
                return 2;
            default:
                islemMesaj.bilgiEkle("[x] İmza üzerindeki Yanlızca Referans Zaman Damgaları kontrolü geçersiz!");
                islemMesaj.bilgiEkle(refsOnlyTimeStampValidator.bilgiAl());
                return 1;
        }
    }

    /**
     * Matching yields only pass or fail: every non-zero matcher result becomes 1, never 2.
     */
    private int checkRevocationValueRefs() {
        // Create revocation value and reference objects matcher
        XMLRevocationValueAndReferenceMatcher revValRefMatcher =
                new XMLRevocationValueAndReferenceMatcher(this);
        // Match for the revocation value and reference objects matching
        int revRefCheckResult = revValRefMatcher.match();

        // Check for the revocation value and reference objects matching
        // result...
        switch (revRefCheckResult) {
            case 0:
                islemMesaj.bilgiEkle("İptal Değerleri ve İptal Referansları eşleştirmesi başarılı.");
                islemMesaj.bilgiEkle(revValRefMatcher.bilgiAl());
                return 0;
            default:
                islemMesaj.bilgiEkle("[x] İptal Değerleri ve İptal Referansları eşleştirmesi başarılı değil!");
                islemMesaj.bilgiEkle(revValRefMatcher.bilgiAl());
                return 1;
        }
    }

    /**
     * Same mapping as the revocation matcher: every non-zero result becomes 1.
     */
    private int checkCertificateValueRefs() {
        // Create certificate value and reference objects matcher
        XMLCertificateValueAndReferenceMatcher certValRefMatcher =
                new XMLCertificateValueAndReferenceMatcher(this);

        // Match for the certificate value and reference objects matching
        int certificateReferenceCheckResult = certValRefMatcher.match();

        // Check for the certificate value and reference objects matching
        // result...
        switch (certificateReferenceCheckResult) {
            case 0:
                islemMesaj.bilgiEkle("Sertifika Değerleri ve Sertifika Referansları eşleştirmesi başarılı.");
                islemMesaj.bilgiEkle(certValRefMatcher.bilgiAl());
                return 0;
            default:
                islemMesaj.bilgiEkle("[x] Sertifika Değerleri ve Sertifika Referansları eşleştirmesi başarılı değil!");
                islemMesaj.bilgiEkle(certValRefMatcher.bilgiAl());
                return 1;
        }
    }

    private int checkArchiveTimeStamps() {
        // Create archive time stamp validator
        XMLArchiveTimeStampValidator archiveTimeStampValidator =
                new XMLArchiveTimeStampValidator(this, xmlValidationManager);

        // Validate the archive time stamps
        int archiveTimeStampValidatorResult = archiveTimeStampValidator.validate();

        // Check for the result
        switch (archiveTimeStampValidatorResult) {
            case 0:
                // Valid result
                islemMesaj.bilgiEkle("İmza üzerindeki Arşiv Zaman Damgaları kontrolü geçerli.");
                islemMesaj.bilgiEkle(archiveTimeStampValidator.bilgiAl());
                return 0;
            case 2:
                islemMesaj.bilgiEkle("[!] İmza üzerindeki Arşiv Zaman Damgaları kontrolü tamamlanamadı!");
                islemMesaj.bilgiEkle(archiveTimeStampValidator.bilgiAl());
                return 2;
            default:
                // Invalid result
                islemMesaj.bilgiEkle("[x] İmza üzerindeki Arşiv Zaman Damgaları kontrolü geçersiz!");
                islemMesaj.bilgiEkle(archiveTimeStampValidator.bilgiAl());
                return 1;
        }
    }

    /**
     * For each DataObjectFormat this follows a chain. ObjectReference names a Reference by Id,
     * whose URI names an Object by Id, whose text is base64-decoded. ObjectReference "#r1" leads
     * to Reference Id "r1" with URI "#o1", then to Object Id "o1". Any broken link makes the whole
     * result null, not just that entry.
     */
    public byte[][] getEnvelopedXMLData() {
        String xPathSDO = "./ds:Object/xades:QualifyingProperties/xades:SignedProperties/xades:SignedDataObjectProperties/xades:DataObjectFormat";
        NodeList sdoNodeList = XMLUtils.selectNodes(signatureNode, xPathSDO, XMLUtils.getDefaultNamespaceContext());
        if (sdoNodeList == null || sdoNodeList.getLength() < 1) {
            return null;
        }
        // Entries follow the document order of DataObjectFormat elements.
        byte[][] result = new byte[sdoNodeList.getLength()][];

        for (int i = 0; i < sdoNodeList.getLength(); i++) {
            // DataObjectFormat alanını al...
            Element sdoElement = (Element) sdoNodeList.item(i);
            // DataObjectFormat alanının referans edilen URI değerini al...
            String objReference = sdoElement.getAttribute("ObjectReference");
            // Referanslar içinde arama yapılıyor
            String xPathReference = "./ds:SignedInfo/ds:Reference[@Id='" + objReference.substring(1) + "']";
            // (Referans Sonucu) Reference nodu alınıyor...
            NodeList referenceNodeList = XMLUtils.selectNodes(signatureNode,
                    xPathReference, XMLUtils.getDefaultNamespaceContext());

            if (referenceNodeList == null || referenceNodeList.getLength() < 1) {
                return null;
            }

            Element referenceElement = (Element) referenceNodeList.item(0);
            // Uri referansını al...
            String objUri = referenceElement.getAttribute("URI");
            // Reference URI alanı gösterdiği için, Object içinde sorgulama yapalım...
            String xPathObject = "./ds:Object[@Id='" + objUri.substring(1) + "']";
            NodeList objectNodeList = XMLUtils.selectNodes(signatureNode,
                    xPathObject, XMLUtils.getDefaultNamespaceContext());
            if (objectNodeList == null || objectNodeList.getLength() < 1) {
                return null;
            }
            Element objectElement = (Element) objectNodeList.item(0);
            result[i] = Utilities.base64Decode(objectElement.getTextContent());
        }
        return result;
    }

    /**
     * Null only when there is no SignaturePolicyIdentifier. Otherwise a policy object is returned
     * even if some or all of its fields are null, each field taken from its first match, and
     * checkSignaturePolicy treats a null identifier as no policy.
     */
    public XmlSignaturePolicy getSignaturePolicy() {
        String policyId = null; // Global policy identifier
        // Description for the signature policy
        String policyDescription = null;
        // URI for the signature policy file
        String policyURI = null;
        // Hash algorithm for the signature policy file
        String policyHashAlgorithm = null;
        // Hash data for the signature policy file
        byte[] policyHash = null;

        // Check for the signature policy identifier element
        String xPath = "./ds:Object/xades:QualifyingProperties/xades:SignedProperties/xades:"
                + "SignedSignatureProperties/xades:SignaturePolicyIdentifier";
        NodeList spiNodeList = XMLUtils.selectNodes(signatureNode, xPath, XMLUtils.getDefaultNamespaceContext());
        if (spiNodeList != null && spiNodeList.getLength() >= 1) {
            Element signaturePolicyIdentifierElement = (Element) spiNodeList.item(0);
            // Parse data from the signature policy identifier element

            // [Identifer]policyId
            NodeList identifierNodeList = XMLUtils.selectNodes(signaturePolicyIdentifierElement,
                    "./xades:SignaturePolicyId/xades:SigPolicyId/xades:Identifier",
                    XMLUtils.getDefaultNamespaceContext());
            if (identifierNodeList != null && identifierNodeList.getLength() > 0) {
                policyId = identifierNodeList.item(0).getTextContent();
            }

            // [Description]policyDescription
            NodeList descriptionNodeList = XMLUtils.selectNodes(signaturePolicyIdentifierElement,
                    "./xades:SignaturePolicyId/xades:SigPolicyId/xades:Description",
                    XMLUtils.getDefaultNamespaceContext());
            if (descriptionNodeList != null && descriptionNodeList.getLength() > 0) {
                policyDescription = descriptionNodeList.item(0).getTextContent();
            }

            // [Hash Method URI]HashAlgorithm
            NodeList digestMethodNodeList = XMLUtils.selectNodes(signaturePolicyIdentifierElement,
                    "./xades:SignaturePolicyId/xades:SigPolicyHash/ds:DigestMethod",
                    XMLUtils.getDefaultNamespaceContext());
            if (digestMethodNodeList != null && digestMethodNodeList.getLength() > 0) {
                policyHashAlgorithm = ((Element) digestMethodNodeList.item(0)).getAttribute("Algorithm");
            }

            // [Hash Value]Hash
            NodeList digestValueNodeList = XMLUtils.selectNodes(signaturePolicyIdentifierElement,
                    "./xades:SignaturePolicyId/xades:SigPolicyHash/ds:DigestValue",
                    XMLUtils.getDefaultNamespaceContext());
            if (digestValueNodeList != null && digestValueNodeList.getLength() > 0) {
                policyHash = Utilities.base64Decode(
                        digestValueNodeList.item(0).getTextContent());
            }

            // [Spurl]PolicyUri
            NodeList spUriNodeList = XMLUtils.selectNodes(signaturePolicyIdentifierElement,
                    "./xades:SignaturePolicyId/xades:SigPolicyQualifiers/xades:SigPolicyQualifier/xades:SPURI",
                    XMLUtils.getDefaultNamespaceContext());
            if (spUriNodeList != null && spUriNodeList.getLength() > 0) {
                policyURI = spUriNodeList.item(0).getTextContent();
            }
            // Return signature policy...
            return new XmlSignaturePolicy(policyId, policyHashAlgorithm, policyHash, policyURI, policyDescription);
        } else {
            return null;
        }
    }

    /**
     * Expects an existing ds:Object/xades:QualifyingProperties under the Signature. Missing
     * UnsignedProperties and UnsignedSignatureProperties are created before signing. Exceptions
     * propagate to the caller, unlike in addTimestamp.
     */
    public boolean addCounterSignature(XMLSignerParameters xsp) throws Exception {
        // QualifyingProperties alanı alınıyor...
        NodeList qualifyingPropertiesNodeList = XMLUtils.selectNodes(signatureNode,
                "./ds:Object/xades:QualifyingProperties", XMLUtils.getDefaultNamespaceContext());
        // QualifyingProperties gereklidir. Çünkü UnsignedProperties alanı içerisinde gereklidir...
        Node qualifyingPropertiesNode = qualifyingPropertiesNodeList.item(0);

        Node unsignedPropertiesNode = null;

        NodeList unsignedPropertiesNodeList = XMLUtils.selectNodes(qualifyingPropertiesNode,
                "./xades:UnsignedProperties", XMLUtils.getDefaultNamespaceContext());
        // UnsignedProperties yoksa oluşturuluyor...
        if (unsignedPropertiesNodeList == null || unsignedPropertiesNodeList.getLength() < 1) {
            unsignedPropertiesNode = XMLUtils.createNode(xmlDocument, qualifyingPropertiesNode,
                    "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
        } else {
            unsignedPropertiesNode = unsignedPropertiesNodeList.item(0);
        }
        // UnsignedSignatureProperties aslında (seri imza, zaman damgası) gibi verilere sahip olur...
        NodeList unsignedSignaturePropertiesNodeList = XMLUtils.selectNodes(unsignedPropertiesNode,
                "./xades:UnsignedSignatureProperties", XMLUtils.getDefaultNamespaceContext());

        if (unsignedSignaturePropertiesNodeList == null || unsignedSignaturePropertiesNodeList.getLength() < 1) {
            // normalizeDocument runs only when UnsignedSignatureProperties had to be created.
            XMLUtils.createNode(xmlDocument, unsignedPropertiesNode,
                    "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
            // Dökümanı düzeltiyoruz...
            xmlDocument.normalizeDocument();
        }

        // İmza açıklaması...
        xsp.setSignatureDescription(4);
        // Hangi imzaya imza atıldığı bilgisi...
        xsp.setParentSignatureId(((Element) signatureNode).getAttribute("Id"));
        // Seri imza atılıyor...
        XMLSigner newSigner = new XMLSigner();
        // The signer gets this same Document, linked to this signature through the parent Id, so
        // the counter-signature is written into the caller's tree.
        newSigner.setXMLDocument(xmlDocument);
        return newSigner.signXML(xsp);
    }

    /**
     * Only CounterSignature/ds:Signature elements directly under this signature's
     * UnsignedSignatureProperties are returned; deeper ones are reached through the returned
     * objects. The result is null when there are none, never an empty list.
     */
    public List<XMLSignatureObject> getCounterSignatures() {
        // Yeni liste için nesne oluşturuluyor...
        List<XMLSignatureObject> counterSignatures = new ArrayList<XMLSignatureObject>();

        String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/"
                + "xades:CounterSignature/ds:Signature";
        NodeList signatureNodeList = XMLUtils.selectNodes(signatureNode, xPath, XMLUtils.getDefaultNamespaceContext());
        if (signatureNodeList != null && signatureNodeList.getLength() >= 1) {
            // Seri imzaları tara...
            int len = signatureNodeList.getLength();
            for (int i = 0; i < len; i++) {
                // Each object wraps the shared document and the nested Signature node, but keeps
                // its own messages and caches apart from this object.
                XMLSignatureObject thisSignatureObject = new XMLSignatureObject(xmlDocument, signatureNodeList.item(i));
                // Listeye ekle...
                counterSignatures.add(thisSignatureObject);
            }
        } else {
            // Seri imza yok...
            return null;
        }
        return counterSignatures;
    }

    public String getSignatureId() {
        return signatureId;
    }
}
