/*
 * Verifies the XAdES SigningCertificate reference in the signature against the signer certificate.
 * check walks SigningCertificate, Cert, CertDigest and IssuerSerial under the signature node,
 * taking the first match at each level. It compares the digest, then the issuer name, then the
 * serial number; the first missing element or mismatch returns 1. issuerNameCheck serves the
 * issuer step by comparing distinguished names RDN by RDN. Any exception thrown along the way is
 * caught and turned into a return of 1.
 */
package tr.com.quatevio.eimza.xml.validators.checkers;

import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

/**
 * imzac\u0131 sertifikas\u0131n\u0131n imza i\u00e7indeki referans kontrol\u00fc
 * 
 */

public class SigningCertificateChecker extends AbstractChecker {

    public SigningCertificateChecker(XMLSignatureObject xmlSignature, Sertifika certificate) {
	super(xmlSignature, certificate);
    }

    @Override
    public int check() {
	try {
	    NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
	    Node signatureNode = xmlSignature.getXMLSignatureNode();
	    // The path starts with .// so ds:Object may sit at any depth below the signature node;
	    // prefixes resolve through the default namespace context.
	    NodeList signingCertificateNodeList = XMLUtils.selectNodes(signatureNode,
		    ".//ds:Object/xades:QualifyingProperties/xades:SignedProperties/xades:SignedSignatureProperties/xades:SigningCertificate", nsContext);

	    // A missing SigningCertificate is the only gap that can still pass: it returns 1 when
	    // sertifikaReferansiKontroluYapiliyormu is on and 0 when it is off. Every later missing
	    // element returns 1 whatever the settings.
	    if (signingCertificateNodeList == null || signingCertificateNodeList.getLength() < 1) {
		if (ApiAyarlari.sertifikaReferansiKontroluYapiliyormu()) {
		    islemMesaj.bilgiEkle("[x] imzada Sertifika Referans\u0131 bulunamad\u0131: SigningCertificate");
		    return 1;
		} else {
		    islemMesaj.bilgiEkle("[!] imzada Sertifika Referans\u0131 Yer alm\u0131yor!");
		    return 0;
		}
	    }
	    // Only the first SigningCertificate and, below it, the first Cert are examined; further
	    // Cert entries are ignored.
	    Node signingCertificateNode = signingCertificateNodeList.item(0);
	    NodeList certNodeList = XMLUtils.selectNodes(signingCertificateNode, "./xades:Cert", nsContext);
	    if (certNodeList == null || certNodeList.getLength() < 1) {
		islemMesaj.bilgiEkle("[x] imzada Sertifika Referans\u0131 bulunamad\u0131: Cert");
		return 1;
	    }
	    Node certNode = certNodeList.item(0);
	    NodeList certDigestNodeList = XMLUtils.selectNodes(certNode, "./xades:CertDigest", nsContext);
	    if (certDigestNodeList == null || certDigestNodeList.getLength() < 1) {
		islemMesaj.bilgiEkle("[x] imzada Sertifika Referans\u0131 bulunamad\u0131: CertDigest");
		return 1;
	    }
	    Node certDigestNode = certDigestNodeList.item(0);

	    NodeList digestMethodNodeList = XMLUtils.selectNodes(certDigestNode, "./ds:DigestMethod", nsContext);
	    if (digestMethodNodeList == null || digestMethodNodeList.getLength() < 1) {
		islemMesaj.bilgiEkle("[x] imzada Sertifika Referans\u0131 bulunamad\u0131: DigestMethod");
		return 1;
	    }
	    Node digestMethodNode = digestMethodNodeList.item(0);

	    Element digestMethodElement = (Element) digestMethodNode;
	    String digestAlgorithm = digestMethodElement.getAttribute("Algorithm");
	    // The Algorithm attribute is validated first, and the same value is then used to hash the
	    // certificate bytes.
	    if (!XMLUtils.isValidDigestAlgorithm(digestAlgorithm)) {
		islemMesaj.bilgiEkle("[x] Ge\u00e7ersiz \u00f6zet Algoritmas\u0131: " + digestAlgorithm);
		return 1;
	    }
	    NodeList digestValueNodeList = XMLUtils.selectNodes(certDigestNode, "./ds:DigestValue", nsContext);
	    if (digestValueNodeList == null || digestValueNodeList.getLength() < 1) {
		islemMesaj.bilgiEkle("[x] imzada Sertifika Referans\u0131 bulunamad\u0131: DigestValue");
		return 1;
	    }
	    Node digestValueNode = digestValueNodeList.item(0);
	    Element digestValueElement = (Element) digestValueNode;

	    // The recomputed digest is Base64 encoded and compared with the DigestValue text by exact
	    // string equality, so the text must match the encoding character for character.
	    byte[] calculatedHash = XMLUtils.calculateHash(certificate.getBytes(), digestAlgorithm);
	    String calculatedHash64 = Utilities.base64Encode(calculatedHash);
	    if (!calculatedHash64.equals(digestValueElement.getTextContent())) {
		islemMesaj.bilgiEkle("[x] imzaci Sertifika \u00f6zet de\u011feri Uyu\u015fmuyor");
		return 1;
	    } else {
		islemMesaj.bilgiEkle("imzaci Sertifika \u00f6zet de\u011feri ge\u00e7erli");
	    }

	    NodeList issuerSerialNodeList = XMLUtils.selectNodes(certNode, "./xades:IssuerSerial", nsContext);
	    if (issuerSerialNodeList == null || issuerSerialNodeList.getLength() < 1) {
		islemMesaj.bilgiEkle("[x] imzada Sertifika Referans\u0131 bulunamad\u0131: IssuerSerial");
		return 1;
	    }
	    Node issuerSerialNode = issuerSerialNodeList.item(0);

	    NodeList x509IssuerNameNodeList = XMLUtils.selectNodes(issuerSerialNode, "./ds:X509IssuerName", nsContext);
	    if (x509IssuerNameNodeList == null || x509IssuerNameNodeList.getLength() < 1) {
		islemMesaj.bilgiEkle("[x] imzada Sertifika Referans\u0131 bulunamad\u0131: X509IssuerName");
		return 1;
	    }
	    Node x509IssuerNameNode = x509IssuerNameNodeList.item(0);
	    Element x509IssuerNameElement = (Element) x509IssuerNameNode;
	    // The certificate's DN goes first and the X509IssuerName text second; the comparison in
	    // issuerNameCheck ignores the order of RDNs.
	    if (!issuerNameCheck(certificate.ESHSDNAl_Ters(), x509IssuerNameElement.getTextContent())) {
		islemMesaj.bilgiEkle("[x] imzaci Sertifika Veren Bilgisi Uyu\u015fmuyor!");
		return 1;
	    } else {
		islemMesaj.bilgiEkle("imzaci Sertifika Veren Bilgisi ge\u00e7erli!");
	    }

	    NodeList x509SerialNumberNodeList = XMLUtils.selectNodes(issuerSerialNode, "./ds:X509SerialNumber", nsContext);
	    if (x509SerialNumberNodeList == null || x509SerialNumberNodeList.getLength() < 1) {
		islemMesaj.bilgiEkle("[x] imzada Sertifika Referans\u0131 bulunamad\u0131: X509SerialNumber");
		return 1;
	    }
	    Node x509SerialNumberNode = x509SerialNumberNodeList.item(0);
	    Element x509SerialNumberElement = (Element) x509SerialNumberNode;
	    // Serial numbers are compared as strings, so both sides must be written in the same form.
	    if (!certificate.sertifikaSeriNoAl().equals(x509SerialNumberElement.getTextContent())) {
		islemMesaj.bilgiEkle("[x] imzaci Sertifika Seri Numaras\u0131 Uyu\u015fmuyor!");
		return 1;
	    } else {
		islemMesaj.bilgiEkle("imzaci Sertifika Seri Numaras\u0131 Bilgisi ge\u00e7erli!");
	    }

	    return 0;
	} catch (Exception exp) {
	    // Covers DOM and XPath failures and a node that cannot be cast to Element; unlike the
	    // mismatch returns above, this path also calls gecersizlikSebebiBelirle.
	    islemMesaj.gecersizlikSebebiBelirle("imzac\u0131 Sertifika Referans\u0131 al\u0131n\u0131rken hata olustu: " + exp.getMessage());
	    islemMesaj.bilgiEkle("[x] imzac\u0131 Sertifika Referans\u0131 al\u0131n\u0131rken hata olustu");
	    return 1;
	}
    }

    /**
     * Sertifikadaki veren (issuer) DN ile imzadaki X509IssuerName de\u011ferlerini RDN baz\u0131nda k\u0131yaslar
     * 
     */
    private boolean issuerNameCheck(String fromCert, String fromSig) {

	// imzac\u0131 sertifikasindaki issuerName
	HashMap fromCertMap = new HashMap();
	String[] fromCertParts;
	// Each comma-separated part must split on '=' into exactly two pieces. A part with a further
	// '=' in its value, or with nothing after '=', fails the whole comparison. Keys and values are
	// trimmed, and a repeated key keeps its last value, so 'OU=A, OU=B' stores only OU=B.
	fromCertParts = fromCert.split(",");
	for (int i = 0, len = fromCertParts.length; i < len; i++) {
	    String[] tmp = fromCertParts[i].split("=");
	    if (tmp.length == 2) {
		fromCertMap.put(tmp[0].trim(), tmp[1].trim());
	    } else {
		islemMesaj.bilgiEkle("[x] IsserName format Hatas\u0131: '" + fromCertParts[i] + "'");
		return false;
	    }

	}

	// imzadaki issuerName
	HashMap fromSigMap = new HashMap();
	String[] fromSigParts;
	fromSigParts = fromSig.split(",");
	for (int i = 0, len = fromSigParts.length; i < len; i++) {
	    String[] tmp = fromSigParts[i].split("=");
	    if (tmp.length == 2) {
		fromSigMap.put(tmp[0].trim(), tmp[1].trim());
	    } else {
		islemMesaj.bilgiEkle("[x] IsserName format Hatas\u0131: '" + fromSigParts[i] + "'");
		return false;
	    }
	}
	// Comparing key counts first and then looking up each certificate key in the signature map
	// means that, with equal sizes, every key must exist on both sides. For example, 'CN=X, O=Y'
	// and 'O=Y,CN=X' both become {CN=X, O=Y} and pass, while 'CN=X, O=Z' fails on O.
	if (fromCertMap.keySet().size() != fromSigMap.keySet().size()) {
	    islemMesaj.bilgiEkle("[x] IsserName format Hatas\u0131: e\u015fit say\u0131da RDN bulunmuyor");
	    return false;// e\u015fit say\u0131da RDN yoksa FALSE d\u00f6n
	}

	Iterator it = fromCertMap.keySet().iterator();
	String thisKey;
	while (it.hasNext()) {
	    thisKey = (String) it.next();
	    // A key absent from the signature map yields null, so equals returns false and the key is
	    // reported as mismatched.
	    if (!fromCertMap.get(thisKey).equals(fromSigMap.get(thisKey))) {
		islemMesaj.bilgiEkle("[x] IsserName format Hatas\u0131: '" + thisKey + "' de\u011ferleri Uyu\u015fmuyor.");
		return false;
	    }
	}
	return true;
    }

    @Override
    public String getName() {
	return "imzac\u0131 Sertifika Referans kontrol\u00fc";
    }

}
