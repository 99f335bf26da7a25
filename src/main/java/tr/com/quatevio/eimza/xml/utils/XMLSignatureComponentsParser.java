/*
 * Reads the pieces of a XAdES signature out of the DOM element passed in, whose ds:Object and
 * ds:KeyInfo children every XPath here starts from. It finds certificate and revocation
 * references, encapsulated certificate, CRL and OCSP values, and the various time-stamp
 * containers. Each public method builds its own XPath, runs it through XMLUtils.selectNodes with
 * the default namespace context, then reports presence, returns a count or the raw nodes, or
 * base64-decodes element text into Sil, Sertifika, OCSPResponse, TimeStampToken or reference proxy
 * objects. The only shared state is islemMesaj, the Bilgi that methods append messages to and that
 * most getters call temizle on first. Read it through bilgiAl right after the call whose messages
 * you want. Exceptions are caught, printed and turned into null, false or -1 instead of reaching
 * the caller.
 */
package tr.com.quatevio.eimza.xml.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.utils.proxy.XMLCRLReferenceProxy;
import tr.com.quatevio.eimza.xml.utils.proxy.XMLCertificateReferenceProxy;
import tr.com.quatevio.eimza.xml.utils.proxy.XMLOCSPReferenceProxy;
import tr.com.quatevio.eimza.xml.validators.timestamp.XMLTimeStampProxy;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * XAdES imza elemanı içerisindeki parçaları (sertifika ve iptal referansları, sertifika, SİL ve OCSP değerleri,
 * zaman damgaları) ayrıştırır. İşlem sırasında oluşan mesajlar bilgiAl() ile alınabilen Bilgi nesnesinde tutulur.
 */
public class XMLSignatureComponentsParser {

    /**
     * Message holder shared by every method of this instance. Getters call temizle on it before
     * parsing, but most do* checks only append to it, so their messages pile onto whatever the
     * previous call left. A later call on the same instance changes what bilgiAl returns.
     */
    private Bilgi islemMesaj = new Bilgi();

    /**
     * Holds no configuration; the namespace context is fetched from XMLUtils on each call, so one
     * instance can parse any number of signature nodes in turn.
     */
    public XMLSignatureComponentsParser() {
    }

    /**
     * Presence check only: true when at least one OCSPRef sits under
     * CompleteRevocationRefs/OCSPRefs. It does not call temizle, so its found or not-found message
     * is added after earlier ones. A thrown exception gives false, the same result as absence;
     * only the message tells the two cases apart.
     */
    public boolean doOCSPReferencesExist(Node xmlSignatureNode) {
        try {
            // Unsigned properties path: the references live under
            // UnsignedSignatureProperties/CompleteRevocationRefs, not in the signed part, so they
            // can be added after signing.
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs/xades:OCSPRefs/xades:OCSPRef";
            NodeList ocspRefNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            // A null result and an empty list are treated alike, so the method does not depend on
            // which one selectNodes gives for no match.
            if ((ocspRefNodeList == null) || (ocspRefNodeList.getLength() < 1)) {
                islemMesaj.bilgiEkle("[x] OSCPRef alanı bulunamadı!");
                return false;
            }
            // The message carries the match count, for example "2 adet OCSPRef alanı bulundu."
            // when two OCSPRef elements exist.
            islemMesaj.bilgiEkle(ocspRefNodeList.getLength() + " adet OCSPRef alanı bulundu.");
            return true;
        }
        catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] OCSP referansları ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Same shape as the OCSP reference check but for CRLRef under CompleteRevocationRefs/CRLRefs.
     * It returns true for one or more matches and false for none or on any exception, and appends
     * without calling temizle.
     */
    public boolean doCRLReferencesExist(Node xmlSignatureNode) {
        try {
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs/xades:CRLRefs/xades:CRLRef";
            NodeList crlRefNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((crlRefNodeList == null) || (crlRefNodeList.getLength() < 1)) {
                islemMesaj.bilgiEkle("[x] CRLRef alanı bulunamadı!");
                return false;
            }
            islemMesaj.bilgiEkle(crlRefNodeList.getLength() + " adet CRLRef alanı bulundu.");
            return true;
        }
        catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] SİL referansları ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Checks for EncapsulatedOCSPValue under RevocationValues. With forTimeStamp set, the query
     * also covers the copy kept inside xades141:TimeStampValidationData. True means the combined
     * set holds at least one element.
     */
    public boolean doOCSPValuesExist(Node xmlSignatureNode, boolean forTimeStamp) {
        try {
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RevocationValues/xades:OCSPValues/xades:EncapsulatedOCSPValue";
            if (forTimeStamp) {
                // The XPath union operator joins both locations into one node-set. For example,
                // two values in RevocationValues plus one in TimeStampValidationData gives a
                // length of 3, so a match in either place is enough for true.
                xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData/xades:RevocationValues/xades:OCSPValues/xades:EncapsulatedOCSPValue";
            }
            NodeList ocspNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((ocspNodeList == null) || (ocspNodeList.getLength() < 1)) {
                islemMesaj.bilgiEkle("[x] EncapsulatedOCSPValue alanı bulunamadı");
                return false;
            }
            islemMesaj.bilgiEkle(ocspNodeList.getLength() + " adet EncapsulatedOCSPValue alanı bulundu");
            return true;
        }
        catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] OCSP değerleri ayrıştırılırken hata alındı");
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Same query as doOCSPValuesExist but for EncapsulatedCRLValue. Unlike its siblings it adds no
     * message to islemMesaj on any path, so bilgiAl shows nothing from this call.
     */
    public boolean doCRLValuesExist(Node xmlSignatureNode, boolean forTimeStamp) {
        try {
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RevocationValues/xades:CRLValues/xades:EncapsulatedCRLValue";
            if (forTimeStamp) {
                // As in the OCSP variant, the union widens the search to the time-stamp validation
                // data only when forTimeStamp is true; otherwise only the signature's own
                // RevocationValues are searched.
                xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData/xades:RevocationValues/xades:CRLValues/xades:EncapsulatedCRLValue";
            }
            NodeList crlNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((crlNodeList == null) || (crlNodeList.getLength() < 1)) {
                return false;
            }
            return true;
        }
        catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes every EncapsulatedCRLValue into a Sil, in node-list order. The search also covers
     * TimeStampValidationData when forTimeStamp is true. Returns null when nothing matches or when
     * any element fails to decode; a failure part-way discards the whole list rather than
     * returning the ones already built.
     */
    public Sil[] GetCRLValues(Node xmlSignatureNode, boolean forTimeStamp) {
        // temizle runs first so the messages left in islemMesaj after this call come from this
        // parse.
        this.islemMesaj.temizle();

        List<Sil> silList = new ArrayList<Sil>();
        try {
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RevocationValues/xades:CRLValues/xades:EncapsulatedCRLValue";
            if (forTimeStamp) {
                xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData/xades:RevocationValues/xades:CRLValues/xades:EncapsulatedCRLValue";
            }
            NodeList crlNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            // No match gives null, not an empty array; callers must null-check before reading
            // length.
            if ((crlNodeList == null) || (crlNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] EncapsulatedCRLValue alanı bulunamadı");
                return null;
            }
            this.islemMesaj.bilgiEkle(crlNodeList.getLength() + " adet EncapsulatedCRLValue alanı bulundu");
            // Each element's text content is taken as base64 DER for one CRL. Whitespace handling
            // inside the text is left to Utilities.base64Decode.
            for (int i = 0; i < crlNodeList.getLength(); i++) {
                // xml üzerindeki degerleri çek ilgili nesnelere aktar
                Element crlElement = (Element) crlNodeList.item(i);
                String b64Crl = crlElement.getTextContent();
                // If base64Decode or the Sil constructor throws, control jumps to the catch below
                // and the whole call returns null.
                Sil sil = new Sil(Utilities.base64Decode(b64Crl));
                silList.add(sil);
            }
            // dizinin dönüşünü gerçekleştir
            return silList.toArray(new Sil[silList.size()]);
        }
        catch (Exception exp) {
            // Any failure in the XPath query, the cast to Element or CRL decoding lands here. The
            // message is logged, the stack trace printed and null returned.
            this.islemMesaj.bilgiEkle("[x] SİL değerleri ayrıştırılırken hata oluştur");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the raw decoded CRL bytes found only inside xades141:TimeStampValidationData,
     * without parsing them into Sil objects. No match gives an empty array, but an exception gives
     * null, so callers must handle both.
     */
    public byte[][] GetCRLBytesFromTSValidationData(Node xmlSignatureNode) {
        this.islemMesaj.temizle();
        List<byte[]> silList = new ArrayList<byte[]>();
        try {
            // Unlike GetCRLValues, this path has no forTimeStamp switch and no union: it reads the
            // time-stamp validation data alone.
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData/xades:RevocationValues/xades:CRLValues/xades:EncapsulatedCRLValue";
            NodeList crlNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((crlNodeList == null) || (crlNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] EncapsulatedCRLValue alanı bulunamadı");
                // new byte[0][0] is an outer array of length zero, so a caller can loop over it
                // without a null check when the element is absent.
                return new byte[0][0];
            }
            this.islemMesaj.bilgiEkle(crlNodeList.getLength() + " adet EncapsulatedCRLValue alanı bulundu");
            for (int i = 0; i < crlNodeList.getLength(); i++) {
                Element crlElement = (Element) crlNodeList.item(i);
                String b64Crl = crlElement.getTextContent();
                // Bytes are stored undecoded beyond base64; interpreting them as CRLs is left to
                // the caller.
                silList.add(Utilities.base64Decode(b64Crl));
            }
            // The array passed to toArray already has the list's length, so toArray fills it in
            // place; the inner one-byte arrays it was created with are replaced by the list
            // entries. With two CRLs the result has length 2, each entry holding the full decoded
            // bytes.
            return silList.toArray(new byte[silList.size()][1]);
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] SİL değerleri ayrıştırılırken hata oluştur");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one XMLCRLReferenceProxy per CRLRef from its DigestAlgAndValue and CRLIdentifier
     * children. Any missing required child in any reference makes the whole call return null with
     * a message naming that element, so a partial result is never returned.
     */
    public XMLCRLReferenceProxy[] GetCRLReferences(Node xmlSignatureNode) {
        this.islemMesaj.temizle();
        List<XMLCRLReferenceProxy> crlReferenceList = new ArrayList<XMLCRLReferenceProxy>();
        try {
            XMLCRLReferenceProxy thisCrlRef;
            // Fetched once and reused for the outer query and every nested child query in the
            // loop.
            NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs/xades:CRLRefs/xades:CRLRef";
            // The path points into CompleteRevocationRefs/CRLRefs under the unsigned signature
            // properties.
            NodeList crlRefNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath, nsContext);
            if ((crlRefNodeList == null) || (crlRefNodeList.getLength() < 1)) {
                islemMesaj.bilgiEkle("[x] CRLRef alanı bulunamadı");
                return null;
            }
            islemMesaj.bilgiEkle(
                    crlRefNodeList.getLength() + " adet CRLRef alanı bulundu.");
            // References are processed in node-list order and the result array keeps that order,
            // so index i of the result matches the i-th CRLRef.
            for (int i = 0; i < crlRefNodeList.getLength(); i++) {
                // A fresh proxy for each CRLRef; setters below fill it step by step and it is only
                // added to the list once every required field has been found.
                thisCrlRef = new XMLCRLReferenceProxy();
                Node crlRefNode = crlRefNodeList.item(i);

                // Child queries use a relative "./" path from the current CRLRef, so they only see
                // that reference's own children and never a neighbour's.
                NodeList digestAlgAndValueNodeList = XMLUtils.selectNodes(crlRefNode, "./xades:DigestAlgAndValue",
                        nsContext);
                if ((digestAlgAndValueNodeList == null) || (digestAlgAndValueNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] DigestAlgAndValue alanı bulunamadı!");
                    return null;
                }
                // Only the first DigestAlgAndValue is read if several are present; the same
                // first-match rule applies to every child element in this method.
                Node digestAlgAndValueNode = digestAlgAndValueNodeList.item(0);
                NodeList digestMethodNodeList = XMLUtils.selectNodes(digestAlgAndValueNode,
                        "./ds:DigestMethod",
                        nsContext);
                if ((digestMethodNodeList == null) || (digestMethodNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] DigestMethod alanı bulunamadı!");
                    return null;
                }
                Node digestMethodNode = digestMethodNodeList.item(0);
                Element digestMethodElement = (Element) digestMethodNode;
                // The digest algorithm is taken from the Algorithm attribute, not the element
                // text. getAttribute gives an empty string when the attribute is absent, which is
                // stored as is.
                String digestAlgorithmString = digestMethodElement.getAttribute("Algorithm");
                thisCrlRef.setDigestAlgorithm(digestAlgorithmString);
                NodeList digestValueNodeList = XMLUtils.selectNodes(digestAlgAndValueNode, "./ds:DigestValue",
                        nsContext);
                if ((digestValueNodeList == null) || (digestValueNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] DigestValue alanı bulunamadı!");
                    return null;
                }
                Node digestValueNode = digestValueNodeList.item(0);
                Element digestValueElement = (Element) digestValueNode;
                // The digest value is kept as the element's text, still base64; it is not decoded
                // here.
                String digestValueString = digestValueElement.getTextContent();
                thisCrlRef.setDigestValue(digestValueString);

                // CRLIdentifier is searched for under the CRLRef itself, as a sibling of
                // DigestAlgAndValue, and it must exist, otherwise the method returns null.
                NodeList crlIdentifierNodeList = XMLUtils.selectNodes(crlRefNode,
                        "./xades:CRLIdentifier",
                        nsContext);
                if ((crlIdentifierNodeList == null) || (crlIdentifierNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] CRLIdentifier alanı bulunamadı!");
                    return null;
                }
                Node crlIdentifierNode = crlIdentifierNodeList.item(0);
                NodeList issuerNodeList = XMLUtils.selectNodes(crlIdentifierNode,
                        "./xades:Issuer",
                        nsContext);
                if ((issuerNodeList == null) || (issuerNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] Issuer alanı bulunamadı!");
                    return null;
                }
                Node issuerNode = issuerNodeList.item(0);
                Element issuerNodeElement = (Element) issuerNode;
                String issuerString = issuerNodeElement.getTextContent();
                thisCrlRef.setIssuer(issuerString);

                // IssueTime, like Issuer and Number, is looked up under CRLIdentifier rather than
                // directly under CRLRef.
                NodeList issueTimeNodeList = XMLUtils.selectNodes(crlIdentifierNode,
                        "./xades:IssueTime",
                        nsContext);
                if ((issueTimeNodeList == null) || (issueTimeNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] IssueTime alanı bulunamadı!");
                    return null;
                }
                Node issueTimeNode = issueTimeNodeList.item(0);
                Element issueTimeElement = (Element) issueTimeNode;
                String issueTimeString = issueTimeElement.getTextContent();
                // The text is turned into a Date by XMLUtils.parseDate; a parse failure that
                // throws falls into the catch and gives null for the whole call.
                Date issueTimeDate = XMLUtils.parseDate(issueTimeString);
                thisCrlRef.setIssueTime(issueTimeDate);

                // Number is required here: its absence returns null even if every earlier field
                // was found.
                NodeList numberNodeList = XMLUtils.selectNodes(crlIdentifierNode,
                        "./xades:Number",
                        nsContext);
                if ((numberNodeList == null) || (numberNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] Number alanı bulunamadı!");
                    return null;
                }
                Node numberNode = numberNodeList.item(0);
                Element numberElement = (Element) numberNode;
                String numberString = numberElement.getTextContent();
                thisCrlRef.setNumber(numberString);

                // Reached only after all six fields are set, so every proxy in the list has digest
                // algorithm, digest value, issuer, issue time and number filled from the XML.
                crlReferenceList.add(thisCrlRef);
            }
            // An array sized to the list; with three complete CRLRef elements it has length 3.
            return crlReferenceList.toArray(new XMLCRLReferenceProxy[crlReferenceList.size()]);
        }
        catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] CRL referansları ayrıştırılırken hata Oluştu!");
            exp.printStackTrace();
            // Exceptions from any child query, cast or date parse end here and give null, the same
            // value as a missing element; the message in islemMesaj tells which case occurred.
            return null;
        }
    }

    /**
     * Decodes every EncapsulatedOCSPValue into an OCSPResponse, in node-list order. With
     * forTimeStamp the values inside TimeStampValidationData are included too. No match or any
     * decode failure gives null.
     */
    public OCSPResponse[] GetOCSPValues(Node xmlSignatureNode, boolean forTimeStamp) {
        this.islemMesaj.temizle();
        List<OCSPResponse> ocspResponseList = new ArrayList<OCSPResponse>();
        try {
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RevocationValues/xades:OCSPValues/xades:EncapsulatedOCSPValue";
            if (forTimeStamp) {
                // Union of the signature's own revocation values and those kept for time-stamp
                // validation, chosen only when forTimeStamp is true.
                xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData/xades:RevocationValues/xades:OCSPValues/xades:EncapsulatedOCSPValue";
            }
            NodeList ocspNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((ocspNodeList == null) || (ocspNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] EncapsulatedOCSPValue alanı bulunamadı");
                return null;
            }
            this.islemMesaj.bilgiEkle(ocspNodeList.getLength() + " adet EncapsulatedOCSPValue alanı bulundu");
            for (int i = 0; i < ocspNodeList.getLength(); i++) {
                Element ocspElement = (Element) ocspNodeList.item(i);
                String b64Ocsp = ocspElement.getTextContent();
                // Each element's text is decoded from base64 and handed to the OCSPResponse
                // constructor; if that constructor throws, all results are dropped and null is
                // returned.
                OCSPResponse ocspResp = new OCSPResponse(Utilities.base64Decode(b64Ocsp));
                ocspResponseList.add(ocspResp);
            }
            // The result has one OCSPResponse for each matched element; for example, one value in
            // each location with forTimeStamp set gives length 2.
            return ocspResponseList.toArray(new OCSPResponse[ocspResponseList.size()]);
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] OCSP değerleri alınırken hata Oluştu");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Raw-byte counterpart of GetOCSPValues for the TimeStampValidationData location only. It
     * returns an empty array when nothing is there and null when an exception occurs.
     */
    public byte[][] GetOCSPBytesFromTSValidationData(Node xmlSignatureNode) {
        this.islemMesaj.temizle();
        List<byte[]> ocspResponseList = new ArrayList<byte[]>();
        try {
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData/xades:RevocationValues/xades:OCSPValues/xades:EncapsulatedOCSPValue";
            NodeList ocspNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((ocspNodeList == null) || (ocspNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] EncapsulatedOCSPValue alanı bulunamadı");
                // Returning an empty outer array instead of null lets callers treat "no OCSP data
                // for the time stamp" as a normal case.
                return new byte[0][0];
            }
            this.islemMesaj.bilgiEkle(ocspNodeList.getLength() + " adet EncapsulatedOCSPValue alanı bulundu");
            for (int i = 0; i < ocspNodeList.getLength(); i++) {
                Element ocspElement = (Element) ocspNodeList.item(i);
                String b64Ocsp = ocspElement.getTextContent();
                ocspResponseList.add(Utilities.base64Decode(b64Ocsp));
            }
            // The passed array already has the right length, so toArray fills it with the decoded
            // byte arrays in node-list order.
            return ocspResponseList.toArray(new byte[ocspResponseList.size()][]);
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] OCSP değerleri alınırken hata Oluştu");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one XMLOCSPReferenceProxy per OCSPRef from DigestAlgAndValue and OCSPIdentifier. Any
     * missing required child, or a ResponderID with neither ByName nor ByKey, makes the whole call
     * return null.
     */
    public XMLOCSPReferenceProxy[] GetOCSPReferences(Node xmlSignatureNode) {
        this.islemMesaj.temizle();
        List<XMLOCSPReferenceProxy> ocspRefs = new ArrayList<XMLOCSPReferenceProxy>();
        try {
            XMLOCSPReferenceProxy thisOcspRef;
            NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs/xades:OCSPRefs/xades:OCSPRef";
            // Reads from CompleteRevocationRefs/OCSPRefs under the unsigned signature properties,
            // the same container that doOCSPReferencesExist checks.
            NodeList ocspRefNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath, nsContext);
            if ((ocspRefNodeList == null) || (ocspRefNodeList.getLength() < 1)) {
                islemMesaj.bilgiEkle("[x] OCSPRef alanı bulunamadı");
                return null;
            }
            islemMesaj.bilgiEkle(
                    ocspRefNodeList.getLength() + " adet OCSPRef alanı bulundu.");
            // Order of the result follows the node list, so index i corresponds to the i-th
            // OCSPRef.
            for (int i = 0; i < ocspRefNodeList.getLength(); i++) {
                thisOcspRef = new XMLOCSPReferenceProxy();
                Node ocspRefNode = ocspRefNodeList.item(i);

                // Relative query from the current OCSPRef keeps each reference's digest separate
                // from the others.
                NodeList digestAlgAndValueNodeList = XMLUtils.selectNodes(ocspRefNode,
                        "./xades:DigestAlgAndValue",
                        nsContext);
                if ((digestAlgAndValueNodeList == null) || (digestAlgAndValueNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] DigestAlgAndValue alanı bulunamadı");
                    return null;
                }
                Node digestAlgAndValueNode = digestAlgAndValueNodeList.item(0);
                NodeList digestMethodNodeList = XMLUtils.selectNodes(digestAlgAndValueNode,
                        "./ds:DigestMethod",
                        nsContext);
                if ((digestMethodNodeList == null) || (digestMethodNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] DigestMethod alanı bulunamadı");
                    return null;
                }
                Node digestMethodNode = digestMethodNodeList.item(0);
                Element digestMethodElement = (Element) digestMethodNode;
                String digestAlgorithmString = digestMethodElement.getAttribute("Algorithm");
                thisOcspRef.setDigestAlgorithm(digestAlgorithmString);
                NodeList digestValueNodeList = XMLUtils.selectNodes(digestAlgAndValueNode,
                        "./ds:DigestValue",
                        nsContext);
                if ((digestValueNodeList == null) || (digestValueNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] DigestValue alanı bulunamadı");
                    return null;
                }
                Node digestValueNode = digestValueNodeList.item(0);
                Element digestValueElement = (Element) digestValueNode;
                String digestValueString = digestValueElement.getTextContent();
                thisOcspRef.setDigestValue(digestValueString);

                // OCSPIdentifier holds the responder and production time; it is a required child
                // of OCSPRef here.
                NodeList ocspIdentifierNodeList = XMLUtils.selectNodes(ocspRefNode,
                        "./xades:OCSPIdentifier",
                        nsContext);
                if ((ocspIdentifierNodeList == null) || (ocspIdentifierNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] OCSPIdentifier alanı bulunamadı");
                    return null;
                }
                Node ocspIdentifierNode = ocspIdentifierNodeList.item(0);
                // ResponderID must exist under OCSPIdentifier before the ByName or ByKey branch is
                // tried.
                NodeList responderIDNodeList = XMLUtils.selectNodes(ocspIdentifierNode,
                        "./xades:ResponderID",
                        nsContext);
                if ((responderIDNodeList == null) || (responderIDNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] ResponderID alanı bulunamadı");
                    return null;
                }
                Node responderIDNode = responderIDNodeList.item(0);
                // ByName is checked first, so when both ByName and ByKey are present only ByName
                // is stored and ByKey is ignored.
                if (XMLUtils.nodeExists(responderIDNode, "./xades:ByName", nsContext)) {
                    Node byNameNode = XMLUtils.selectNodes(responderIDNode,
                            "./xades:ByName",
                            nsContext)
                            .item(0);
                    Element byNameElement = (Element) byNameNode;
                    String byNameString = byNameElement.getTextContent();
                    thisOcspRef.setByName(byNameString);
                }
                else if (XMLUtils.nodeExists(responderIDNode, "./xades:ByKey", nsContext)) {
                    // Reached only when ByName is absent; the ByKey text is stored as is, without
                    // base64 decoding.
                    Node byKeyNode = XMLUtils.selectNodes(responderIDNode,
                            "./xades:ByKey",
                            nsContext)
                            .item(0);
                    Element byKeyElement = (Element) byKeyNode;
                    String byKeyString = byKeyElement.getTextContent();
                    thisOcspRef.setByKey(byKeyString);
                }
                else {
                    // A ResponderID with neither child fails the whole call, not just this
                    // reference.
                    islemMesaj.bilgiEkle("[x] ByKey veya ByName Alanları bulunamadı");
                    return null;
                }

                // ProducedAt is read from OCSPIdentifier, after the responder identity has been
                // resolved.
                NodeList producedAtNodeList = XMLUtils.selectNodes(ocspIdentifierNode,
                        "./xades:ProducedAt",
                        nsContext);
                if ((producedAtNodeList == null) || (producedAtNodeList.getLength() < 1)) {
                    islemMesaj.bilgiEkle("[x] ProducedAt alanı bulunamadı");
                    return null;
                }
                Node producedAtNode = producedAtNodeList.item(0);
                Element producedAtElement = (Element) producedAtNode;
                String producedAtString = producedAtElement.getTextContent();
                // The date text goes through XMLUtils.parseDate; a parse exception is caught below
                // and the method returns null.
                Date producedAtDate = XMLUtils.parseDate(producedAtString);
                thisOcspRef.setProducedAt(producedAtDate);
                // Added only after the digest, responder and production time are set, so each
                // proxy in the list carries all of them.
                ocspRefs.add(thisOcspRef);
            }
            return ocspRefs.toArray(new XMLOCSPReferenceProxy[ocspRefs.size()]);
        }
        catch (Exception exp) {
            islemMesaj.bilgiEkle("[x] OCSP referansları alınırken hata Oluştu");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the first Cert under SignedSignatureProperties/SigningCertificate and turns it into a
     * proxy through GetCertificateReferenceFromNode. A second or later Cert under
     * SigningCertificate is not read.
     */
    public XMLCertificateReferenceProxy GetSigningCertificateReference(Node xmlSignatureNode) {
        this.islemMesaj.temizle();
        try {
            NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
            // Unlike the reference lists, this path lies in SignedProperties, so the certificate
            // reference is covered by the signature itself.
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:SignedProperties/xades:SignedSignatureProperties/xades:SigningCertificate/xades:Cert";
            NodeList certNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath, nsContext);
            if ((certNodeList == null) || (certNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] Cert alanı bulunamadı");
                return null;
            }
            // The helper may return null when a child element is missing; that null is passed
            // straight to the caller, with the helper's message already in islemMesaj.
            return GetCertificateReferenceFromNode(certNodeList.item(0));
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] imzalama sertifikası Referansı ayrıştırılırken hata Oluştu");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Shared by GetSigningCertificateReference and GetCertificateReferences to turn one xades:Cert
     * element into a proxy. It reads CertDigest (DigestMethod attribute, DigestValue text) and
     * IssuerSerial (X509IssuerName, X509SerialNumber). The helper has no try block: a missing
     * child gives null with a message, while a thrown exception reaches the caller's catch.
     */
    private XMLCertificateReferenceProxy GetCertificateReferenceFromNode(Node thisCertNode) {
        // Fetched again here rather than passed in, so the helper does not depend on which caller
        // invoked it.
        NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
        XMLCertificateReferenceProxy thisCertRefProx = new XMLCertificateReferenceProxy();
        {
            // The CertDigest block must succeed before IssuerSerial is looked at; an absent
            // CertDigest returns null without checking the rest.
            NodeList certDigestNodeList = XMLUtils.selectNodes(thisCertNode,
                    "./xades:CertDigest",
                    nsContext);
            if ((certDigestNodeList == null) || (certDigestNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] CertDigest alanı bulunamadı");
                return null;
            }
            // Only the first CertDigest is used; DigestMethod and DigestValue are both searched
            // relative to it.
            Node certDigestNode = certDigestNodeList.item(0);
            {
                NodeList digestMethodNodeList = XMLUtils.selectNodes(certDigestNode,
                        "./ds:DigestMethod",
                        nsContext);
                if ((digestMethodNodeList == null) || (digestMethodNodeList.getLength() < 1)) {
                    this.islemMesaj.bilgiEkle("[x] DigestMethod alanı bulunamadı");
                    return null;
                }
                Node digestMethodNode = digestMethodNodeList.item(0);
                Element digestMethodElement = (Element) digestMethodNode;
                // The Algorithm attribute gives the digest method URI; when the attribute is
                // missing, getAttribute yields an empty string and that is stored.
                String digestMethodString = digestMethodElement.getAttribute("Algorithm");
                thisCertRefProx.setDigestMethod(digestMethodString);
            }
            {
                NodeList digestValueNodeList = XMLUtils.selectNodes(certDigestNode,
                        "./ds:DigestValue",
                        nsContext);
                if ((digestValueNodeList == null) || (digestValueNodeList.getLength() < 1)) {
                    this.islemMesaj.bilgiEkle("[x] DigestValue alanı bulunamadı");
                    return null;
                }
                Node digestValueNode = digestValueNodeList.item(0);
                Element digestValueElement = (Element) digestValueNode;
                String digestValueString = digestValueElement.getTextContent();
                thisCertRefProx.setDigestValue(digestValueString);
            }
        }
        {
            // IssuerSerial is a sibling of CertDigest under the same Cert, so the query starts
            // again from thisCertNode.
            NodeList issuerSerialNodeList = XMLUtils.selectNodes(thisCertNode,
                    "./xades:IssuerSerial",
                    nsContext);
            if ((issuerSerialNodeList == null) || (issuerSerialNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] IssuerSerial alanı bulunamadı");
                return null;
            }
            Node issuerSerialNode = issuerSerialNodeList.item(0);
            {
                // The issuer name and serial number use the ds prefix, while their IssuerSerial
                // parent uses xades; both prefixes must resolve in the namespace context.
                NodeList x509IssuerNameNodeList = XMLUtils.selectNodes(issuerSerialNode,
                        "./ds:X509IssuerName",
                        nsContext);
                if ((x509IssuerNameNodeList == null) || (x509IssuerNameNodeList.getLength() < 1)) {
                    this.islemMesaj.bilgiEkle("[x] X509IssuerName alanı bulunamadı");
                    return null;
                }
                Node x509IssuerNameNode = x509IssuerNameNodeList.item(0);
                Element x509IssuerNameElement = (Element) x509IssuerNameNode;
                String x509IssuerNameString = x509IssuerNameElement.getTextContent();
                thisCertRefProx.setX509IssuerName(x509IssuerNameString);
            }
            {
                // The serial number is stored as text, so arbitrarily large serials stay exact; no
                // numeric parsing happens here.
                NodeList x509SerialNumberNodeList = XMLUtils.selectNodes(issuerSerialNode,
                        "./ds:X509SerialNumber",
                        nsContext);
                if ((x509SerialNumberNodeList == null) || (x509SerialNumberNodeList.getLength() < 1)) {
                    this.islemMesaj.bilgiEkle("[x] X509SerialNumber alanı bulunamadı");
                    return null;
                }
                Node x509SerialNumberNode = x509SerialNumberNodeList.item(0);
                Element x509SerialNumberElement = (Element) x509SerialNumberNode;
                String x509SerialNumberString = x509SerialNumberElement.getTextContent();
                thisCertRefProx.setX509SerialNumber(x509SerialNumberString);
            }
        }

        // Reached only when all four values were found; the proxy then holds digest method, digest
        // value, issuer name and serial number.
        return thisCertRefProx;
    }

    /**
     * Converts every Cert under CompleteCertificateRefs/CertRefs into a proxy, keeping node-list
     * order. No Cert at all gives null. If the helper returns null for one Cert, that null is
     * placed at its index in the result.
     */
    public XMLCertificateReferenceProxy[] GetCertificateReferences(Node xmlSignatureNode) {
        this.islemMesaj.temizle();
        List<XMLCertificateReferenceProxy> certRefList = new ArrayList<XMLCertificateReferenceProxy>();
        try {
            NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs/xades:CertRefs/xades:Cert";
            NodeList certNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath, nsContext);
            if ((certNodeList == null) || (certNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] Cert alanı bulunamadı");
                return null;
            }
            this.islemMesaj.bilgiEkle(certNodeList.getLength() + " adet Cert alanı bulundu");
            for (int i = 0; i < certNodeList.getLength(); i++) {
                Node thisCertNode = certNodeList.item(i);
                // The helper appends its own not-found messages, so a missing child in one Cert
                // shows up in islemMesaj after the count message.
                XMLCertificateReferenceProxy thisCertRefProx = GetCertificateReferenceFromNode(thisCertNode);
                certRefList.add(thisCertRefProx);
            }
            // Length equals the number of Cert elements matched; for example three CertRefs/Cert
            // elements give an array of three entries.
            return certRefList.toArray(new XMLCertificateReferenceProxy[certRefList.size()]);
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] Sertifika referansları ayrıştırılırken hata Oluştu");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps GetSigningCertificateBytes in a Sertifika. The Sertifika constructor runs outside any
     * try block here, so if it throws on the decoded bytes the exception reaches the caller
     * instead of being turned into null.
     */
    public Sertifika GetSigningCertificate(Node xmlSignatureNode) {
        this.islemMesaj.temizle();
        // The byte getter calls temizle again, so the messages left afterwards are only those from
        // the byte lookup.
        byte[] certBytes = GetSigningCertificateBytes(xmlSignatureNode);
        // null from the byte getter, meaning missing element or an error, gives null here too.
        if (certBytes != null) {
            return new Sertifika(certBytes);
        }
        return null;
    }

    /**
     * Reads the signer certificate from KeyInfo/X509Data/X509Certificate rather than from the
     * XAdES properties. Only the first match is decoded and returned as raw bytes; null means
     * missing element or an exception.
     */
    public byte[] GetSigningCertificateBytes(Node xmlSignatureNode) {
        this.islemMesaj.temizle();
        try {
            NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
            // KeyInfo is a direct child of the signature element, so this path does not go through
            // ds:Object.
            String xPath = "./ds:KeyInfo/ds:X509Data/ds:X509Certificate";
            NodeList x509CertificateNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath, nsContext);

            if ((x509CertificateNodeList == null) || (x509CertificateNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] X509Certificate alanı bulunamadı");
                return null;
            }
            {
                // The logged count covers every X509Certificate under X509Data, even though only
                // the first is used below.
                this.islemMesaj.bilgiEkle(x509CertificateNodeList.getLength() +
                                          " adet EncapsulatedX509Certificate alanı bulundu");
                // Index 0 is taken as the signing certificate; any further certificates in the
                // same X509Data are ignored by this method.
                Element thisX509CertificateElement = (Element) x509CertificateNodeList.item(0);
                String thisX509CertificateB64String = thisX509CertificateElement.getTextContent();
                // Base64 text is decoded into DER bytes; a decoding exception is caught below and
                // gives null.
                return Utilities.base64Decode(thisX509CertificateB64String);
            }
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] imzalama sertifikası alanı ayrıştırılırken hata Oluştu");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes every EncapsulatedX509Certificate under CertificateValues into a Sertifika in
     * node-list order. No match gives null, and any failing element makes the whole result null.
     */
    public Sertifika[] GetCertificateValues(Node xmlSignatureNode) {
        this.islemMesaj.temizle();
        List<Sertifika> certList = new ArrayList<Sertifika>();
        try {
            NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
            // CertificateValues sits in the unsigned properties, beside RevocationValues; the
            // time-stamp copy is read by GetCertificateBytesFromTSValidationData instead.
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CertificateValues/xades:EncapsulatedX509Certificate";
            NodeList encapsulatedX509CertificateNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath, nsContext);
            if ((encapsulatedX509CertificateNodeList == null) ||
                    (encapsulatedX509CertificateNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] EncapsulatedX509Certificate alanı bulunamadı");
                return null;
            }
            this.islemMesaj.bilgiEkle(encapsulatedX509CertificateNodeList.getLength() +
                                      " adet EncapsulatedX509Certificate alanı bulundu");
            for (int i = 0; i < encapsulatedX509CertificateNodeList.getLength(); i++) {
                Node thisEncapsulatedX509CertificateNode = encapsulatedX509CertificateNodeList.item(i);
                Element thisEncapsulatedX509CertificateElement = (Element) thisEncapsulatedX509CertificateNode;
                String thisEncapsulatedX509CertificateB64String = thisEncapsulatedX509CertificateElement.
                        getTextContent();
                // Each certificate is decoded and parsed immediately; if base64 decoding or the
                // Sertifika constructor throws, the certificates already collected are discarded.
                certList.add(new Sertifika(Utilities.base64Decode(thisEncapsulatedX509CertificateB64String)));
            }
            return certList.toArray(new Sertifika[certList.size()]);
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] Sertifika değerleri ayrıştırılırken hata Oluştu");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Raw-byte variant that reads certificates only from
     * xades141:TimeStampValidationData/CertificateValues. An absent element gives an empty array
     * and an exception gives null.
     */
    public byte[][] GetCertificateBytesFromTSValidationData(Node xmlSignatureNode) {
        this.islemMesaj.temizle();
        List<byte[]> certList = new ArrayList<byte[]>();
        try {
            NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
            // The xades141 prefix is used for TimeStampValidationData while its CertificateValues
            // child keeps the xades prefix, so both namespaces must resolve.
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData/xades:CertificateValues/xades:EncapsulatedX509Certificate";
            NodeList encapsulatedX509CertificateNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath, nsContext);
            if ((encapsulatedX509CertificateNodeList == null) || (encapsulatedX509CertificateNodeList.getLength
                    () < 1)) {
                this.islemMesaj.bilgiEkle("[x] EncapsulatedX509Certificate alanı bulunamadı");
                // Empty outer array on absence lets callers loop without a null check.
                return new byte[0][0];
            }
            this.islemMesaj.bilgiEkle(encapsulatedX509CertificateNodeList.getLength() +
                                      " adet EncapsulatedX509Certificate alanı bulundu");
            for (int i = 0; i < encapsulatedX509CertificateNodeList.getLength(); i++) {
                Node thisEncapsulatedX509CertificateNode = encapsulatedX509CertificateNodeList.item(i);
                Element thisEncapsulatedX509CertificateElement = (Element) thisEncapsulatedX509CertificateNode;
                String thisEncapsulatedX509CertificateB64String = thisEncapsulatedX509CertificateElement.
                        getTextContent();
                certList.add(Utilities.base64Decode(thisEncapsulatedX509CertificateB64String));
            }
            // The passed array has the list's length, so toArray fills it and the placeholder
            // one-byte inner arrays are replaced; two certificates give a two-entry result.
            return certList.toArray(new byte[certList.size()][1]);
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] Sertifika değerleri ayrıştırılırken hata Oluştu");
            exp.printStackTrace();
            return null;
        }
    }

    //        İMZA TS DAMGASINI İÇEREN SAYILARI BELİRLEME ALANI
    public int GetNumberOfSignatureTimeStamps(Node xmlSignatureNode) {
        // Counts SignatureTimeStamp elements. Returns 0 when there are none and -1 when the query
        // throws, so a negative result means the count is unknown, not zero.
        try {
            // temizle runs inside the try here, so even the error path leaves only this call's
            // message.
            this.islemMesaj.temizle();
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp";
            NodeList signatureTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            // The "0 adet" message is logged without the [x] prefix, since having no time stamp is
            // reported as a count rather than as a failure.
            if ((signatureTSNodeList == null) || (signatureTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("0 adet SignatureTimeStamp alanı bulundu!");
                return 0;
            }
            this.islemMesaj.bilgiEkle(signatureTSNodeList.getLength() +
                                      " adet SignatureTimeStamp alanı bulundu.");
            return signatureTSNodeList.getLength();
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] imza Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            // -1 is the error value; callers comparing the result with 0 need to handle it
            // separately.
            return -1;
        }
    }

    /**
     * Same counting pattern for SigAndRefsTimeStamp: the match count, 0 when there are none, -1 on
     * an exception.
     */
    public int GetNumberOfSigAndRefsTimeStamps(Node xmlSignatureNode) {
        try {
            this.islemMesaj.temizle();
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SigAndRefsTimeStamp";
            NodeList sigAndRefsTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((sigAndRefsTSNodeList == null) || (sigAndRefsTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("0 adet SigAndRefsTimeStamp alanı bulundu!");
                return 0;
            }
            this.islemMesaj.bilgiEkle(sigAndRefsTSNodeList.getLength() +
                                      " adet SigAndRefsTimeStamp alanı bulundu.");
            return sigAndRefsTSNodeList.getLength();
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] imza ve Referanslar Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return -1;
        }
    }

    /**
     * Same counting pattern for RefsOnlyTimeStamp: the match count, 0 when there are none, -1 on
     * an exception.
     */
    public int GetNumberOfRefsOnlyTimeStamps(Node xmlSignatureNode) {
        try {
            this.islemMesaj.temizle();
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RefsOnlyTimeStamp";
            NodeList refsOnlyTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((refsOnlyTSNodeList == null) || (refsOnlyTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("0 adet RefsOnlyTimeStamp alanı bulundu!");
                return 0;
            }
            this.islemMesaj.bilgiEkle(refsOnlyTSNodeList.getLength() +
                                      " adet RefsOnlyTimeStamp alanı bulundu.");
            return refsOnlyTSNodeList.getLength();
        }
        catch (Exception exp) {
            this.islemMesaj.
                    bilgiEkle("[x] Sadece Referanslar Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return -1;
        }
    }

    /**
     * Counts archive time stamps, which live under the xades141 namespace rather than xades; the
     * result is the match count, 0 when there are none, -1 on error.
     */
    public int GetNumberOfArchiveTimeStamps(Node xmlSignatureNode) {
        try {
            this.islemMesaj.temizle();
            // The xades141 prefix must be bound in the default namespace context, otherwise the
            // query cannot match and, depending on XMLUtils, yields no nodes or an exception.
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:ArchiveTimeStamp";
            NodeList archiveTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((archiveTSNodeList == null) || (archiveTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("0 adet ArchiveTimeStamp alanı bulundu!");
                return 0;
            }
            this.islemMesaj.bilgiEkle(archiveTSNodeList.getLength() +
                                      " adet ArchiveTimeStamp alanı bulundu.");
            return archiveTSNodeList.getLength();
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] arşiv Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return -1;
        }
    }

    /**
     * Presence check for SignatureTimeStamp with the same path as the counter, but without
     * temizle, so its message is appended to the earlier ones. An exception yields false, the same
     * value as absence.
     */
    public boolean doSignatureStampsExist(Node xmlSignatureNode) {
        try {
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp";
            NodeList signatureTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            // At least one SignatureTimeStamp is enough for true; the exact number is only written
            // into the message.
            if ((signatureTSNodeList == null) || (signatureTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] SignatureTimeStamp alanı bulunamadı!");
                return false;
            }
            this.islemMesaj.bilgiEkle(signatureTSNodeList.getLength() +
                                      " adet SignatureTimeStamp alanı bulundu.");
            return true;
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] imza Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Presence check for SigAndRefsTimeStamp; true for one or more, false for none or on an
     * exception, with messages appended rather than reset.
     */
    public boolean doSigAndRefsTimeStampsExist(Node xmlSignatureNode) {
        try {
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SigAndRefsTimeStamp";
            NodeList sigAndRefsTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((sigAndRefsTSNodeList == null) || (sigAndRefsTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] SigAndRefsTimeStamp alanı bulunamadı!");
                return false;
            }
            this.islemMesaj.bilgiEkle(sigAndRefsTSNodeList.getLength() +
                                      " adet SigAndRefsTimeStamp alanı bulundu.");
            return true;
        }
        catch (Exception exp) {
            this.islemMesaj.
                    bilgiEkle("[x] imza ve Referans Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Presence check for RefsOnlyTimeStamp; true for one or more, false for none or on an
     * exception, with messages appended rather than reset.
     */
    public boolean doRefsOnlyTimeStampsExist(Node xmlSignatureNode) {
        try {
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RefsOnlyTimeStamp";
            NodeList refsOnlyTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((refsOnlyTSNodeList == null) || (refsOnlyTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] RefsOnlyTimeStamp alanı bulunamadı!");
                return false;
            }
            this.islemMesaj.bilgiEkle(refsOnlyTSNodeList.getLength() +
                                      " adet RefsOnlyTimeStamp alanı bulundu.");
            return true;
        }
        catch (Exception exp) {
            this.islemMesaj
                    .bilgiEkle(
                    "[x] Sadece Referans Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the live SignatureTimeStamp nodes themselves so callers can process them further. No
     * match and an exception both give null; only the message in islemMesaj tells them apart.
     */
    public NodeList GetSignatureTimeStampNodeList(Node xmlSignatureNode) {
        try {
            this.islemMesaj.temizle();
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp";
            NodeList sigTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((sigTSNodeList == null) || (sigTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] SignatureTimeStamp alanı bulunamadı!");
                return null;
            }
            // The returned list is only returned when non-empty, so a non-null result has length
            // of at least one.
            return sigTSNodeList;
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] imza Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the SigAndRefsTimeStamp nodes, or null when none exist or the query throws.
     * GetSigAndRefsTimeStampProxies builds on this method.
     */
    public NodeList GetSigAndRefsTimeStampNodeList(Node xmlSignatureNode) {
        try {
            this.islemMesaj.temizle();
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SigAndRefsTimeStamp";
            NodeList sigAndRefsTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((sigAndRefsTSNodeList == null) || (sigAndRefsTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] SigAndRefsTimeStamp alanı bulunamadı!");
                return null;
            }
            return sigAndRefsTSNodeList;
        }
        catch (Exception exp) {
            this.islemMesaj.
                    bilgiEkle("[x] imza ve Referanslar Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Arşiv zaman damgası alanları imzada mevcut ise listeyi döner.
     *
     * @param xmlSignatureNode Node
     * @return NodeList
     */
    public NodeList GetArchiveTimeStampNodeList(Node xmlSignatureNode) {
        // temizle is called inside the try; GetArchiveTimeStampProxies calls this method after its
        // own temizle, so the log is reset twice in that path.
        try {
            this.islemMesaj.temizle();
            // Same archive path as GetNumberOfArchiveTimeStamps and GetLastArchiveTimeStampNode,
            // so the three agree on which nodes are archive time stamps.
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:ArchiveTimeStamp";
            NodeList archiveTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((archiveTSNodeList == null) || (archiveTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] ArchiveTimeStamp alanı bulunamadı!");
                return null;
            }
            return archiveTSNodeList;
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] arşiv Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps each SigAndRefsTimeStamp in an XMLTimeStampProxy with type code 1. For each one it
     * decodes the EncapsulatedTimeStamp into a TimeStampToken and picks the canonicalization
     * algorithm. If any time stamp lacks EncapsulatedTimeStamp, or any token fails to parse, the
     * whole call returns null.
     */
    public XMLTimeStampProxy[] GetSigAndRefsTimeStampProxies(Node xmlSignatureNode) {
        try {
            this.islemMesaj.temizle();
            // The nested getter calls temizle again and logs its own not-found message. When
            // nothing is found, the check below adds a second, identical message.
            NodeList sigAndRefsNodeList = GetSigAndRefsTimeStampNodeList(xmlSignatureNode);
            if ((sigAndRefsNodeList == null) || (sigAndRefsNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] SigAndRefsTimeStamp alanı bulunamadı!");
                return null;
            }
            else {
                // The array is sized from the node list up front and filled by index, so result
                // position i matches node i.
                int len = sigAndRefsNodeList.getLength();
                XMLTimeStampProxy[] sigAndRefsTSProxies = new XMLTimeStampProxy[len];
                for (int i = 0; i < len; i++) {
                    Node thisSigAndRefsTimeStampNode = sigAndRefsNodeList.item(i);
                    NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(thisSigAndRefsTimeStampNode,
                            "./xades:EncapsulatedTimeStamp",
                            XMLUtils.getDefaultNamespaceContext());
                    // Every time stamp must carry an EncapsulatedTimeStamp; one missing in the
                    // middle drops the proxies built so far.
                    if ((encapsulatedTimeStampNodeList == null) ||
                        (encapsulatedTimeStampNodeList.getLength() < 1)) {
                        this.islemMesaj.bilgiEkle("[x] EncapsulatedTimeStamp alanı bulunamadı");
                        return null;
                    }
                    Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
                    Element encapsulatedTimeStampElement = (Element) encapsulatedTimeStampNode;
                    String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();

                    // varsayılan kanonikleştirme algoritması; alan varsa onun değeri kullanılır
                    String canAlg = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
                    // CanonicalizationMethod is optional in the XML; the default set just above is
                    // kept when it is absent.
                    NodeList canonicalizationMethodNodeList = XMLUtils.selectNodes(thisSigAndRefsTimeStampNode,
                            "./ds:CanonicalizationMethod",
                            XMLUtils.getDefaultNamespaceContext());
                    // Only when at least one CanonicalizationMethod exists is its Algorithm
                    // attribute read, and only the first element counts.
                    if ((canonicalizationMethodNodeList != null) && (canonicalizationMethodNodeList.getLength()
                            > 0)) {
                        Node canonicalizationMethodNode = canonicalizationMethodNodeList.item(0);
                        Element canonicalizationMethodElement = (Element) canonicalizationMethodNode;
                        // An Algorithm attribute that is present but empty replaces the default
                        // with an empty string, because getAttribute returns "" for a missing
                        // attribute.
                        canAlg = canonicalizationMethodElement.getAttribute("Algorithm");
                    }
                    // No canonicalized bytes are computed here; the proxy is built with null in
                    // that position and gets only the token, type code and algorithm URI.
                    byte[] canonValBytes = null;
                    // The element text is decoded from base64 and parsed as a time-stamp token; a
                    // parse failure is caught below and turns the whole call into null.
                    TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(
                            encapsulatedTimeStampBase64String));
                    // 1: SigAndRefs zaman damgası türü
                    sigAndRefsTSProxies[i] = new XMLTimeStampProxy(tst, canonValBytes,
                            1, canAlg);
                }
                // Non-null here means every SigAndRefsTimeStamp yielded a proxy, so the array
                // holds no null entries.
                return sigAndRefsTSProxies;
            }
        }
        catch (Exception exp) {
            this.islemMesaj
                    .bilgiEkle(
                    "[x] imza ve Referans Zaman Damgası bilgileri ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Same construction as the SigAndRefs variant, applied to RefsOnlyTimeStamp nodes with type
     * code 2. Any missing EncapsulatedTimeStamp or token parse failure gives null for the whole
     * call.
     */
    public XMLTimeStampProxy[] GetRefsOnlyTimeStampProxies(Node xmlSignatureNode) {
        try {
            this.islemMesaj.temizle();
            // Delegates the node lookup to GetRefsOnlyTimeStampNodeList, which calls temizle
            // again, so this method's own temizle has no lasting effect on what is logged.
            NodeList refsOnlyNodeList = GetRefsOnlyTimeStampNodeList(xmlSignatureNode);
            if ((refsOnlyNodeList == null) || (refsOnlyNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] RefsOnlyTimeStamp alanı bulunamadı!");
                return null;
            }
            else {
                int len = refsOnlyNodeList.getLength();
                XMLTimeStampProxy[] refsOnlyTSProxies = new XMLTimeStampProxy[len];
                for (int i = 0; i < len; i++) {
                    Node thisRefsOnlyTimeStampNode = refsOnlyNodeList.item(i);
                    NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(thisRefsOnlyTimeStampNode,
                            "./xades:EncapsulatedTimeStamp",
                            XMLUtils.getDefaultNamespaceContext());
                    if ((encapsulatedTimeStampNodeList == null) ||
                        (encapsulatedTimeStampNodeList.getLength() < 1)) {
                        this.islemMesaj.bilgiEkle("[x] EncapsulatedTimeStamp alanı bulunamadı");
                        return null;
                    }
                    Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
                    Element encapsulatedTimeStampElement = (Element) encapsulatedTimeStampNode;
                    String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();
                    // varsayılan kanonikleştirme algoritması; alan varsa onun değeri kullanılır
                    String canAlg = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
                    NodeList canonicalizationMethodNodeList = XMLUtils.selectNodes(thisRefsOnlyTimeStampNode,
                            "./ds:CanonicalizationMethod",
                            XMLUtils.getDefaultNamespaceContext());
                    if ((canonicalizationMethodNodeList != null) && (canonicalizationMethodNodeList.getLength()
                            > 0)) {
                        Node canonicalizationMethodNode = canonicalizationMethodNodeList.item(0);
                        Element canonicalizationMethodElement = (Element) canonicalizationMethodNode;
                        canAlg = canonicalizationMethodElement.getAttribute("Algorithm");
                    }
                    // As in the other proxy builders, no canonicalized value is computed; null is
                    // passed to the proxy together with the token and algorithm.
                    byte[] canonValBytes = null;
                    TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(
                            encapsulatedTimeStampBase64String));

                    // 2: RefsOnly zaman damgası türü
                    refsOnlyTSProxies[i] = new XMLTimeStampProxy(tst, canonValBytes,
                            2, canAlg);

                }
                return refsOnlyTSProxies;
            }
        }
        catch (Exception exp) {
            this.islemMesaj
                    .bilgiEkle(
                    "[x] Sadece Referans Zaman Damgası bilgileri ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Arşiv damgası istendiğinde dönülen değer
     *
     * @param xmlSignatureNode Node
     * @return XMLTimeStampProxy[]
     */
    public XMLTimeStampProxy[] GetArchiveTimeStampProxies(Node xmlSignatureNode) {
        // Archive counterpart of the proxy builders: each xades141:ArchiveTimeStamp becomes an
        // XMLTimeStampProxy with type code 3, using the same default-or-declared canonicalization
        // rule. Any archive stamp without EncapsulatedTimeStamp, or any token parse failure, gives
        // null for the whole call.
        try {
            this.islemMesaj.temizle();
            NodeList archiveTSNodeList = GetArchiveTimeStampNodeList(xmlSignatureNode);
            if ((archiveTSNodeList == null) || (archiveTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] ArchiveTimeStamp alanı bulunamadı!");
                return null;
            }
            else {
                int len = archiveTSNodeList.getLength();
                XMLTimeStampProxy[] archiveTSProxies = new XMLTimeStampProxy[len];
                for (int i = 0; i < len; i++) {
                    Node thisArchiveTimeStampNode = archiveTSNodeList.item(i);
                    NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(thisArchiveTimeStampNode,
                            "./xades:EncapsulatedTimeStamp",
                            XMLUtils.getDefaultNamespaceContext());
                    if ((encapsulatedTimeStampNodeList == null) ||
                        (encapsulatedTimeStampNodeList.getLength() < 1)) {
                        this.islemMesaj.bilgiEkle("[x] EncapsulatedTimeStamp alanı bulunamadı");
                        return null;
                    }
                    Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
                    Element encapsulatedTimeStampElement = (Element) encapsulatedTimeStampNode;
                    String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();
                    // varsayılan kanonikleştirme algoritması; alan varsa onun değeri kullanılır
                    String canAlg = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
                    NodeList canonicalizationMethodNodeList = XMLUtils.selectNodes(thisArchiveTimeStampNode,
                            "./ds:CanonicalizationMethod",
                            XMLUtils.getDefaultNamespaceContext());
                    if ((canonicalizationMethodNodeList != null)
                        && (canonicalizationMethodNodeList.getLength()
                            > 0)) {
                        Node canonicalizationMethodNode = canonicalizationMethodNodeList.item(0);
                        Element canonicalizationMethodElement = (Element) canonicalizationMethodNode;
                        canAlg = canonicalizationMethodElement.getAttribute("Algorithm");
                    }
                    // Here the token is parsed before canonValBytes is declared, unlike the other
                    // two builders; the order makes no difference, since nothing between the two
                    // steps depends on the other.
                    TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(
                            encapsulatedTimeStampBase64String));
                    // As in the other builders, null is passed for the canonicalized bytes.
                    byte[] canonValBytes = null;
                    // 3: arşiv zaman damgası türü
                    archiveTSProxies[i] = new XMLTimeStampProxy(tst, canonValBytes,
                                                                3,
                                                                canAlg);
                }
                return archiveTSProxies;
            }
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] arşiv Zaman Damgası bilgileri ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the ArchiveTimeStamp node whose token has the latest generation time, found by
     * parsing every token and comparing genTime values. Null means no archive stamp, an archive
     * stamp without EncapsulatedTimeStamp, or a parse error.
     */
    public Node GetLastArchiveTimeStampNode(Node xmlSignatureNode) {
        try {
            this.islemMesaj.temizle();
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:ArchiveTimeStamp";
            NodeList archiveTimeStampNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((archiveTimeStampNodeList == null) || (archiveTimeStampNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] ArchiveTimeStamp alanı bulunamadı!");
                return null;
            }
//            en guncel arsiv damgasi dönmek için kullanılıyor
            else {
                // Both trackers start at null; the first stamp seen always replaces them, because
                // the null check in the comparison below lets it through.
                Node lastArchiveTimeStampNode = null;
                // Holds the latest genTime seen so far, the key by which nodes are compared.
                Date lastArchiveDate = null;
                // All stamps are decoded even once a late one is found, since list order is not
                // assumed to follow time order.
                for (int i = 0; i < archiveTimeStampNodeList.getLength(); i++) {
                    Node thisArchiveTimeStampNode = archiveTimeStampNodeList.item(i);
                    NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(thisArchiveTimeStampNode,
                            "./xades:EncapsulatedTimeStamp",
                            XMLUtils.getDefaultNamespaceContext());
                    // One archive stamp without an EncapsulatedTimeStamp fails the whole search,
                    // even if others are well formed.
                    if ((encapsulatedTimeStampNodeList == null) ||
                        (encapsulatedTimeStampNodeList.getLength() < 1)) {
                        this.islemMesaj.bilgiEkle("[x] EncapsulatedTimeStamp alanı bulunamadı!");
                        return null;
                    }
                    Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
                    Element encapsulatedTimeStampElement = (Element) encapsulatedTimeStampNode;
                    String encapsulatedTimeStampB64String = encapsulatedTimeStampElement.getTextContent();
                    TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(encapsulatedTimeStampB64String));
                    // genTime from the token's TSTInfo is the time the comparison uses; the XML
                    // position of the node plays no part.
                    Date thisArchiveDate = tst.getTSTInfo().getGenTime();
                    // Date.before is strict, so on equal times the earlier node in the list is
                    // kept. Example: stamps at 10:00, 12:00 and 11:00 give the 12:00 node; two at
                    // 12:00 give the first of them.
                    if ((lastArchiveDate == null) || (lastArchiveDate.before(thisArchiveDate))) {
                        lastArchiveDate = thisArchiveDate;
                        lastArchiveTimeStampNode = thisArchiveTimeStampNode;
                    }
                }
                // Non-null here because the list had at least one node and the first iteration
                // always sets this variable.
                return lastArchiveTimeStampNode;
            }
        }
        catch (Exception exp) {
            this.islemMesaj.bilgiEkle("[x] arşiv Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the RefsOnlyTimeStamp nodes, or null when none exist or the query throws.
     * GetRefsOnlyTimeStampProxies uses it for its lookup.
     */
    public NodeList GetRefsOnlyTimeStampNodeList(Node xmlSignatureNode) {
        try {
            this.islemMesaj.temizle();
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RefsOnlyTimeStamp";
            NodeList refsOnlyTSNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((refsOnlyTSNodeList == null) || (refsOnlyTSNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] RefsOnlyTimeStamp alanı bulunamadı!");
                return null;
            }
            return refsOnlyTSNodeList;
        }
        catch (Exception exp) {
            this.islemMesaj.
                    bilgiEkle("[x] Sadece Referanslar Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * dokuman icerisindeki allDocs zaman damgasnin varlig kontrol ediliyor
     *
     * @param xmlSignatureNode Node
     * @return boolean
     */
    public boolean doAllDataObjectsTimeStampExist(Node xmlSignatureNode) {
        // Unlike the other do* checks, this one calls temizle first, so its not-found or error
        // message replaces earlier ones. A found element adds no message.
        try {
            this.islemMesaj.temizle();
            // The path looks in SignedDataObjectProperties under SignedProperties, so this time
            // stamp belongs to the signed part of the signature, unlike the unsigned time stamps
            // above.
            String xPath = "./ds:Object/xades:QualifyingProperties/xades:SignedProperties/xades:SignedDataObjectProperties/xades:AllDataObjectsTimeStamp ";
            NodeList allDataObjectsTimeStampNodeList = XMLUtils.selectNodes(xmlSignatureNode, xPath,
                    XMLUtils.getDefaultNamespaceContext());
            if ((allDataObjectsTimeStampNodeList == null) || (allDataObjectsTimeStampNodeList.getLength() < 1)) {
                this.islemMesaj.bilgiEkle("[x] AllDataObjectsTimeStamp alanı bulunamadı!");
                return false;
            }
            return true;
        }
        catch (Exception exp) {
            this.islemMesaj.
                    bilgiEkle("[x] AllDataObjects Zaman Damgası alanı ayrıştırılırken hata alındı!");
            exp.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the shared Bilgi object itself, not a copy made here, so its contents change with
     * every later call on this parser. Read it straight after the call of interest.
     */
    public Bilgi bilgiAl() {
        return this.islemMesaj;
    }

}
