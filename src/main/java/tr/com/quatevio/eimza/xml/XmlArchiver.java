/*
 * Extends an existing XML signature in its DOM with long-term validation data: references to and
 * copies of the signer's certificate chain and revocation data, timestamps over the signature and
 * those references, and archive timestamps. The public entry points first check the signature's
 * type code, then call fillValues, which walks the chain, fetches OCSP answers over HTTP or CRLs
 * through CRL sources, and fills the three shared lists. The private add methods then write
 * unsigned properties under the ds:Object chosen by getObjectElement. Call order matters because
 * each timestamp canonicalizes elements that must already be in the document. Every writer ends
 * with normalizeDocument, so later canonicalization reads the document as edited.
 */
package tr.com.quatevio.eimza.xml;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.utils.XMLSignatureComponentsParser;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.utils.XmlSignaturePolicy;
import tr.com.quatevio.eimza.xml.utils.proxy.XMLCRLReferenceProxy;
import tr.com.quatevio.eimza.xml.utils.proxy.XMLCertificateReferenceProxy;
import tr.com.quatevio.eimza.xml.utils.proxy.XMLOCSPReferenceProxy;
import tr.com.quatevio.eimza.xml.validators.crl.sources.CRLSource;
import tr.com.quatevio.eimza.xml.validators.crl.sources.XMLCRLSourceManager;
import tr.com.quatevio.eimza.xml.validators.crl.sources.XMLESHSCRLSource;
import tr.com.quatevio.eimza.xml.validators.crl.sources.XMLWebServiceCRLSource;
import tr.com.quatevio.security.asn1.ocsp.BasicOCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.CertID;
import tr.com.quatevio.security.asn1.ocsp.OCSPRequest;
import tr.com.quatevio.security.asn1.ocsp.OCSPResponse;
import tr.com.quatevio.security.asn1.ocsp.Request;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;
import org.bouncycastle.util.Arrays;

/**
 * Each instance is bound to one signature object. The three lists below are the working set that
 * fillValues fills and that the add writers read, so what a run writes depends on what those lists
 * hold when the writers are called.
 */
public class XmlArchiver {
	
	/**
	 * Every DOM edit made here goes into this object's xmlDocument, under its signatureNode.
	 */
	private XMLSignatureObject xmlSignature;
	
	/**
	 * OCSP responses gathered for the chain. Each one is written twice: as an OCSPRef digest and
	 * as an EncapsulatedOCSPValue. addOcspToList keeps duplicates out by comparing encoded bytes.
	 */
	private List<OCSPResponse> ocspList = new ArrayList<OCSPResponse>();
	/**
	 * CRLs gathered for the chain. Entries are deduplicated by authority key id and CRL number,
	 * not by their bytes.
	 */
	private List<Sil> silList = new ArrayList<Sil>();
	/**
	 * Issuer chain of the signing certificate, plus any OCSP signing certificates and their chains
	 * found in responses. fillValues removes the signing certificate itself before returning.
	 */
	private List<Sertifika> sertifikaList = new ArrayList<Sertifika>();
	
	/**
	 * While true, fillValues asks OCSP first for each certificate and goes to CRLs only when no
	 * usable response comes back. Either constructor can clear it.
	 */
	private boolean useOCSP = true;
	/**
	 * When OCSP is off or gives nothing, CRLs are fetched. If this were false, a missing OCSP
	 * answer would throw instead.
	 */
	private boolean useCRL = true;
	
	/**
	 * Taken from the signature at construction and read only by the constructors.
	 */
	private XmlSignaturePolicy signaturePolicy;
	
	/**
	 * Locates and counts existing timestamp nodes and references inside the signature element.
	 * Package-private.
	 */
	XMLSignatureComponentsParser xmlParser = new XMLSignatureComponentsParser();
	
	/**
	 * Passing true for useCRLOnly turns OCSP off, so revocation data comes from CRLs only. The
	 * policy test below can also turn it off, whatever the flag is.
	 */
	public XmlArchiver(XMLSignatureObject xmlSignature, boolean useCRLOnly) {
		
		this.xmlSignature = xmlSignature;
		signaturePolicy = xmlSignature.getSignaturePolicy();
		
		// OCSP is switched off only when the policy is predefined and its id equals this exact
		// string. A policy that is not predefined but has the same id keeps OCSP on.
		if (signaturePolicy != null && signaturePolicy.isPolicyPredefined() && "2.16.792.1.61.0.1.5070.3.2.1".equals(signaturePolicy.getId())) {
			useOCSP = false;
		}
		
		if (useCRLOnly) {
			useOCSP = false;
		}
	}
	
	/**
	 * Same as the two-argument constructor called with useCRLOnly false.
	 */
	public XmlArchiver(XMLSignatureObject xmlSignature) {
		
		this.xmlSignature = xmlSignature;
		signaturePolicy = xmlSignature.getSignaturePolicy();
		
		if (signaturePolicy != null && signaturePolicy.isPolicyPredefined() && "2.16.792.1.61.0.1.5070.3.2.1".equals(signaturePolicy.getId())) {
			useOCSP = false;
		}
	}
	
	/**
	 * Takes a type 1 or type 2 signature and adds certificate and revocation references,
	 * validation data for existing signature timestamps, a SigAndRefsTimeStamp, and the
	 * certificate and revocation values. zdp configures the timestamp requests. xsp supplies the
	 * canonicalization and digest algorithm URIs.
	 */
	public void xadexlt1(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		
		// A type 1 signature first gets a signature timestamp from addTimestamp. The type is read
		// again below, so the check sees the state after that call.
		if (xmlSignature.getType(true) == 1) {
			xmlSignature.addTimestamp(zdp, xsp);
		}
		
		// Any code other than 2 at this point throws before references or values are written.
		if (xmlSignature.getType(true) != 2) {
			throw new Exception("Sadece XADES ve XADES_T tipleri kabul edilir");
		}
		
		// Clearing stops a second call on the same instance from writing the previous run's
		// certificates and revocation data again.
		sertifikaList.clear();
		silList.clear();
		ocspList.clear();
		
		// The signature's control time is the reference point. getCRL wants a CRL issued before it
		// and expiring after it, and getOCSP wants producedAt strictly after it.
		fillValues(xmlSignature.getCertificate(), xmlSignature.getControlTime(), sertifikaList, silList, ocspList);
		
		// References come first because addSigAndRefTimestamp canonicalizes
		// CompleteCertificateRefs and CompleteRevocationRefs. Validation data for the signature
		// timestamps is added before the new timestamp, and the values are written last.
		addCertificateReferences(xsp);
		addRevocationReferences(xsp);
		addArchiveValuesForSignatureTimeStamps();
		addSigAndRefTimestamp(zdp, xsp);
		addCertificateValues();
		addRevocationValues();
	}
	
	/**
	 * Same type handling and data collection as xadexlt1. It writes only the references and
	 * values, with no timestamp validation data and no new timestamp.
	 */
	public void xadexlong(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		
		if (xmlSignature.getType(true) == 1) {
			xmlSignature.addTimestamp(zdp, xsp);
		}
		
		if (xmlSignature.getType(true) != 2) {
			throw new Exception("Sadece XADES ve XADES_T tipleri kabul edilir");
		}
		
		sertifikaList.clear();
		silList.clear();
		ocspList.clear();
		
		fillValues(xmlSignature.getCertificate(), xmlSignature.getControlTime(), sertifikaList, silList, ocspList);
		
		addCertificateReferences(xsp);
		addRevocationReferences(xsp);
		addCertificateValues();
		addRevocationValues();
		
	}
	
	/**
	 * Concatenates the canonical bytes of SignatureValue, every SignatureTimeStamp,
	 * CompleteCertificateRefs and CompleteRevocationRefs with no separators. It timestamps the
	 * result and stores the token, base64-encoded, in a SigAndRefsTimeStamp element.
	 */
	private void addSigAndRefTimestamp(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		
		NodeList nodesToBeProcessed = XMLUtils.selectNodes(xmlSignature.signatureNode, "./ds:SignatureValue|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs", XMLUtils.getDefaultNamespaceContext());
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		for (int i = 0; i < nodesToBeProcessed.getLength(); i++) {
			Node thisNode = nodesToBeProcessed.item(i);
			
			// Only element matches are canonicalized. Any other node type returned by the query
			// adds no bytes.
			if (thisNode instanceof Element) {
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, xsp.getCanonicalizationAlgorithm());
				baos.write(thisCanonValue, 0, thisCanonValue.length);
			}
		}
		
		byte[] canonSigValBytes = baos.toByteArray();
		
		// ImzaliBelge takes the concatenated bytes as its content. zamanDamgasiAl returns the
		// encoded timestamp token obtained with zdp, and that token becomes the
		// EncapsulatedTimeStamp text.
		ImzaliBelge iv = new ImzaliBelge();
		iv.belgeIcerigiBelirle(canonSigValBytes);
		
		byte[] zdCanonSigValue = iv.zamanDamgasiAl(zdp);
		
		// The count feeds the Id suffix. With two SigAndRefsTimeStamp nodes already present, the
		// Id becomes SigAndRefsTimeStamp-Id-3.
		int numOfExistingSigAndRefsTS = xmlParser.GetNumberOfSigAndRefsTimeStamps(xmlSignature.getXMLSignatureNode());
		
		Element objectElement = getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element sigAndRefsTimeStampElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedSignaturePropertiesElement, "SigAndRefsTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
		sigAndRefsTimeStampElement.setAttribute("Id", "SigAndRefsTimeStamp-Id-" + (numOfExistingSigAndRefsTS + 1));
		// The canonicalization URI is recorded next to the token, so a verifier rebuilds the same
		// byte input with the same algorithm.
		Element canonicalizationMethodElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, sigAndRefsTimeStampElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
		canonicalizationMethodElement.setAttribute("Algorithm", xsp.getCanonicalizationAlgorithm());
		Element encapsulatedTimeStampElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, sigAndRefsTimeStampElement, "EncapsulatedTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
		encapsulatedTimeStampElement.setTextContent(Utilities.base64Encode(zdCanonSigValue));
		
		// normalizeDocument is the DOM Level 3 call that puts the document in normal form, for
		// example by merging adjacent text nodes, before later steps canonicalize it.
		xmlSignature.signatureNode.getOwnerDocument().normalizeDocument();
	}
	
	/**
	 * Same procedure as addSigAndRefTimestamp, but the input is only CompleteCertificateRefs and
	 * CompleteRevocationRefs. SignatureValue and signature timestamps are left out. The result
	 * goes into a RefsOnlyTimeStamp element.
	 */
	private void addRefsOnlyTimestamp(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		
		NodeList nodesToBeProcessed = XMLUtils.selectNodes(xmlSignature.signatureNode, "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs", XMLUtils.getDefaultNamespaceContext());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		for (int i = 0; i < nodesToBeProcessed.getLength(); i++) {
			Node thisNode = nodesToBeProcessed.item(i);
			
			if (thisNode instanceof Element) {
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, xsp.getCanonicalizationAlgorithm());
				baos.write(thisCanonValue, 0, thisCanonValue.length);
			}
		}
		
		byte[] canonSigValBytes = baos.toByteArray();
		
		ImzaliBelge iv = new ImzaliBelge();
		iv.belgeIcerigiBelirle(canonSigValBytes);
		
		byte[] zdCanonSigValue = iv.zamanDamgasiAl(zdp);
		// With no RefsOnlyTimeStamp present the count is 0, so the Id becomes
		// RefsOnlyTimeStamp-Id-1.
		int numOfExistingRefsOnlyTS = xmlParser.GetNumberOfRefsOnlyTimeStamps(xmlSignature.getXMLSignatureNode());
		
		Element objectElement = getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element refsOnlyTimeStampElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedSignaturePropertiesElement, "RefsOnlyTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
		refsOnlyTimeStampElement.setAttribute("Id", "RefsOnlyTimeStamp-Id-" + (numOfExistingRefsOnlyTS + 1));
		Element canonicalizationMethodElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, refsOnlyTimeStampElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
		canonicalizationMethodElement.setAttribute("Algorithm", xsp.getCanonicalizationAlgorithm());
		Element encapsulatedTimeStampElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, refsOnlyTimeStampElement, "EncapsulatedTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
		encapsulatedTimeStampElement.setTextContent(Utilities.base64Encode(zdCanonSigValue));
		
		xmlSignature.signatureNode.getOwnerDocument().normalizeDocument();
	}
	
	/**
	 * Writes one Cert entry per certificate in sertifikaList under
	 * CompleteCertificateRefs/CertRefs. Each entry holds a digest of the encoded certificate, the
	 * issuer name and the serial number. An empty list leaves CertRefs with no Cert children.
	 */
	private void addCertificateReferences(XMLSignerParameters xsp) throws Exception {
		
		Element objectElement = getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element completeCertificateRefsElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedSignaturePropertiesElement, "CompleteCertificateRefs", "http://uri.etsi.org/01903/v1.3.2#");
		Element certRefsElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, completeCertificateRefsElement, "CertRefs", "http://uri.etsi.org/01903/v1.3.2#");
		
		for (int i = 0; i < sertifikaList.size(); i++) {
			Sertifika sertifika = sertifikaList.get(i);
			Element certElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, certRefsElement, "Cert", "http://uri.etsi.org/01903/v1.3.2#");
			Element certDigestElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, certElement, "CertDigest", "http://uri.etsi.org/01903/v1.3.2#");
			Element digestMethodElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, certDigestElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
			digestMethodElement.setAttribute("Algorithm", xsp.getDigestAlgorithm());
			Element digestValueElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, certDigestElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
			// The digest is taken over the certificate's encoded bytes with the algorithm from
			// xsp. The same URI goes into DigestMethod so a verifier can recompute it.
			byte[] digestBytes = XMLUtils.calculateHash(sertifika.getBytes(), xsp.getDigestAlgorithm());
			digestValueElement.setTextContent(Utilities.base64Encode(digestBytes));
			Element issuerSerialElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, certElement, "IssuerSerial", "http://uri.etsi.org/01903/v1.3.2#");
			Element x509IssuerName = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, issuerSerialElement, "X509IssuerName", "http://www.w3.org/2000/09/xmldsig#");
			// The issuer name comes from ESHSDNAl_Ters and the serial number from
			// sertifikaSeriNoAl, both written as text.
			x509IssuerName.setTextContent(sertifika.ESHSDNAl_Ters());
			Element x509SerialNumberElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, issuerSerialElement, "X509SerialNumber", "http://www.w3.org/2000/09/xmldsig#");
			x509SerialNumberElement.setTextContent(sertifika.sertifikaSeriNoAl());
		}
		xmlSignature.signatureNode.getOwnerDocument().normalizeDocument();
	}
	
	/**
	 * Builds CompleteRevocationRefs with a CRLRefs list for silList and an OCSPRefs list for
	 * ocspList. The OCSPRefs container is created even when there are no OCSP responses.
	 */
	private void addRevocationReferences(XMLSignerParameters xsp) throws Exception {
		
		Element objectElement = getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element completeRevocationRefsElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedSignaturePropertiesElement, "CompleteRevocationRefs", "http://uri.etsi.org/01903/v1.3.2#");
		Element crlRefsElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, completeRevocationRefsElement, "CRLRefs", "http://uri.etsi.org/01903/v1.3.2#");
		
		for (int i = 0; i < silList.size(); i++) {
			Sil thisCRL = silList.get(i);
			Element crlRefElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, crlRefsElement, "CRLRef", "http://uri.etsi.org/01903/v1.3.2#");
			Element digestAlgAndValueElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, crlRefElement, "DigestAlgAndValue", "http://uri.etsi.org/01903/v1.3.2#");
			Element digestMethodElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, digestAlgAndValueElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
			digestMethodElement.setAttribute("Algorithm", xsp.getDigestAlgorithm());
			Element digestValueElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, digestAlgAndValueElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
			// The CRL digest is computed over byteArrayAl, the same bytes that addRevocationValues
			// embeds, so a reference and its value hash to the same digest.
			digestValueElement.setTextContent(Utilities.base64Encode(XMLUtils.calculateHash(thisCRL.byteArrayAl(), xsp.getDigestAlgorithm())));
			Element crlIdentifierElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, crlRefElement, "CRLIdentifier", "http://uri.etsi.org/01903/v1.3.2#");
			Element issuerElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, crlIdentifierElement, "Issuer", "http://uri.etsi.org/01903/v1.3.2#");
			issuerElement.setTextContent(thisCRL.ESHSDNAl_Ters());
			Element issueTimeElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, crlIdentifierElement, "IssueTime", "http://uri.etsi.org/01903/v1.3.2#");
			
			// The CRL identifier combines issuer name, issue time formatted by
			// XMLUtils.formatDate, and the CRL number from crlNoAl.
			issueTimeElement.setTextContent(XMLUtils.formatDate(thisCRL.yayinlanmaTarihiAl()));
			
			Element numberElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, crlIdentifierElement, "Number", "http://uri.etsi.org/01903/v1.3.2#");
			numberElement.setTextContent(thisCRL.crlNoAl());
		}
		
		Element ocspRefsElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, completeRevocationRefsElement, "OCSPRefs", "http://uri.etsi.org/01903/v1.3.2#");
		
		for (int i = 0; i < ocspList.size(); i++) {
			OCSPResponse ocsp = ocspList.get(i);
			// Entries reach ocspList only through getOCSP, which drops unsuccessful responses, so
			// each one carries a response body that is cast here to the basic form.
			BasicOCSPResponse bOcsp = (BasicOCSPResponse) ocsp.getResponse();
			Element ocspRefElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, ocspRefsElement, "OCSPRef", "http://uri.etsi.org/01903/v1.3.2#");
			Element ocspIdentifierElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, ocspRefElement, "OCSPIdentifier", "http://uri.etsi.org/01903/v1.3.2#");
			Element responderIDElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, ocspIdentifierElement, "ResponderID", "http://uri.etsi.org/01903/v1.3.2#");
			
			// The responder id is either a name or a key hash. A name is written as a string with
			// X509Name.toString(true, DefaultSymbols), where true reverses the order of the name's
			// parts. A key hash is written in base64.
			if (bOcsp.getResponderID().byName()) {
				Element byNameElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, responderIDElement, "ByName", "http://uri.etsi.org/01903/v1.3.2#");
				byNameElement.setTextContent(bOcsp.getResponderID().getName().toString(true, X509Name.DefaultSymbols));
			}
			else {
				Element byKeyElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, responderIDElement, "ByKey", "http://uri.etsi.org/01903/v1.3.2#");
				byKeyElement.setTextContent(Utilities.base64Encode(bOcsp.getResponderID().getKeyHash()));
			}
			Element producedAtElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, ocspIdentifierElement, "ProducedAt", "http://uri.etsi.org/01903/v1.3.2#");
			
			producedAtElement.setTextContent(XMLUtils.formatDate(bOcsp.getProducedAt()));
			
			Element digestAlgAndValueElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, ocspRefElement, "DigestAlgAndValue", "http://uri.etsi.org/01903/v1.3.2#");
			Element digestMethodElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, digestAlgAndValueElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
			digestMethodElement.setAttribute("Algorithm", xsp.getDigestAlgorithm());
			Element digestValueElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, digestAlgAndValueElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
			// The digest covers the whole encoded OCSPResponse, not just the basic response inside
			// it.
			digestValueElement.setTextContent(Utilities.base64Encode(XMLUtils.calculateHash(ocsp.getEncoded(), xsp.getDigestAlgorithm())));
		}
		xmlSignature.signatureNode.getOwnerDocument().normalizeDocument();
	}
	
	/**
	 * Embeds each certificate in sertifikaList as base64 DER inside CertificateValues. The signing
	 * certificate is not among them because fillValues removes it.
	 */
	private void addCertificateValues() {
		
		Element objectElement = getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element certificateValuesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedSignaturePropertiesElement, "CertificateValues", "http://uri.etsi.org/01903/v1.3.2#");
		
		for (int i = 0; i < sertifikaList.size(); i++) {
			Sertifika sertifika = sertifikaList.get(i);
			Element encapsulatedX509CertificateNode = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, certificateValuesElement, "EncapsulatedX509Certificate", "http://uri.etsi.org/01903/v1.3.2#");
			// The Encoding attribute carries the DER encoding URI from the v1.2.2 namespace,
			// although the element itself is in the v1.3.2 namespace.
			encapsulatedX509CertificateNode.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
			encapsulatedX509CertificateNode.setTextContent(Utilities.base64Encode(sertifika.getBytes()));
		}
		
		xmlSignature.signatureNode.getOwnerDocument().normalizeDocument();
		
	}
	
	/**
	 * Embeds silList under RevocationValues/CRLValues and ocspList under OCSPValues, both as
	 * base64 DER. Both containers are created even when their lists are empty.
	 */
	private void addRevocationValues() throws Exception {
		
		Element objectElement = getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element revocationValuesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedSignaturePropertiesElement, "RevocationValues", "http://uri.etsi.org/01903/v1.3.2#");
		Element crlValuesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, revocationValuesElement, "CRLValues", "http://uri.etsi.org/01903/v1.3.2#");
		
		for (int i = 0; i < silList.size(); i++) {
			Sil thisCRL = silList.get(i);
			Element encapsulatedCRLValueElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, crlValuesElement, "EncapsulatedCRLValue", "http://uri.etsi.org/01903/v1.3.2#");
			encapsulatedCRLValueElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
			encapsulatedCRLValueElement.setTextContent(Utilities.base64Encode(thisCRL.byteArrayAl()));
		}
		
		Element ocspValuesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, revocationValuesElement, "OCSPValues", "http://uri.etsi.org/01903/v1.3.2#");
		
		for (int i = 0; i < ocspList.size(); i++) {
			OCSPResponse ocsp = ocspList.get(i);
			Element encapsulatedOCSPValueElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, ocspValuesElement, "EncapsulatedOCSPValue", "http://uri.etsi.org/01903/v1.3.2#");
			encapsulatedOCSPValueElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
			encapsulatedOCSPValueElement.setTextContent(Utilities.base64Encode(ocsp.getEncoded()));
		}
		
		xmlSignature.signatureNode.getOwnerDocument().normalizeDocument();
	}
	
	/**
	 * Same type handling as xadexlt1, but the timestamp over the references is a
	 * RefsOnlyTimeStamp. The call order is the same, so the references exist before
	 * addRefsOnlyTimestamp canonicalizes them.
	 */
	public void xadexlt2(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		
		if (xmlSignature.getType(true) == 1) {
			xmlSignature.addTimestamp(zdp, xsp);
		}
		
		if (xmlSignature.getType(true) != 2) {
			throw new Exception("Sadece XADES ve XADES_T tipleri kabul edilir");
		}
		
		fillValues(xmlSignature.getCertificate(), xmlSignature.getControlTime(), sertifikaList, silList, ocspList);
		
		addCertificateReferences(xsp);
		addRevocationReferences(xsp);
		addArchiveValuesForSignatureTimeStamps();
		addRefsOnlyTimestamp(zdp, xsp);
		addCertificateValues();
		addRevocationValues();
	}
	
	/**
	 * Adds timestamp validation data for every SigAndRefsTimeStamp in the signature. A null list
	 * from the parser is treated as an error.
	 */
	private void addArchiveValuesForSigAndRefTimeStamps() throws Exception {
		
		NodeList sigAndRefsTSNodeList = xmlParser.GetSigAndRefsTimeStampNodeList(xmlSignature.getXMLSignatureNode());
		
		if (sigAndRefsTSNodeList == null) {
			throw new Exception("İmza içinde SigAndRefsTS alanı bulunamadı");
		}
		
		for (int i = 0; i < sigAndRefsTSNodeList.getLength(); i++) {
			Node thisSigAndRefsTSNode = sigAndRefsTSNodeList.item(i);
			
			addArchiveValuesForTimeStamp(thisSigAndRefsTSNode);
		}
	}
	
	/**
	 * Same as the SigAndRefs variant, applied to every RefsOnlyTimeStamp node.
	 */
	private void addArchiveValuesForRefsOnlyTimeStamps() throws Exception {
		
		NodeList refsOnlyTSNodeList = xmlParser.GetRefsOnlyTimeStampNodeList(xmlSignature.getXMLSignatureNode());
		
		if (refsOnlyTSNodeList == null) {
			throw new Exception("İmza içinde RefsOnlyTS alanı bulunamadı");
		}
		
		for (int i = 0; i < refsOnlyTSNodeList.getLength(); i++) {
			Node thisRefsOnlyTSNode = refsOnlyTSNodeList.item(i);
			
			addArchiveValuesForTimeStamp(thisRefsOnlyTSNode);
		}
	}
	
	/**
	 * Inserts a TimeStampValidationData element (v1.4.1 namespace) for one timestamp node. It
	 * decodes the token, finds the timestamp signer's certificate, and collects that certificate's
	 * chain and revocation data at the current time. Items already present in the signature are
	 * dropped, and the rest are written as CertificateValues and RevocationValues inside the new
	 * element.
	 */
	private void addArchiveValuesForTimeStamp(Node thisTSNode) throws Exception {
		
		Node tsValidationDataNode = XMLUtils.insertAndGetNode(xmlSignature.xmlDocument, thisTSNode, "TimeStampValidationData", "http://uri.etsi.org/01903/v1.4.1#");
		Element tsValidationDataElement = (Element) tsValidationDataNode;
		// Under the DOM API a missing Id attribute reads as an empty string. A timestamp with Id
		// SigAndRefsTimeStamp-Id-1 gets URI #SigAndRefsTimeStamp-Id-1, and one without an Id gets
		// just #.
		tsValidationDataElement.setAttribute("URI", "#" + ((Element) thisTSNode).getAttribute("Id"));
		NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(thisTSNode, "./xades:EncapsulatedTimeStamp", XMLUtils.getDefaultNamespaceContext());
		
		// Without an EncapsulatedTimeStamp the method returns here, and the inserted element keeps
		// only its URI attribute.
		if (encapsulatedTimeStampNodeList == null || encapsulatedTimeStampNodeList.getLength() < 1) {
			return;
		}
		Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
		Element encapsulatedTimeStampElement = (Element) encapsulatedTimeStampNode;
		String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();
		TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(encapsulatedTimeStampBase64String));
		// The signer identifier from the token's SignerInfo selects the matching certificate among
		// those in its SignedData.
		CertificateIdentifier certIdentifier = tst.getSignerInfo().getSignerIdentifier();
		X509CertificateObject tsaCert = tst.getSignedData().getX509Certificate(certIdentifier);
		Sertifika tsaSigningCertificate = new Sertifika(tsaCert);
		List<Sertifika> certList = new ArrayList<Sertifika>();
		List<Sil> crlList = new ArrayList<Sil>();
		List<OCSPResponse> ocspResponseList = new ArrayList<OCSPResponse>();
		// The current time is used instead of the signature's control time, so this revocation
		// data reflects the moment the method runs.
		Date signingDate = new Date();
		// Local lists keep the instance's lists untouched. fillValues removes
		// tsaSigningCertificate at the end, so certList holds its chain and any OCSP signer
		// certificates.
		fillValues(tsaSigningCertificate, signingDate, certList, crlList, ocspResponseList);
		
		// A certificate is dropped if it matches a CertRefs digest already in the signature, or if
		// its bytes already appear inside an existing TimeStampValidationData.
		XMLCertificateReferenceProxy[] includedCertificateReferences = xmlParser.GetCertificateReferences(xmlSignature.getXMLSignatureNode());
		byte[][] certsInTSValidation = xmlParser.GetCertificateBytesFromTSValidationData(xmlSignature.getXMLSignatureNode());
		
		// Walking backwards keeps removals from shifting entries not yet visited. With [A, B, C],
		// removing C at j=2 leaves B still at index 1 for the next pass.
		for (int j = certList.size() - 1; j >= 0; j--) {
			Sertifika thisCert = certList.get(j);
			byte[] thisCertBytes = thisCert.getBytes();
			
			for (int k = 0; k < includedCertificateReferences.length; k++) {
				XMLCertificateReferenceProxy thisReference = includedCertificateReferences[k];
				// Each reference is hashed with its own DigestMethod, so references written with
				// different algorithms can still match.
				byte[] calculatedHash = XMLUtils.calculateHash(thisCertBytes, thisReference.getDigestMethod());
				
				if (Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisReference.getDigestValue()))) {
					certList.remove(thisCert);
					break;
				}
			}
			
			for (int k = 0; k < certsInTSValidation.length; k++) {
				byte[] thisTSValCertBytes = certsInTSValidation[k];
				
				if (Arrays.areEqual(thisTSValCertBytes, thisCertBytes)) {
					certList.remove(thisCert);
					break;
				}
			}
		}
		
		// CertificateValues and, below, RevocationValues are created even when nothing remains to
		// put in them. CRLValues and OCSPValues appear only when entries are left.
		Node certificateValuesNode = XMLUtils.createNode(xmlSignature.xmlDocument, tsValidationDataElement, "CertificateValues", "http://uri.etsi.org/01903/v1.3.2#");
		
		for (int j = 0; j < certList.size(); j++) {
			Sertifika thisCert = certList.get(j);
			Element encapsulatedX509CertificateNode = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, certificateValuesNode, "EncapsulatedX509Certificate", "http://uri.etsi.org/01903/v1.3.2#");
			encapsulatedX509CertificateNode.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
			encapsulatedX509CertificateNode.setTextContent(Utilities.base64Encode(thisCert.getBytes()));
		}
		
		Node revocationValuesNode = XMLUtils.createNode(xmlSignature.xmlDocument, tsValidationDataElement, "RevocationValues", "http://uri.etsi.org/01903/v1.3.2#");
		
		if (crlList.size() > 0) {
			
			// CRLs get the same two-way filter as certificates: a digest match against existing
			// CRLRefs, or a byte match against CRLs already in validation data. A null array from
			// the parser skips that test.
			XMLCRLReferenceProxy[] includedCRLReferences = xmlParser.GetCRLReferences(xmlSignature.getXMLSignatureNode());
			byte[][] crlsInTSValidation = xmlParser.GetCRLBytesFromTSValidationData(xmlSignature.getXMLSignatureNode());
			
			for (int j = crlList.size() - 1; j >= 0; j--) {
				Sil thisCRL = crlList.get(j);
				byte[] thisCRLBytes = thisCRL.byteArrayAl();
				
				if (includedCRLReferences != null) {
					for (int k = 0; k < includedCRLReferences.length; k++) {
						XMLCRLReferenceProxy thisReference = includedCRLReferences[k];
						byte[] calculatedHash = XMLUtils.calculateHash(thisCRLBytes, thisReference.getDigestAlgorithm());
						
						if (Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisReference.getDigestValue()))) {
							crlList.remove(thisCRL);
							break;
						}
					}
				}
				
				if (crlsInTSValidation != null) {
					for (int k = 0; k < crlsInTSValidation.length; k++) {
						byte[] thisTSValCrlBytes = crlsInTSValidation[k];
						
						if (Arrays.areEqual(thisTSValCrlBytes, thisCRLBytes)) {
							crlList.remove(thisCRL);
							break;
						}
					}
				}
			}
		}
		
		if (crlList.size() > 0) {
			Node crlValuesNode = XMLUtils.createNode(xmlSignature.xmlDocument, revocationValuesNode, "CRLValues", "http://uri.etsi.org/01903/v1.3.2#");
			
			for (int j = 0; j < crlList.size(); j++) {
				Sil thisCRL = crlList.get(j);
				Element encapsulatedCRLValueElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, crlValuesNode, "EncapsulatedCRLValue", "http://uri.etsi.org/01903/v1.3.2#");
				encapsulatedCRLValueElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
				encapsulatedCRLValueElement.setTextContent(Utilities.base64Encode(thisCRL.byteArrayAl()));
			}
		}
		if (ocspResponseList.size() > 0) {
			
			XMLOCSPReferenceProxy[] includedOCSPReferences = xmlParser.GetOCSPReferences(xmlSignature.getXMLSignatureNode());
			byte[][] ocspsInTSValidation = xmlParser.GetOCSPBytesFromTSValidationData(xmlSignature.getXMLSignatureNode());
			
			for (int j = ocspResponseList.size() - 1; j >= 0; j--) {
				OCSPResponse thisOCSPResponse = ocspResponseList.get(j);
				// Matching uses getDEREncoded, while the value written below uses getEncoded.
				byte[] thisOCSPResponseBytes = thisOCSPResponse.getDEREncoded();
				
				if (includedOCSPReferences != null) {
					for (int k = 0; k < includedOCSPReferences.length; k++) {
						XMLOCSPReferenceProxy thisReference = includedOCSPReferences[k];
						byte[] calculatedHash = XMLUtils.calculateHash(thisOCSPResponseBytes, thisReference.getDigestAlgorithm());
						
						if (Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisReference.getDigestValue()))) {
							ocspResponseList.remove(thisOCSPResponse);
							break;
						}
					}
				}
				
				for (int k = 0; ocspsInTSValidation != null && k < ocspsInTSValidation.length; k++) {
					byte[] thisTSValOcspBytes = ocspsInTSValidation[k];
					
					if (Arrays.areEqual(thisTSValOcspBytes, thisOCSPResponseBytes)) {
						ocspResponseList.remove(thisOCSPResponse);
						break;
					}
				}
			}
		}
		
		if (ocspResponseList.size() > 0) {
			Element ocspValuesElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, revocationValuesNode, "OCSPValues", "http://uri.etsi.org/01903/v1.3.2#");
			
			for (int j = 0; j < ocspResponseList.size(); j++) {
				OCSPResponse ocspResponse = ocspResponseList.get(j);
				Element encapsulatedOCSPValueElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, ocspValuesElement, "EncapsulatedOCSPValue", "http://uri.etsi.org/01903/v1.3.2#");
				encapsulatedOCSPValueElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
				encapsulatedOCSPValueElement.setTextContent(Utilities.base64Encode(ocspResponse.getEncoded()));
			}
		}
		
		xmlSignature.signatureNode.getOwnerDocument().normalizeDocument();
	}
	
	/**
	 * Adds validation data for every SignatureTimeStamp. If the parser returns a null list, the
	 * method throws.
	 */
	private void addArchiveValuesForSignatureTimeStamps() throws Exception {
		
		NodeList signatureTSNodeList = xmlParser.GetSignatureTimeStampNodeList(xmlSignature.getXMLSignatureNode());
		
		if (signatureTSNodeList == null) {
			throw new Exception("İmza içinde SignatureTimeStamp alanı bulunamadı");
		}
		
		for (int i = 0; i < signatureTSNodeList.getLength(); i++) {
			Node thisSigTSNode = signatureTSNodeList.item(i);
			
			addArchiveValuesForTimeStamp(thisSigTSNode);
		}
	}
	
	/**
	 * Adds an archive timestamp to a signature of type 4, 7, 8 or 9. It first adds validation data
	 * for the most recent timestamp layer. It then concatenates the canonical bytes of the
	 * referenced data, the core signature elements, the unsigned properties and any other
	 * ds:Object elements, timestamps that input, and appends a new ArchiveTimeStamp.
	 */
	public void arsivZamanDamgasiEkle(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		
		int sigType = xmlSignature.getType(true);
		
		// Codes 4, 7 and 9 are tested on getType(true) and code 8 on getType(). Any other code
		// throws before the document changes.
		if (!(sigType == 4 || sigType == 7 || xmlSignature.getType() == 8 || sigType == 9)) {
			throw new Exception("Sadece XADES_XL ya da XADES_A tipleri kabul edilir");
		}
		
		Node lastArchiveTimeStampNode = xmlParser.GetLastArchiveTimeStampNode(xmlSignature.getXMLSignatureNode());
		
		// Validation data goes to the last ArchiveTimeStamp if there is one. Otherwise it goes to
		// the first node list the parser returns non-null, in this order: SigAndRefs, then
		// RefsOnly, then signature timestamps. A non-null but empty list also ends the search.
		if (lastArchiveTimeStampNode != null) {
			addArchiveValuesForTimeStamp(lastArchiveTimeStampNode);
		}
		else {
			NodeList sigAndRefsTimeStampNodeList = xmlParser.GetSigAndRefsTimeStampNodeList(xmlSignature.getXMLSignatureNode());
			
			if (sigAndRefsTimeStampNodeList != null) {
				for (int i = 0; i < sigAndRefsTimeStampNodeList.getLength(); i++) {
					addArchiveValuesForTimeStamp(sigAndRefsTimeStampNodeList.item(i));
				}
			}
			else {
				NodeList refsOnlyTimeStampNodeList = xmlParser.GetRefsOnlyTimeStampNodeList(xmlSignature.getXMLSignatureNode());
				
				if (refsOnlyTimeStampNodeList != null) {
					for (int i = 0; i < refsOnlyTimeStampNodeList.getLength(); i++) {
						addArchiveValuesForTimeStamp(refsOnlyTimeStampNodeList.item(i));
					}
				}
				else {
					NodeList sigTimeStampNodeList = xmlParser.GetSignatureTimeStampNodeList(xmlSignature.getXMLSignatureNode());
					
					if (sigTimeStampNodeList != null) {
						int len = sigTimeStampNodeList.getLength();
						
						for (int i = 0; i < len; i++) {
							addArchiveValuesForTimeStamp(sigTimeStampNodeList.item(i));
						}
					}
				}
			}
		}
		
		// This validation data is written before the bytes are gathered, so the new archive
		// timestamp covers it.
		NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// The order of these four calls fixes the byte order: referenced data, then SignedInfo,
		// SignatureValue and KeyInfo, then unsigned properties, then other objects. Changing it
		// changes what gets timestamped.
		getArchiveTimeStampReferenceBytes(xmlSignature.signatureNode, nsContext, baos, xsp);
		getArchiveTimeStampXMLDSIGBytes(xmlSignature.signatureNode, nsContext, baos, xsp);
		getArchiveTimeStampUnsignedSignaturaPropertiesBytes(xmlSignature.signatureNode, nsContext, baos, xsp);
		getArchiveTimeStampOtherObjectNodeBytes(xmlSignature.signatureNode, nsContext, baos, xsp);
		
		byte[] canonSigValBytes = baos.toByteArray();
		
		ImzaliBelge iv = new ImzaliBelge();
		iv.belgeIcerigiBelirle(canonSigValBytes);
		
		byte[] zdCanonSigValue = iv.zamanDamgasiAl(zdp);
		
		// With one ArchiveTimeStamp already present and signature Id sig-1, the new Id is
		// ArchiveTimeStamp-Id-2-sig-1.
		int numOfExistingArchiveTS = xmlParser.GetNumberOfArchiveTimeStamps(xmlSignature.getXMLSignatureNode());
		
		Element objectElement = getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(xmlSignature.xmlDocument, unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
		// The ArchiveTimeStamp is in the v1.4.1 namespace, while its EncapsulatedTimeStamp child
		// uses v1.3.2 and CanonicalizationMethod uses the xmldsig namespace.
		Element archiveTimeStampElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, unsignedSignaturePropertiesElement, "ArchiveTimeStamp", "http://uri.etsi.org/01903/v1.4.1#");
		archiveTimeStampElement.setAttribute("Id", "ArchiveTimeStamp-Id-" + (numOfExistingArchiveTS + 1) + "-" + xmlSignature.getSignatureId());
		Element canonicalizationMethodElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, archiveTimeStampElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
		canonicalizationMethodElement.setAttribute("Algorithm", xsp.getCanonicalizationAlgorithm());
		Element encapsulatedTimeStampElement = (Element) XMLUtils.createNode(xmlSignature.xmlDocument, archiveTimeStampElement, "EncapsulatedTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
		encapsulatedTimeStampElement.setTextContent(Utilities.base64Encode(zdCanonSigValue));
		
		xmlSignature.signatureNode.getOwnerDocument().normalizeDocument();
	}
	
	/**
	 * Canonicalizes the unsigned signature properties matched by the union XPath below and appends
	 * them to baos. Property kinds not named in the expression add nothing to the archive input.
	 */
	private void getArchiveTimeStampUnsignedSignaturaPropertiesBytes(Node signatureNode, NamespaceContext nsContext, ByteArrayOutputStream baos, XMLSignerParameters xsp) throws Exception {
		
		String xPath = "";
		
		xPath += "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CounterSignature";
		
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttributeCertificateRefs";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttributeRevocationRefs";
		
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SigAndRefsTimeStamp";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RefsOnlyTimeStamp";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CertificateValues";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RevocationValues";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttrAuthoritiesCertValues";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttributeRevocationValues";
		
		// Earlier ArchiveTimeStamp and TimeStampValidationData elements are included, so each new
		// archive timestamp covers the ones before it.
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:ArchiveTimeStamp";
		xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData";
		
		NodeList unsignedNodeList = XMLUtils.selectNodes(signatureNode, xPath, nsContext);
		
		for (int i = 0; i < unsignedNodeList.getLength(); i++) {
			Node thisNode = unsignedNodeList.item(i);
			
			if (thisNode instanceof Element) {
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, xsp.getCanonicalizationAlgorithm());
				baos.write(thisCanonValue, 0, thisCanonValue.length);
			}
		}
	}
	
	/**
	 * Appends the canonical SignedInfo, SignatureValue and KeyInfo. If KeyInfo is absent, it
	 * simply contributes no bytes.
	 */
	private void getArchiveTimeStampXMLDSIGBytes(Node signatureNode, NamespaceContext nsContext, ByteArrayOutputStream baos, XMLSignerParameters xsp) throws Exception {
		
		String xPath = "./ds:SignedInfo|./ds:SignatureValue|./ds:KeyInfo";
		NodeList xmldsigNodeList = XMLUtils.selectNodes(signatureNode, xPath, nsContext);
		
		for (int i = 0; i < xmldsigNodeList.getLength(); i++) {
			Node thisNode = xmldsigNodeList.item(i);
			
			if (thisNode instanceof Element) {
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, xsp.getCanonicalizationAlgorithm());
				baos.write(thisCanonValue, 0, thisCanonValue.length);
			}
			
		}
		
	}
	
	/**
	 * Appends the canonical form of each ds:Object except the one holding the qualifying
	 * properties, whose contents are covered by the other helpers.
	 */
	private void getArchiveTimeStampOtherObjectNodeBytes(Node signatureNode, NamespaceContext nsContext, ByteArrayOutputStream baos, XMLSignerParameters xsp) throws Exception {
		
		Element mainObjectNode = getObjectElement();
		NodeList objectNodeList = XMLUtils.selectNodes(signatureNode, "./ds:Object", nsContext);
		
		for (int i = 0; i < objectNodeList.getLength(); i++) {
			Element objectNode = (Element) objectNodeList.item(i);
			
			// Reference comparison works because both nodes come from the same DOM tree.
			if (objectNode == mainObjectNode) {
				continue;
			}
			byte[] thisCanonValue = XMLUtils.canonicalizeNode(objectNode, xsp.getCanonicalizationAlgorithm());
			baos.write(thisCanonValue, 0, thisCanonValue.length);
		}
	}
	
	/**
	 * Resolves each SignedInfo Reference to bytes and appends them in reference order. A URI
	 * starting with # selects a same-document element by Id, ID or id. Any other non-empty URI is
	 * read as a file path. An empty or missing URI means the whole document.
	 */
	private void getArchiveTimeStampReferenceBytes(Node signatureNode, NamespaceContext nsContext, ByteArrayOutputStream baos, XMLSignerParameters xsp) throws Exception {
		
		String signatureId = ((Element) signatureNode).getAttribute("Id");
		NodeList referenceNodeList = XMLUtils.selectNodes(signatureNode, "./ds:SignedInfo/ds:Reference", nsContext);
		List<String> xPathList = new ArrayList<String>();
		for (int i = 0; i < referenceNodeList.getLength(); i++) {
			Element thisElement = (Element) referenceNodeList.item(i);
			// Under the DOM API a missing URI attribute reads as an empty string, so it reaches
			// the else branch and becomes "/".
			if (thisElement.getAttribute("URI") != null && thisElement.getAttribute("URI").length() > 0) {
				String idRaw = thisElement.getAttribute("URI");
				if (idRaw.startsWith("#")) {
					String id = thisElement.getAttribute("URI").substring(1);
					xPathList.add("//*[@Id='" + id + "']|//*[@ID='" + id + "']|//*[@id='" + id + "']");
				}
				else {
					xPathList.add(idRaw);
				}
			}
			else {
				xPathList.add("/");
			}
		}

		for (int i = 0; i < xPathList.size(); i++) {
			
			String thisXPath = xPathList.get(i);
			// The prefix decides the branch. Generated Id queries and "/" are resolved in the
			// document, and every other entry is read from disk relative to the working directory
			// and appended raw, without canonicalization.
			if (!(thisXPath.startsWith("//*[@Id='") || thisXPath.equals("/"))) {
				byte[] detachedBytes = null;
				try {
					detachedBytes = Utilities.getBytesFromFile(new File(thisXPath));
				}
				catch (Exception exp) {
					// A read failure of any kind is reported with the path that was tried.
					throw new Exception("Could not find Detached Reference: " + thisXPath);
				}
				baos.write(detachedBytes, 0, detachedBytes.length);
			}
			else {
				Node foundSignatureNode = null;
				Node foundParentNode = null;
				Node foundNextSibling = null;
				Node thisNode = null;
				if (thisXPath.equals("") || thisXPath.equals("#")) {
					thisNode = signatureNode.getOwnerDocument();
				}
				else {
					Node headNode = signatureNode.getOwnerDocument().getDocumentElement();
					// The XPath runs from the document element and only the first match is used.
					// The query "/" selects the document node itself.
					NodeList selectedNodeList = XMLUtils.selectNodes(headNode, thisXPath, nsContext);
					if (selectedNodeList == null || selectedNodeList.getLength() < 1) {
						throw new Exception("Could not find Node: " + xPathList.get(i));
					}
					thisNode = selectedNodeList.item(0);
				}
				// If the target contains this signature element, the signature is detached while
				// the target is canonicalized. This keeps its bytes out of the input, as for an
				// enveloped signature.
				NodeList containingSignatureList = XMLUtils.selectNodes(thisNode, ".//ds:Signature[@Id='" + signatureId + "']|.//ds:Signature[@ID='" + signatureId + "']|.//ds:Signature[@id='" + signatureId + "']", nsContext);
				if (containingSignatureList != null && containingSignatureList.getLength() > 0) {
					foundSignatureNode = containingSignatureList.item(0);
					foundParentNode = foundSignatureNode.getParentNode();
					// Keeping the old next sibling lets insertBefore restore the original
					// position. Under DOM rules a null sibling makes insertBefore append at the
					// end.
					foundNextSibling = foundSignatureNode.getNextSibling();
					foundParentNode.removeChild(foundSignatureNode);
				}
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, xsp.getCanonicalizationAlgorithm());
				if (foundSignatureNode != null) {
					foundParentNode.insertBefore(foundSignatureNode, foundNextSibling);
				}
				baos.write(thisCanonValue, 0, thisCanonValue.length);
			}
		}
	}
	
	/**
	 * Puts the signing certificate and its issuer chain into certList, then collects revocation
	 * data for each entry into crlList and ocspList. OCSP is tried first when useOCSP is set, with
	 * CRLs as the fallback. The loop reads the list size on every pass, so certificates that
	 * handleOCSPResponse appends during the loop are also processed.
	 */
	private void fillValues(Sertifika imzaciSertifika, Date imzalamaZamani, List<Sertifika> certList, List<Sil> crlList, List<OCSPResponse> ocspList) throws Exception {
		
		certList.add(imzaciSertifika);
		certList.addAll(getCertificateChain(imzaciSertifika));
		
		for (int i = 0; i < certList.size(); i++) {
			
			Sertifika currentCert = certList.get(i);
			
			// A certificate for which anaKokSertifikasiMi is true and that has neither an OCSP
			// address nor CRL distribution points gets no revocation data.
			if (currentCert.anaKokSertifikasiMi() && (currentCert.ocspAdresAl() == null || currentCert.ocspAdresAl().equals("")) && currentCert.SILDagitimNoktalariniAl() == null) {
				continue;
			}
			
			if (useOCSP) {
				// OCSP signing certificates get no OCSP or CRL lookup here. handleOCSPResponse
				// checks them by CRL unless they carry the no-check extension.
				if (currentCert.ocspImzalamaSertifikasiMi()) {
					continue;
				}
				// The issuer from ESHSSertifikasiniAl is passed in because the OCSP CertID is
				// built from both issuer and subject.
				OCSPResponse ocspResponse = getOCSP(currentCert, currentCert.ESHSSertifikasiniAl(), imzalamaZamani, 0);
				
				if (ocspResponse != null) {
					handleOCSPResponse(ocspResponse, certList, ocspList, crlList);
					// A usable OCSP answer skips the CRL step for this certificate.
					continue;
				}
				else if (!useCRL) {
					throw new Exception("İptal Kontrolü İçin Veri Bulunamadı (OCSP)!");
				}
			}
			if (useCRL) {
				Sil[] siller = getCRL(currentCert, imzalamaZamani);
				
				if (siller == null || siller.length < 1) {
					// If CRLs are allowed and none match the time window, the whole run throws.
					throw new Exception("İptal Kontrolu İçin Veri Bulunamadı (CRL)!");
				}
				
				for (int j = 0; j < siller.length; j++) {
					Sil thisSil = siller[j];
					addCrlToList(crlList, thisSil);
				}
			}
		}
		// remove drops the first entry equal to the signing certificate, so callers get only the
		// chain and any added certificates.
		certList.remove(imzaciSertifika);
	}
	
	/**
	 * Adds a certificate unless one with the same MD5 of its encoded bytes is already present. The
	 * hex strings are compared without regard to case. An empty list takes the certificate
	 * directly.
	 */
	private void addCertToList(List<Sertifika> certList, Sertifika certificate) throws Exception {
		
		if (!certList.isEmpty()) {
			String certHash = XMLUtils.calculateMD5Hash(certificate.getBytes());
			int len = certList.size();
			
			for (int i = 0; i < len; i++) {
				Sertifika currentCert = certList.get(i);
				String currentHash = XMLUtils.calculateMD5Hash(currentCert.getBytes());
				
				if (currentHash.equalsIgnoreCase(certHash)) {
					return;
				}
			}
			certList.add(certificate);
			
		}
		else {
			certList.add(certificate);
		}
	}
	
	/**
	 * Returns true when the response is added and false when one with the same encoded bytes,
	 * compared by MD5, is already listed. handleOCSPResponse stops on false, so a repeated
	 * response does not add certificates or CRLs again.
	 */
	private boolean addOcspToList(List<OCSPResponse> ocspList, OCSPResponse ocspResponse) throws Exception {
		
		if (ocspList.isEmpty()) {
			ocspList.add(ocspResponse);
			return true;
		}
		
		String ocspHash = XMLUtils.calculateMD5Hash(ocspResponse.getEncoded());
		int len = ocspList.size();
		
		for (int i = 0; i < len; i++) {
			OCSPResponse current = ocspList.get(i);
			String currentHash = XMLUtils.calculateMD5Hash(current.getEncoded());
			
			if (currentHash.equalsIgnoreCase(ocspHash)) {
				return false;
			}
		}
		ocspList.add(ocspResponse);
		return true;
		
	}
	
	/**
	 * Two CRLs count as duplicates when both authKeyIdAl and crlNoAl are equal. Their bytes and
	 * issue dates are not compared.
	 */
	private void addCrlToList(List<Sil> crlList, Sil sil) {
		
		if (!crlList.isEmpty()) {
			for (int i = 0; i < crlList.size(); i++) {
				Sil current = crlList.get(i);
				if (current.authKeyIdAl().equals(sil.authKeyIdAl()) && current.crlNoAl().equals(sil.crlNoAl())) {
					return;
				}
			}
			crlList.add(sil);
			
		}
		else {
			crlList.add(sil);
		}
	}
	
	/**
	 * Follows ESHSSertifikasiniAl upward until it returns null and collects every issuer, leaving
	 * out the starting certificate. Signer, then subCA, then root gives [subCA, root] when root
	 * has no issuer.
	 */
	private List<Sertifika> getCertificateChain(Sertifika cert) {
		
		List<Sertifika> sertifikaList = new ArrayList<Sertifika>();
		Sertifika current = cert.ESHSSertifikasiniAl();
		
		while (current != null) {
			sertifikaList.add(current);
			current = current.ESHSSertifikasiniAl();
		}
		
		return sertifikaList;
	}
	
	/**
	 * Fetches CRLs for one certificate through the configured sources and returns a single-element
	 * array, or null when nothing fits or an exception occurs.
	 */
	private Sil[] getCRL(Sertifika currentCert, Date kontrolZamani) {
		
		try {
			// Slot 0 holds the web-service source only when silIndiricileriAl contains
			// "WebService". Slot 1 always holds the other source.
			CRLSource[] crlSources = new CRLSource[2];
			
			if (ApiAyarlari.silIndiricileriAl().contains("WebService")) {
				crlSources[0] = new XMLWebServiceCRLSource();
			}
			crlSources[1] = new XMLESHSCRLSource();
			XMLCRLSourceManager srcManager = XMLCRLSourceManager.getInstanceWith(crlSources, true);
			
			Sil[] crls = srcManager.silleriAl(currentCert, kontrolZamani, null);
			
			if (crls == null || crls.length < 1) {
				return null;
			}
			
			if (currentCert.kokSertifikasiMi()) {// kök sertifika için ilk SİL
				// For a certificate where kokSertifikasiMi is true, the first returned CRL is used
				// without any date check.
				return new Sil[] { crls[0] };
			}
			int len = crls.length;
			
			for (int i = 0; i < len; i++) {
				Sil thisCrl = crls[i];
				// The CRL must be issued strictly before and expire strictly after the control
				// time. For control time 10:00, a CRL issued at 09:00 that expires the next day is
				// chosen, while one issued at 10:00 or 11:00 is skipped.
				if (thisCrl.yayinlanmaTarihiAl().before(kontrolZamani) && thisCrl.sonGecerlilikTarihiAl().after(kontrolZamani)) {
					return new Sil[] { thisCrl };
				}
			}
			System.out.println("NES sertifikası için imza zamanından sonra SİL bulunamadı");
			return null;
		}
		catch (Exception exp) {
			System.out.println("Arşivleme için SİL alınırken hata oluştu");
			System.out.println(exp.getMessage());
			return null;
		}
		
	}
	
	/**
	 * Builds an OCSP request for currentCert against parentCert, posts it and parses the reply. It
	 * returns null when there is no address, the download fails, or the status is not successful.
	 * If the answer is not produced strictly after imzalamaZamani, it asks again with tryCount
	 * raised by one.
	 */
	private OCSPResponse getOCSP(Sertifika currentCert, Sertifika parentCert, Date imzalamaZamani, int tryCount) {
		
		try {
			// Requests are made with tryCount 0 through 100, so at most 101 requests go out. The
			// call with 101 returns null.
			if (tryCount > 100) {
				return null;
			}
			String[] ocspAddresses;
			String ocspAddressesString = currentCert.ocspAdresAl();
			if (ocspAddressesString == null || ocspAddressesString.equals("")) {
				return null;
			}
			// ocspAdresAl can hold several addresses joined by the character given to split.
			// downloadOCSP tries the pieces in order.
			ocspAddresses = ocspAddressesString.split("é");
			CertID certID = new CertID(parentCert.x509CertificateNesnesiAl(), currentCert.x509CertificateNesnesiAl());
			Request request = new Request(certID);
			OCSPRequest ocspRequest = new OCSPRequest(request);
			byte[] ocspRequestBytes = ocspRequest.getEncoded();
			byte[] ocspResponseBytes = downloadOCSP(ocspAddresses, ocspRequestBytes);
			
			if (ocspResponseBytes == null) {
				throw new Exception("OCSP Yanıtı Alınamadı");
			}
			
			OCSPResponse ocspResponse = new OCSPResponse(ocspResponseBytes);
			if (!ocspResponse.isSuccessful()) {
				throw new Exception("OCSP Yanıtı Olumlu Değil");
			}
			BasicOCSPResponse basicResponse = (BasicOCSPResponse) ocspResponse.getResponse();
			
			// A response produced at exactly the signing time does not pass this test, so another
			// request is made.
			if (!basicResponse.getProducedAt().after(imzalamaZamani)) {
				return getOCSP(currentCert, parentCert, imzalamaZamani, tryCount + 1);
			}
			return ocspResponse;
		}
		catch (Exception exp) {
			System.out.println("GET OCSP: " + exp.getMessage());
			return null;
		}
	}
	
	/**
	 * Tries the addresses in order until one gives an output stream, posts the request with the
	 * OCSP media types, and returns the response body. Returns null when no address connects, the
	 * status is not 2xx, or reading fails.
	 */
	private byte[] downloadOCSP(String[] ocspAddresses, byte[] requestBytes) {
		
		URL url = null;
		HttpURLConnection con = null;
		OutputStream out = null;
		try {
			
			for (int i = 0; i < ocspAddresses.length; i++) {
				String thisAddress = ocspAddresses[i];
				try {
					url = new URL(thisAddress);
					con = (HttpURLConnection) url.openConnection();
					con.setRequestProperty("Content-Type", "application/ocsp-request");
					con.setRequestProperty("Accept", "application/ocsp-response");
					con.setDoOutput(true);
					out = con.getOutputStream();
					// The first address that yields an output stream is used, and later addresses
					// are not tried even if this server then returns an error status.
					break;
				}
				catch (Exception exp) {
					System.out.println(thisAddress + " hata verdi. Diğer OCSP Adresi deneniyor.");
					continue;
				}
			}
			
			// out stays null only when every address threw.
			if (out == null) {
				throw new Exception("OCSP Adreslerine bağlantı kurulamadı");
			}
			
			DataOutputStream dataOut = new DataOutputStream(new BufferedOutputStream(out));
			dataOut.write(requestBytes);
			dataOut.flush();
			// Closing dataOut also closes out, which ends the request body before getResponseCode
			// reads the reply.
			dataOut.close();
			// Integer division keeps only the status class. 200 gives 2 and passes, while 302
			// gives 3 and 404 gives 4, and both throw.
			if (con.getResponseCode() / 100 != 2) {
				throw new Exception("OCSP Bağlantısı Başarısız");
			}
			
			// Get Response
			byte[] buffer = new byte[1024];
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int bytes_read;
			while ((bytes_read = is.read(buffer, 0, 1024)) > 0) {
				bos.write(buffer, 0, bytes_read);
			}
			return bos.toByteArray();
			
		}
		catch (Exception exp) {
			System.out.println("DOWNLOAD OCSP: " + exp.getMessage());
			return null;
		}
		finally {
			// The connection is disconnected on both success and failure.
			if (con != null) {
				con.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (Exception exp2) {
			}
		}
	}
	
	private Element getObjectElement() {
		
		String xPathQuery = "./ds:Object[";
		NodeList referenceNodeList = XMLUtils.selectNodes(xmlSignature.signatureNode, "./ds:SignedInfo/ds:Reference", XMLUtils.getDefaultNamespaceContext());
		for (int i = 0; i < referenceNodeList.getLength(); i++) {
			Element referenceElement = (Element) referenceNodeList.item(i);
			String uri = referenceElement.getAttribute("URI");
			// A length above 1 skips empty URIs and a bare #. substring(1) drops the leading #, so
			// #obj-1 gives obj-1.
			if (uri != null && uri.length() > 1) {
				xPathQuery += "not(@Id = '" + uri.substring(1) + "') and not(@id = '" + uri.substring(1) + "') and not(@ID = '" + uri.substring(1) + "') and ";
			}
		}
		xPathQuery = xPathQuery.substring(0, xPathQuery.length() - 4) + "]";
		
		NodeList objectNodeList = XMLUtils.selectNodes(xmlSignature.signatureNode, xPathQuery, XMLUtils.getDefaultNamespaceContext());
		// Under the DOM API, item(0) of an empty NodeList is null, so an unmatched query yields
		// null.
		return (Element) objectNodeList.item(0);
	}
	
	/**
	 * Records a new OCSP response, then handles the certificate that signed it. That certificate
	 * is added to certList and, unless it has the no-check extension, checked by CRL at the
	 * response's producedAt time, and its issuer chain is appended. Certificates appended here are
	 * visited later by the fillValues loop.
	 */
	private void handleOCSPResponse(OCSPResponse ocspResponse, List<Sertifika> certList, List<OCSPResponse> ocspResponseList, List<Sil> crlList) throws Exception {
		
		if (!addOcspToList(ocspResponseList, ocspResponse)) {
			return;
		}
		BasicOCSPResponse basicResponse = (BasicOCSPResponse) ocspResponse.getResponse();
		X509CertificateObject[] ocspCerts = basicResponse.getCertificates();
		Sertifika ocspSertifikasi = null;
		
		// Only the first certificate in the response for which ocspImzalamaSertifikasiMi is true
		// is used.
		for (int j = 0; j < ocspCerts.length; j++) {
			X509CertificateObject thisCertObject = ocspCerts[j];
			Sertifika thisCert = new Sertifika(thisCertObject);
			if (thisCert.ocspImzalamaSertifikasiMi()) {
				ocspSertifikasi = thisCert;
				break;
			}
		}
		
		if (ocspSertifikasi == null) { // yanıt doğrudan ESHS tarafından imzalanmış
			return;
		}
		
		addCertToList(certList, ocspSertifikasi);
		
		if (ocspSertifikasi.eklentiVarMi("1.3.6.1.5.5.7.48.1.5")) { // noCheck
			return;
		}
		
		// The OCSP signer's CRL is checked at the time the response was produced, not at the
		// signing time.
		Sil[] siller = getCRL(ocspSertifikasi, basicResponse.getProducedAt());
		
		if (siller == null || siller.length < 1) {
			// If no CRL is found for the OCSP signer, the whole fillValues run fails.
			throw new Exception("İptal Kontrolü için SİL bulunamadı");
		}
		
		for (int j = 0; j < siller.length; j++) {
			Sil thisSil = siller[j];
			addCrlToList(crlList, thisSil);
		}
		
		List<Sertifika> ocspCertChain = getCertificateChain(ocspSertifikasi);
		
		for (int j = 0; j < ocspCertChain.size(); j++) {
			Sertifika thisCert = ocspCertChain.get(j);
			// contains relies on Sertifika.equals, unlike addCertToList, which compares MD5 hashes
			// of the encoded bytes.
			if (!certList.contains(thisCert)) {
				certList.add(thisCert);
			}
		}
	}
}
