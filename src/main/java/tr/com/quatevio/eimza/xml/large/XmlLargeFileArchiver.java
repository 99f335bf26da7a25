/*
 * Extends an existing XML signature element in place with XAdES unsigned properties: certificate
 * and revocation references, the encoded certificates and revocation data, validation data for
 * existing time stamps, and new SigAndRefsTimeStamp, RefsOnlyTimeStamp or ArchiveTimeStamp
 * elements. Each public entry point first runs fillValues, which walks the signer's issuer chain,
 * fetches an OCSP response or Sil entries for each certificate and collects the results into the
 * three instance lists. The private add methods then read those lists and write elements under the
 * unsigned signature properties of the ds:Object that no Reference points to. Reference elements
 * are written before any time stamp that covers them, because each stamp is computed over the
 * canonical bytes present at that moment. Archive stamping reads referenced content from side
 * files next to the given path through a buffered stream.
 */
package tr.com.quatevio.eimza.xml.large;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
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
import tr.com.quatevio.eimza.zamandamgasi.TimeStamperFactory;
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
 * One instance is bound to a single signature element, signer certificate, control time and
 * signature id, all fixed by the constructor; the three lists are working state that the public
 * methods fill and the add methods read.
 */
public class XmlLargeFileArchiver {
	
	/**
	 * OCSP responses gathered by fillValues; addOcspToList keeps out any response whose MD5 of
	 * getEncoded matches one already present, and the list feeds both OCSPRef and
	 * EncapsulatedOCSPValue entries.
	 */
	private List<OCSPResponse> ocspList = new ArrayList<OCSPResponse>();
	/**
	 * Sil entries gathered by fillValues; addCrlToList skips one whose authKeyIdAl and crlNoAl
	 * both equal those of an entry already present.
	 */
	private List<Sil> silList = new ArrayList<Sil>();
	/**
	 * Issuer chain and OCSP responder certificates for the signer, without the signer itself,
	 * which fillValues removes before returning.
	 */
	private List<Sertifika> sertifikaList = new ArrayList<Sertifika>();
	/**
	 * Both flags start true and nothing in this class changes them; with both set, fillValues
	 * tries OCSP first and falls back to Sil lookup only when no OCSP response is obtained.
	 */
	private boolean useOCSP = true;
	private boolean useCRL = true;
	/**
	 * The ds:Signature element being extended; every XPath here is relative to it and every new
	 * node is created in its owner document.
	 */
	private Element xmlSignature = null;
	private Sertifika signerCertificate = null;
	/**
	 * Time used when checking the signer chain in the public methods: OCSP responses must be
	 * produced after it and the chosen Sil must be issued before it and valid past it.
	 */
	private Date controlTime = null;
	/**
	 * Appended to each new ArchiveTimeStamp Id after its sequence number.
	 */
	private String signatureId = null;
	private XmlSignaturePolicy signaturePolicy = null;
	/**
	 * Supplies counts of existing stamps, stamp node lists and the digests of existing references
	 * read from the signature.
	 */
	XMLSignatureComponentsParser xmlParser = new XMLSignatureComponentsParser();
	
	
	/**
	 * Only stores the arguments; no network or DOM work happens until a public method is called.
	 */
	public XmlLargeFileArchiver(Element xmlSignature, String signatureId, Sertifika signerCertificate, Date controlTime) {
		this.xmlSignature = xmlSignature;
		this.signerCertificate = signerCertificate;
		this.controlTime = controlTime;
		this.signatureId = signatureId;
	}
	
	/**
	 * Produces the form carrying a SigAndRefsTimeStamp. The lists are cleared so a second call
	 * does not carry earlier results over; references come before the time stamp because the stamp
	 * covers CompleteCertificateRefs and CompleteRevocationRefs; values are appended last. If the
	 * parser gives no SignatureTimeStamp node list, addArchiveValuesForSignatureTimeStamps throws
	 * before any stamp is requested.
	 */
	public void xadexlt1(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		sertifikaList.clear();
		silList.clear();
		ocspList.clear();
		fillValues(signerCertificate, controlTime, sertifikaList, silList, ocspList);
		addCertificateReferences(xsp);
		addRevocationReferences(xsp);
		this.addArchiveValuesForSignatureTimeStamps();
		this.addSigAndRefTimestamp(zdp, xsp);
		this.addCertificateValues();
		this.addRevocationValues();
	}
	
	/**
	 * Same data gathering as xadexlt1, but without any time stamp or TimeStampValidationData:
	 * references first, then certificate and revocation values.
	 */
	public void xadexlong(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		sertifikaList.clear();
		silList.clear();
		ocspList.clear();
		fillValues(signerCertificate, controlTime, sertifikaList, silList, ocspList);
		addCertificateReferences(xsp);
		addRevocationReferences(xsp);
		this.addCertificateValues();
		this.addRevocationValues();
	}
	
	
	/**
	 * Canonicalizes SignatureValue, SignatureTimeStamp, CompleteCertificateRefs and
	 * CompleteRevocationRefs with the configured algorithm, concatenates them in the order
	 * selectNodes returns them, and has ImzaliBelge obtain a time stamp over that byte string. The
	 * Id suffix is the existing count plus one, so with no earlier SigAndRefsTimeStamp the Id
	 * becomes SigAndRefsTimeStamp-Id-1.
	 */
	private void addSigAndRefTimestamp(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		NodeList nodesToBeProcessed = XMLUtils.selectNodes(this.xmlSignature, 
				"./ds:SignatureValue|"+
		        "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp|"+
				"./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs|"+
				"./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs", 
				XMLUtils.getDefaultNamespaceContext());

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i=0; i<nodesToBeProcessed.getLength(); i++) {
			Node thisNode = nodesToBeProcessed.item(i);
			// Only element nodes are canonicalized; any other node kind in the result adds no
			// bytes to the stamped data.
			if (thisNode instanceof Element) {
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, xsp.getCanonicalizationAlgorithm());
				baos.write(thisCanonValue, 0, thisCanonValue.length);
			}
		}
		byte[] canonSigValBytes = baos.toByteArray();
		ImzaliBelge imzaliBelge = new ImzaliBelge();
		imzaliBelge.belgeIcerigiBelirle(canonSigValBytes);
		// The returned bytes are stored base64-encoded in EncapsulatedTimeStamp below; any failure
		// from the time stamp call propagates out of the public method.
		byte[] zdCanonSigValue = imzaliBelge.zamanDamgasiAl(zdp);
		// Counted before the element below is obtained, so the suffix reflects only the stamps
		// already in the signature.
		int numOfExistingSigAndRefsTS = xmlParser.GetNumberOfSigAndRefsTimeStamps(xmlSignature);
		Element objectElement = this.getObjectElement();
		// The QualifyingProperties, UnsignedProperties and UnsignedSignatureProperties chain is
		// obtained through getOrCreateNode under the Object returned by getObjectElement, the same
		// path every add method in this class uses.
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element sigAndRefsTimeStampElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedSignaturePropertiesElement, "SigAndRefsTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
	    sigAndRefsTimeStampElement.setAttribute("Id", "SigAndRefsTimeStamp-Id-"+(numOfExistingSigAndRefsTS+1));
	    Element canonicalizationMethodElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), sigAndRefsTimeStampElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
	    // The CanonicalizationMethod recorded here must name the same algorithm used for the
	    // stamped bytes above, so a verifier can rebuild them.
	    canonicalizationMethodElement.setAttribute("Algorithm", xsp.getCanonicalizationAlgorithm());
	    Element encapsulatedTimeStampElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), sigAndRefsTimeStampElement, "EncapsulatedTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
	    encapsulatedTimeStampElement.setTextContent(Utilities.base64Encode(zdCanonSigValue));
	    // DOM normalizeDocument merges adjacent text nodes and normalizes the tree after the
	    // edits, before later steps canonicalize it again.
	    this.xmlSignature.getOwnerDocument().normalizeDocument();
		return;
	}

	
	/**
	 * Same steps as addSigAndRefTimestamp except that the stamped bytes are only
	 * CompleteCertificateRefs followed by CompleteRevocationRefs, and the element written is
	 * RefsOnlyTimeStamp with Id RefsOnlyTimeStamp-Id-n, where n is the existing count plus one.
	 */
	private void addRefsOnlyTimestamp(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		NodeList nodesToBeProcessed = XMLUtils.selectNodes(this.xmlSignature, 
		        "./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs|"+
				"./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs", 
				XMLUtils.getDefaultNamespaceContext());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i=0; i<nodesToBeProcessed.getLength(); i++) {
			Node thisNode = nodesToBeProcessed.item(i);
			if (thisNode instanceof Element) {
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, xsp.getCanonicalizationAlgorithm());
				baos.write(thisCanonValue, 0, thisCanonValue.length);
			}
		}
		// With neither reference element present, the stamp is requested over an empty byte array.
		byte[] canonSigValBytes = baos.toByteArray();
		ImzaliBelge imzaliBelge = new ImzaliBelge();
		imzaliBelge.belgeIcerigiBelirle(canonSigValBytes);
		byte[] zdCanonSigValue = imzaliBelge.zamanDamgasiAl(zdp);
		int numOfExistingRefsOnlyTS = xmlParser.GetNumberOfRefsOnlyTimeStamps(xmlSignature);
		// getObjectElement picks the Object that no Reference points to.
		Element objectElement = this.getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element refsOnlyTimeStampElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedSignaturePropertiesElement, "RefsOnlyTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
	    refsOnlyTimeStampElement.setAttribute("Id", "RefsOnlyTimeStamp-Id-"+(numOfExistingRefsOnlyTS+1));
	    Element canonicalizationMethodElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), refsOnlyTimeStampElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
	    canonicalizationMethodElement.setAttribute("Algorithm", xsp.getCanonicalizationAlgorithm());
	    Element encapsulatedTimeStampElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), refsOnlyTimeStampElement, "EncapsulatedTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
	    encapsulatedTimeStampElement.setTextContent(Utilities.base64Encode(zdCanonSigValue));
	    this.xmlSignature.getOwnerDocument().normalizeDocument();
		return;
	}

	
	/**
	 * Adds one Cert entry per certificate in sertifikaList, holding a digest of its getBytes with
	 * the parameters' digest algorithm, the issuer text from ESHSDNAl_Ters and the serial text
	 * from sertifikaSeriNoAl. CertRefs is reached through getOrCreateNode while each Cert and its
	 * children are made with createNode.
	 */
	private void addCertificateReferences(XMLSignerParameters xsp) throws Exception {
		Element objectElement = this.getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element completeCertificateRefsElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedSignaturePropertiesElement, "CompleteCertificateRefs", "http://uri.etsi.org/01903/v1.3.2#");
	    Element certRefsElement =  (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), completeCertificateRefsElement, "CertRefs", "http://uri.etsi.org/01903/v1.3.2#");
		for (int i=0; i<this.sertifikaList.size(); i++) {
			Sertifika sertifika = this.sertifikaList.get(i);
			Element certElement = (Element)XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), certRefsElement, "Cert", "http://uri.etsi.org/01903/v1.3.2#");
            Element certDigestElement = (Element)XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), certElement, "CertDigest", "http://uri.etsi.org/01903/v1.3.2#");
            Element digestMethodElement = (Element)XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), certDigestElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
            digestMethodElement.setAttribute("Algorithm", xsp.getDigestAlgorithm());
            Element digestValueElement = (Element)XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), certDigestElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
            // DigestMethod above records the same algorithm URI used here, so a verifier can
            // recompute the value from the embedded certificate.
            byte[] digestBytes = XMLUtils.calculateHash(sertifika.getBytes(), xsp.getDigestAlgorithm());
            digestValueElement.setTextContent(Utilities.base64Encode(digestBytes));
            Element issuerSerialElement = (Element)XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), certElement, "IssuerSerial", "http://uri.etsi.org/01903/v1.3.2#");
            Element x509IssuerName = (Element)XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), issuerSerialElement, "X509IssuerName", "http://www.w3.org/2000/09/xmldsig#");
            x509IssuerName.setTextContent(sertifika.ESHSDNAl_Ters());
            Element x509SerialNumberElement = (Element)XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), issuerSerialElement, "X509SerialNumber", "http://www.w3.org/2000/09/xmldsig#");
            x509SerialNumberElement.setTextContent(sertifika.sertifikaSeriNoAl());
		}
		this.xmlSignature.getOwnerDocument().normalizeDocument();
		return;
	}

	
	/**
	 * Writes CRLRefs from silList and OCSPRefs from ocspList under CompleteRevocationRefs. Both
	 * container elements are obtained even when their list is empty, so an empty CRLRefs or
	 * OCSPRefs can appear.
	 */
	private void addRevocationReferences(XMLSignerParameters xsp) throws Exception {
		Element objectElement = this.getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element completeRevocationRefsElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedSignaturePropertiesElement, "CompleteRevocationRefs", "http://uri.etsi.org/01903/v1.3.2#");
	    Element crlRefsElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), completeRevocationRefsElement, "CRLRefs", "http://uri.etsi.org/01903/v1.3.2#");
	    for (int i=0; i<this.silList.size(); i++) {
	    	Sil thisCRL = this.silList.get(i);
	    	Element crlRefElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), crlRefsElement, "CRLRef", "http://uri.etsi.org/01903/v1.3.2#");
	    	Element digestAlgAndValueElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), crlRefElement, "DigestAlgAndValue", "http://uri.etsi.org/01903/v1.3.2#");
	    	Element digestMethodElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), digestAlgAndValueElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
	    	digestMethodElement.setAttribute("Algorithm", xsp.getDigestAlgorithm());
	    	Element digestValueElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), digestAlgAndValueElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
	    	// Digest over the byteArrayAl bytes of the Sil entry, the same bytes
	    	// addRevocationValues later embeds.
	    	digestValueElement.setTextContent(Utilities.base64Encode(XMLUtils.calculateHash(thisCRL.byteArrayAl(), xsp.getDigestAlgorithm())));
	    	Element crlIdentifierElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), crlRefElement, "CRLIdentifier", "http://uri.etsi.org/01903/v1.3.2#");
	    	Element issuerElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), crlIdentifierElement, "Issuer", "http://uri.etsi.org/01903/v1.3.2#");
	    	issuerElement.setTextContent(thisCRL.ESHSDNAl_Ters());
	    	Element issueTimeElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), crlIdentifierElement, "IssueTime", "http://uri.etsi.org/01903/v1.3.2#");
	    	// IssueTime is yayinlanmaTarihiAl formatted by XMLUtils.formatDate, and Number is the
	    	// crlNoAl text.
	    	issueTimeElement.setTextContent(XMLUtils.formatDate(thisCRL.yayinlanmaTarihiAl()));
	    	Element numberElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), crlIdentifierElement, "Number", "http://uri.etsi.org/01903/v1.3.2#");
	    	numberElement.setTextContent(thisCRL.crlNoAl());
	    }
	    Element ocspRefsElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), completeRevocationRefsElement, "OCSPRefs", "http://uri.etsi.org/01903/v1.3.2#");
	    for (int i=0; i<this.ocspList.size(); i++) {
	    	OCSPResponse ocsp = this.ocspList.get(i);
	    	// The cast requires the response body to be a BasicOCSPResponse; any other type raises
	    	// ClassCastException and aborts the run.
	    	BasicOCSPResponse basicOcsp = (BasicOCSPResponse) ocsp.getResponse();
	    	Element ocspRefElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), ocspRefsElement, "OCSPRef", "http://uri.etsi.org/01903/v1.3.2#");
	    	Element ocspIdentifierElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), ocspRefElement, "OCSPIdentifier", "http://uri.etsi.org/01903/v1.3.2#");
	    	Element responderIDElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), ocspIdentifierElement, "ResponderID", "http://uri.etsi.org/01903/v1.3.2#");
	    	// ResponderID follows the form used in the response: the responder name rendered
	    	// reversed with the default symbol table, or the base64 of its key hash.
	    	if (basicOcsp.getResponderID().byName()) {
	    		Element byNameElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), responderIDElement, "ByName", "http://uri.etsi.org/01903/v1.3.2#");
	    		byNameElement.setTextContent(basicOcsp.getResponderID().getName().toString(true, X509Name.DefaultSymbols));
	    	}
	    	else {
	    		Element byKeyElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), responderIDElement, "ByKey", "http://uri.etsi.org/01903/v1.3.2#");
	    		byKeyElement.setTextContent(Utilities.base64Encode(basicOcsp.getResponderID().getKeyHash()));
	    	}
	    	Element producedAtElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), ocspIdentifierElement, "ProducedAt", "http://uri.etsi.org/01903/v1.3.2#");
	    	producedAtElement.setTextContent(XMLUtils.formatDate(basicOcsp.getProducedAt()));
	    	Element digestAlgAndValueElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), ocspRefElement, "DigestAlgAndValue", "http://uri.etsi.org/01903/v1.3.2#");
	    	Element digestMethodElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), digestAlgAndValueElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
	    	digestMethodElement.setAttribute("Algorithm", xsp.getDigestAlgorithm());
	    	Element digestValueElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), digestAlgAndValueElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
	    	// The digest covers getEncoded of the whole OCSPResponse, the same bytes
	    	// addRevocationValues embeds in EncapsulatedOCSPValue.
	    	digestValueElement.setTextContent(Utilities.base64Encode(XMLUtils.calculateHash(ocsp.getEncoded(), xsp.getDigestAlgorithm())));
	    }
	    this.xmlSignature.getOwnerDocument().normalizeDocument();
		return;
	}

	
	/**
	 * Embeds each certificate of sertifikaList as base64 of getBytes in an
	 * EncapsulatedX509Certificate tagged with the DER encoding URI; the signer certificate is not
	 * among them because fillValues removed it.
	 */
	private void addCertificateValues() {
		Element objectElement = this.getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element certificateValuesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedSignaturePropertiesElement, "CertificateValues", "http://uri.etsi.org/01903/v1.3.2#");
	    
	    for (int i=0; i<this.sertifikaList.size(); i++) {
	    	Sertifika sertifika = this.sertifikaList.get(i);
	    	Element encapsulatedX509CertificateNode = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), certificateValuesElement, "EncapsulatedX509Certificate", "http://uri.etsi.org/01903/v1.3.2#");
			encapsulatedX509CertificateNode.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
			encapsulatedX509CertificateNode.setTextContent(Utilities.base64Encode(sertifika.getBytes()));
	    }
	    
	    this.xmlSignature.getOwnerDocument().normalizeDocument();
		return;
	}

	
	/**
	 * Embeds silList under CRLValues and ocspList under OCSPValues in list order, the same order
	 * addRevocationReferences used, so the i-th value matches the i-th reference of its kind.
	 */
	private void addRevocationValues() throws Exception {
		Element objectElement = this.getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element revocationValuesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedSignaturePropertiesElement, "RevocationValues", "http://uri.etsi.org/01903/v1.3.2#");
	    Element crlValuesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), revocationValuesElement, "CRLValues", "http://uri.etsi.org/01903/v1.3.2#");
	    
	    for (int i=0; i<this.silList.size(); i++) {
	    	Sil thisCRL = this.silList.get(i);
	    	Element encapsulatedCRLValueElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), crlValuesElement, "EncapsulatedCRLValue", "http://uri.etsi.org/01903/v1.3.2#");
			encapsulatedCRLValueElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
			encapsulatedCRLValueElement.setTextContent(Utilities.base64Encode(thisCRL.byteArrayAl()));
		}
	    
	    Element ocspValuesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), revocationValuesElement, "OCSPValues", "http://uri.etsi.org/01903/v1.3.2#");
	    for (int i=0; i<this.ocspList.size(); i++) {
	    	OCSPResponse ocsp = this.ocspList.get(i);
			Element encapsulatedOCSPValueElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), ocspValuesElement, "EncapsulatedOCSPValue", "http://uri.etsi.org/01903/v1.3.2#");
	    	encapsulatedOCSPValueElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
	    	encapsulatedOCSPValueElement.setTextContent(Utilities.base64Encode(ocsp.getEncoded()));
	    }
		this.xmlSignature.getOwnerDocument().normalizeDocument();
		return;
	}

	
	/**
	 * Variant with a RefsOnlyTimeStamp in place of SigAndRefsTimeStamp. Unlike the other two entry
	 * points, the lists are filled without being cleared first, so entries from an earlier call on
	 * this instance remain and are written again.
	 */
	public void xadexlt2(ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
		fillValues(this.signerCertificate, this.controlTime, this.sertifikaList, this.silList, this.ocspList);
		this.addCertificateReferences(xsp);
		this.addRevocationReferences(xsp);
		this.addArchiveValuesForSignatureTimeStamps();
		this.addRefsOnlyTimestamp(zdp, xsp);
		this.addCertificateValues();
		this.addRevocationValues();
	}
	
	/**
	 * Adds TimeStampValidationData beside every SigAndRefsTimeStamp; a null node list from the
	 * parser becomes an exception.
	 */
	private void addArchiveValuesForSigAndRefTimeStamps() throws Exception {
		NodeList sigAndRefsTSNodeList = xmlParser.GetSigAndRefsTimeStampNodeList(xmlSignature);
		if (sigAndRefsTSNodeList == null) throw new Exception("İmza içinde SigAndRefsTS alanı bulunamadı");
		for (int i=0; i<sigAndRefsTSNodeList.getLength(); i++) {
			Node thisSigAndRefsTSNode = sigAndRefsTSNodeList.item(i);	
			addArchiveValuesForTimeStamp(thisSigAndRefsTSNode);
		}
	}
	
	
	/**
	 * Adds TimeStampValidationData beside every RefsOnlyTimeStamp; a null node list from the
	 * parser becomes an exception.
	 */
	private void addArchiveValuesForRefsOnlyTimeStamps() throws Exception {
		NodeList refsOnlyTSNodeList = xmlParser.GetRefsOnlyTimeStampNodeList(xmlSignature);
		if (refsOnlyTSNodeList == null) throw new Exception("İmza içinde RefsOnlyTS alanı bulunamadı");
		for (int i=0; i<refsOnlyTSNodeList.getLength(); i++) {
			Node thisRefsOnlyTSNode = refsOnlyTSNodeList.item(i);	
			addArchiveValuesForTimeStamp(thisRefsOnlyTSNode);
		}
	}
	
	/**
	 * Builds a TimeStampValidationData element beside a time stamp node, holding what is needed to
	 * validate that stamp's TSA certificate and not yet present elsewhere in the signature. The
	 * token's signer certificate is located, fillValues gathers its chain and revocation data as
	 * of now, and entries are dropped when they match a CompleteCertificateRefs digest, a CRLRef
	 * or OCSPRef digest, or the exact bytes already held in any TimeStampValidationData.
	 */
	private void addArchiveValuesForTimeStamp(Node thisTSNode) throws Exception {
		Node tsValidationDataNode = XMLUtils.insertAndGetNode(this.xmlSignature.getOwnerDocument(), thisTSNode, "TimeStampValidationData", "http://uri.etsi.org/01903/v1.4.1#");
        Element tsValidationDataElement = (Element)tsValidationDataNode;
        // DOM getAttribute returns an empty string for a missing attribute, so URI is set only for
        // a stamp with a non-empty Id; Id SigAndRefsTimeStamp-Id-1 gives URI
        // #SigAndRefsTimeStamp-Id-1.
        String idAttr = ((Element)thisTSNode).getAttribute("Id");
        if (idAttr != null && !idAttr.equals("")) {
            tsValidationDataElement.setAttribute("URI", "#" + idAttr);
        }
	    // Only direct EncapsulatedTimeStamp children of the stamp node are looked at.
	    NodeList encapsulatedTimeStampNodeList = XMLUtils.selectNodes(thisTSNode, "./xades:EncapsulatedTimeStamp", XMLUtils.getDefaultNamespaceContext());
	    // A stamp without EncapsulatedTimeStamp keeps the TimeStampValidationData just inserted,
	    // with no child elements.
	    if (encapsulatedTimeStampNodeList==null || encapsulatedTimeStampNodeList.getLength() < 1) return;
	    Node encapsulatedTimeStampNode = encapsulatedTimeStampNodeList.item(0);
	    Element encapsulatedTimeStampElement = (Element)encapsulatedTimeStampNode;
	    String encapsulatedTimeStampBase64String = encapsulatedTimeStampElement.getTextContent();
	    TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(encapsulatedTimeStampBase64String));
	    // The TSA certificate is taken from the certificates carried in the token's SignedData,
	    // matched by the signer identifier in its SignerInfo.
	    CertificateIdentifier certIdentifier = tst.getSignerInfo().getSignerIdentifier();
	    X509CertificateObject tsaCert = tst.getSignedData().getX509Certificate(certIdentifier);
	    Sertifika tsaSigningCertificate = new Sertifika(tsaCert);
	    List<Sertifika> certList = new ArrayList<Sertifika>();
		List<Sil> crlList = new ArrayList<Sil>();
		List<OCSPResponse> ocspResponseList = new ArrayList<OCSPResponse>();
		// Revocation data is gathered for the present moment rather than controlTime; getOCSP
		// accepts only a response produced after this instant and otherwise repeats the request.
		Date signingDate = new Date();
		// fillValues removes the TSA certificate itself from certList before returning, so only
		// its issuers and any responder certificates remain to embed.
		fillValues(tsaSigningCertificate, signingDate, certList, crlList, ocspResponseList);
		XMLCertificateReferenceProxy[] includedCertificateReferences = xmlParser.GetCertificateReferences(xmlSignature);
		byte[][] certsInTSValidation = xmlParser.GetCertificateBytesFromTSValidationData(xmlSignature);
		// Walks backwards so removing the current entry does not shift the entries still to visit;
		// with three certificates, removing index 2 leaves indices 0 and 1 in place.
		for (int j=(certList.size()-1); j>=0; j--) {
			Sertifika thisCert = certList.get(j);
			byte[] thisCertBytes = thisCert.getBytes();
			for (int k=0; k<includedCertificateReferences.length; k++) {
				XMLCertificateReferenceProxy thisReference = includedCertificateReferences[k];
				// Each reference is hashed with its own DigestMethod, so references made with
				// different algorithms still match their certificates.
				byte[] calculatedHash = XMLUtils.calculateHash(thisCertBytes, thisReference.getDigestMethod());
				if (Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisReference.getDigestValue()))) {
					certList.remove(thisCert);
					break;
				}
			}
			// Also drops certificates already embedded byte for byte in any
			// TimeStampValidationData; if both checks match, the second remove finds nothing and
			// the list stays as it is.
			for (int k=0; k<certsInTSValidation.length; k++) {
				byte[] thisTSValCertBytes = certsInTSValidation[k];
				if (Arrays.areEqual(thisTSValCertBytes, thisCertBytes)) {
					certList.remove(thisCert);
					break;
				}
			}
		}
		
		// CertificateValues and RevocationValues are created even when nothing is left to put in
		// them, while CRLValues and OCSPValues below appear only when entries remain.
		Node certificateValuesNode = XMLUtils.createNode(xmlSignature.getOwnerDocument(), tsValidationDataElement, "CertificateValues", "http://uri.etsi.org/01903/v1.3.2#");
		
		for (int j=0; j<certList.size(); j++) {
			Sertifika thisCert = certList.get(j);
			Element encapsulatedX509CertificateNode = (Element)XMLUtils.createNode(xmlSignature.getOwnerDocument(), certificateValuesNode, "EncapsulatedX509Certificate", "http://uri.etsi.org/01903/v1.3.2#");
			encapsulatedX509CertificateNode.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
			encapsulatedX509CertificateNode.setTextContent(Utilities.base64Encode(thisCert.getBytes()));
		}
	   Node revocationValuesNode = XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), tsValidationDataElement, "RevocationValues", "http://uri.etsi.org/01903/v1.3.2#");
	   
	   if (crlList.size() > 0) {
		   // Sil entries are filtered the same way as certificates, against CRLRef digests and
		   // against Sil bytes already in TimeStampValidationData; null arrays from the parser
		   // skip that check.
		   XMLCRLReferenceProxy[] includedCRLReferences = xmlParser.GetCRLReferences(this.xmlSignature);
		   byte[][] crlsInTSValidation = xmlParser.GetCRLBytesFromTSValidationData(this.xmlSignature);
		   for (int j=(crlList.size()-1); j>=0; j--) {
			   Sil thisCRL = crlList.get(j);
			   byte[] thisCRLBytes = thisCRL.byteArrayAl();
			   if (includedCRLReferences != null) {
				   for (int k=0; k<includedCRLReferences.length; k++) {
					   XMLCRLReferenceProxy thisReference = includedCRLReferences[k];
					   byte[] calculatedHash = XMLUtils.calculateHash(thisCRLBytes, thisReference.getDigestAlgorithm());
					   if (Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisReference.getDigestValue()))) {
						   crlList.remove(thisCRL);
						   break;
					   }
				   }
			   }
			   if (crlsInTSValidation != null) {
				   for (int k=0; k<crlsInTSValidation.length; k++) {
					   byte[] thisTSValCrlBytes = crlsInTSValidation[k];
					   if (Arrays.areEqual(thisTSValCrlBytes, thisCRLBytes)) {
						   crlList.remove(thisCRL);
						   break;
					   }
				   }
			   }
		   }
	   }
	   
	   // Checked again after filtering, since every fetched entry may have been removed as already
	   // present.
	   if (crlList.size() > 0) {
		   Node crlValuesNode = XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), revocationValuesNode, "CRLValues", "http://uri.etsi.org/01903/v1.3.2#");
		   for (int j=0; j<crlList.size(); j++) {
			   Sil thisCRL = crlList.get(j);
			   Element encapsulatedCRLValueElement = (Element)XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), crlValuesNode, "EncapsulatedCRLValue", "http://uri.etsi.org/01903/v1.3.2#");
			   encapsulatedCRLValueElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
			   encapsulatedCRLValueElement.setTextContent(Utilities.base64Encode(thisCRL.byteArrayAl()));
		   }
	   }
	   
	   // OCSP responses are filtered against OCSPRef digests and against response bytes already in
	   // TimeStampValidationData, both using getDEREncoded bytes.
	   if (ocspResponseList.size() > 0) {
		   XMLOCSPReferenceProxy[] includedOCSPReferences = xmlParser.GetOCSPReferences(this.xmlSignature);
		   byte[][] ocspsInTSValidation = xmlParser.GetOCSPBytesFromTSValidationData(this.xmlSignature);
		   for (int j=(ocspResponseList.size()-1); j>=0; j--) {
			   OCSPResponse thisOCSPResponse = ocspResponseList.get(j);
			   byte[] thisOCSPResponseBytes = thisOCSPResponse.getDEREncoded();
			   if (includedOCSPReferences != null) {
				   for (int k=0; k<includedOCSPReferences.length; k++) {
					   XMLOCSPReferenceProxy thisReference = includedOCSPReferences[k];
					   byte[] calculatedHash = XMLUtils.calculateHash(thisOCSPResponseBytes, thisReference.getDigestAlgorithm());
					   if (Arrays.areEqual(calculatedHash, Utilities.base64Decode(thisReference.getDigestValue()))) {
						   ocspResponseList.remove(thisOCSPResponse);
						   break;
					   }
				   }
			   }
			   for (int k=0; ocspsInTSValidation != null && k<ocspsInTSValidation.length; k++) {
				   byte[] thisTSValOcspBytes = ocspsInTSValidation[k];
				   if (Arrays.areEqual(thisTSValOcspBytes, thisOCSPResponseBytes)) {
					   ocspResponseList.remove(thisOCSPResponse);
					   break;
				   }
			   }
		   }
	   }
	   
	   // Only responses that survived filtering are embedded, each base64 of getEncoded.
	   if (ocspResponseList.size() > 0) {
		   Element ocspValuesElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), revocationValuesNode, "OCSPValues", "http://uri.etsi.org/01903/v1.3.2#");
		   for (int j=0; j<ocspResponseList.size(); j++) {
			   OCSPResponse ocspResponse = ocspResponseList.get(j);
			   Element encapsulatedOCSPValueElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), ocspValuesElement, "EncapsulatedOCSPValue", "http://uri.etsi.org/01903/v1.3.2#");
			   encapsulatedOCSPValueElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
			   encapsulatedOCSPValueElement.setTextContent(Utilities.base64Encode(ocspResponse.getEncoded()));
		   }
	   }
	   this.xmlSignature.getOwnerDocument().normalizeDocument();
	   return;	
	}
	
	/**
	 * Adds TimeStampValidationData beside each SignatureTimeStamp; a null list from the parser is
	 * treated as an error, which stops xadexlt1 and xadexlt2 before they request their own time
	 * stamp.
	 */
	private void addArchiveValuesForSignatureTimeStamps() throws Exception {
		
		NodeList signatureTSNodeList = xmlParser.GetSignatureTimeStampNodeList(xmlSignature);
		if (signatureTSNodeList == null) throw new Exception("İmza içinde SignatureTimeStamp alanı bulunamadı");
		
		// Tüm imza zaman damgalarının altına TimeStampValidationData ekleniyor.
		for (int i=0; i<signatureTSNodeList.getLength(); i++) {
			Node thisSigTSNode = signatureTSNodeList.item(i);	
			addArchiveValuesForTimeStamp(thisSigTSNode);
		}
	}
	
	/**
	 * Adds an ArchiveTimeStamp. First the newest stamps get validation data: the last
	 * ArchiveTimeStamp if one exists, otherwise every SigAndRefsTimeStamp, otherwise every
	 * RefsOnlyTimeStamp, otherwise every SignatureTimeStamp. Then one digest is built over the
	 * references, the XMLDSIG elements, the unsigned signature properties and the remaining
	 * Objects, in that order, and sent to the time stamp provider chosen by zdp.getSaglayici.
	 */
	public void arsivZamanDamgasiEkle(String filePath, ZamanDamgasiParametreleri zdp, XMLSignerParameters xsp) throws Exception {
 		Node lastArchiveTimeStampNode = xmlParser.GetLastArchiveTimeStampNode(xmlSignature);
		if (lastArchiveTimeStampNode != null) {
			addArchiveValuesForTimeStamp(lastArchiveTimeStampNode);
		}
		else {
			// Only a null list moves on to the next kind of stamp; a non-null empty list ends the
			// search with no validation data added.
			NodeList sigAndRefsTimeStampNodeList = xmlParser.GetSigAndRefsTimeStampNodeList(xmlSignature);
			if (sigAndRefsTimeStampNodeList != null) {
				for (int i=0; i<sigAndRefsTimeStampNodeList.getLength(); i++)
					addArchiveValuesForTimeStamp(sigAndRefsTimeStampNodeList.item(i));
			}
			else {
				NodeList refsOnlyTimeStampNodeList = xmlParser.GetRefsOnlyTimeStampNodeList(xmlSignature);
				if (refsOnlyTimeStampNodeList != null) {
					for (int i=0; i<refsOnlyTimeStampNodeList.getLength(); i++)
						addArchiveValuesForTimeStamp(refsOnlyTimeStampNodeList.item(i));
				}
				else {
					NodeList sigTimeStampNodeList = xmlParser.GetSignatureTimeStampNodeList(xmlSignature);
					if (sigTimeStampNodeList != null) {
						int len = sigTimeStampNodeList.getLength();
						for (int i=0; i<len; i++)
							addArchiveValuesForTimeStamp(sigTimeStampNodeList.item(i));
					}
				}
			}
		}
		// Validation data is added before hashing so it is covered through the
		// TimeStampValidationData part of the unsigned properties digest.
		NamespaceContext nsContext = XMLUtils.getDefaultNamespaceContext();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The simple algorithm name is derived from the parameters' digest algorithm URI; the same
		// name is passed to the time stamper so it knows which hash it receives.
		MessageDigest messageDigest = MessageDigest.getInstance(XMLUtils.getSimpleDigestAlgorithmName(xsp.getDigestAlgorithm()));
		// First ds:Reference
		this.getArchiveTimeStampReferenceBytes(this.xmlSignature, nsContext, messageDigest, xsp, filePath);
		// Then XMLDSIG components
		this.getArchiveTimeStampXMLDSIGBytes(this.xmlSignature, nsContext, messageDigest, xsp);
		// Then From UnsignedSignatureProperties (SignatureTimeStamp, CounterSignature, CompleteCertificateRefs, CompleteRevocationRefs, AttributeCertificateRefs, 
		// AttributeRevocationRefs, SigAndRefsTimeStamp, RefsOnlyTimeStamp, CertificateValues, RevocationValues, AttrAuthoritiesCertValues, 
		// AttributeRevocationValues, ArchiveTimeStamp, TimeStampValidationData)
		this.getArchiveTimeStampUnsignedSignaturaPropertiesBytes(this.xmlSignature, nsContext, messageDigest, xsp);
		// Then the other ds:Object nodes
		this.getArchiveTimeStampOtherObjectNodeBytes(this.xmlSignature, nsContext, messageDigest, xsp);
		String url = zdp.getUrl();
		String username =  zdp.getKullaniciId();
		String password = zdp.getParola();
		String digestAlg = XMLUtils.getSimpleDigestAlgorithmName(xsp.getDigestAlgorithm());
		// digest() completes the hash after all four parts have been fed in; the part order above
		// decides the value, so changing it changes the stamped hash.
		byte[] hashToBeStamped = messageDigest.digest();
		// Only the hash, the provider URL and the credentials from zdp go to the time stamper, not
		// the document itself.
		TimeStampToken tst = TimeStamperFactory.getTimeStamper(zdp.getSaglayici()).getTimeStampWithHash(url, username, password, digestAlg, hashToBeStamped, null);
		byte[] zdCanonSigValue = tst.getEncoded();
		// With two earlier archive stamps and signatureId Sig-1, the new Id becomes
		// ArchiveTimeStamp-Id-3-Sig-1.
		int numOfExistingArchiveTS = xmlParser.GetNumberOfArchiveTimeStamps(xmlSignature);
		Element objectElement = this.getObjectElement();
		Element qualifyingPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
		Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), qualifyingPropertiesElement, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlSignature.getOwnerDocument(), unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
	    // ArchiveTimeStamp is made with createNode in the 1.4.1 namespace, while its
	    // EncapsulatedTimeStamp stays in the 1.3.2 namespace.
	    Element archiveTimeStampElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), unsignedSignaturePropertiesElement, "ArchiveTimeStamp", "http://uri.etsi.org/01903/v1.4.1#");
	    archiveTimeStampElement.setAttribute("Id", "ArchiveTimeStamp-Id-"+(numOfExistingArchiveTS+1)+"-"+this.signatureId);
	    Element canonicalizationMethodElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), archiveTimeStampElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
	    canonicalizationMethodElement.setAttribute("Algorithm", xsp.getCanonicalizationAlgorithm());
	    Element encapsulatedTimeStampElement = (Element) XMLUtils.createNode(this.xmlSignature.getOwnerDocument(), archiveTimeStampElement, "EncapsulatedTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
	    encapsulatedTimeStampElement.setTextContent(Utilities.base64Encode(zdCanonSigValue));
	    this.xmlSignature.getOwnerDocument().normalizeDocument();
		return;
	}
	
	
	/**
	 * Feeds the canonical form of each listed unsigned signature property into the shared digest
	 * in the order selectNodes returns them; ArchiveTimeStamp and TimeStampValidationData are
	 * matched under the xades141 prefix, the rest under xades.
	 */
	private void getArchiveTimeStampUnsignedSignaturaPropertiesBytes(Node signatureNode, NamespaceContext nsContext, MessageDigest messageDigest, XMLSignerParameters xsp) throws Exception {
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
	    xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:ArchiveTimeStamp";
	    xPath += "|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData";
		NodeList unsignedNodeList = XMLUtils.selectNodes(signatureNode, xPath, nsContext);
		for (int i=0; i<unsignedNodeList.getLength(); i++) {
			Node thisNode = unsignedNodeList.item(i);
			if (thisNode instanceof Element) {
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, xsp.getCanonicalizationAlgorithm());
				// Reading the stream to its end is what passes every byte through messageDigest;
				// the value of ch is not used.
				DigestInputStream dis = new DigestInputStream(new ByteArrayInputStream(thisCanonValue), messageDigest);
				int ch;
				while ((ch = dis.read()) != -1) {}
			}
		}
		return;
	}
	
	/**
	 * Adds SignedInfo, SignatureValue and KeyInfo, each canonicalized, to the digest; an absent
	 * KeyInfo simply contributes no bytes.
	 */
	private void getArchiveTimeStampXMLDSIGBytes(Node signatureNode, NamespaceContext nsContext, MessageDigest messageDigest, XMLSignerParameters xsp) throws Exception {
		String xPath = "./ds:SignedInfo|./ds:SignatureValue|./ds:KeyInfo";
		NodeList xmldsigNodeList = XMLUtils.selectNodes(signatureNode, xPath, nsContext);
		for (int i=0; i<xmldsigNodeList.getLength(); i++) {
			Node thisNode = xmldsigNodeList.item(i);
			if (thisNode instanceof Element) {
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, xsp.getCanonicalizationAlgorithm());
				DigestInputStream dis = new DigestInputStream(new ByteArrayInputStream(thisCanonValue), messageDigest);
				int ch;
				while ((ch = dis.read()) != -1) {}
			}
		}
		return;
	}

	
	/**
	 * Digests every direct ds:Object child except the one returned by getObjectElement, compared
	 * by object identity; that main Object's unsigned properties were already digested separately.
	 */
	private void getArchiveTimeStampOtherObjectNodeBytes(Node signatureNode, NamespaceContext nsContext, MessageDigest messageDigest, XMLSignerParameters xsp)  throws Exception{
		Element mainObjectNode = this.getObjectElement();
		NodeList objectNodeList = XMLUtils.selectNodes(signatureNode, "./ds:Object", nsContext);
		for (int i=0; i<objectNodeList.getLength(); i++) {
			Element objectNode = (Element)objectNodeList.item(i);
			if (objectNode != mainObjectNode) {
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(objectNode, xsp.getCanonicalizationAlgorithm());
				DigestInputStream dis = new DigestInputStream(new ByteArrayInputStream(thisCanonValue), messageDigest);
				int ch;
				while ((ch = dis.read()) != -1) {}
			}
		}
		return;
	}
	
	
	/**
	 * For each Reference, derives an id from URI by dropping one leading #, then feeds either a
	 * side file or the in-document signed properties into the digest. References whose Type is not
	 * the SignedProperties type are read from filePath_c_id.dat: filePath /data/doc.xml and URI
	 * #Obj-1 give /data/doc.xml_c_Obj-1.dat. An empty URI yields an empty id and the name
	 * doc.xml_c_.dat.
	 */
	private void getArchiveTimeStampReferenceBytes(Node signatureNode, NamespaceContext nsContext, MessageDigest messageDigest, XMLSignerParameters xsp, String filePath) throws Exception {
		NodeList referenceNodeList = XMLUtils.selectNodes(signatureNode, "./ds:SignedInfo/ds:Reference", nsContext);
		for (int i=0; i<referenceNodeList.getLength(); i++) {
			Element thisElement = (Element)referenceNodeList.item(i);
			String uri = thisElement.getAttribute("URI");
		    String id = "";
		    if (uri != null && uri.length() > 0) {
		    	if (uri.startsWith("#")) id = uri.substring(1);
		    	else id = uri;
		    }
		    if (!thisElement.getAttribute("Type").equals("http://uri.etsi.org/01903#SignedProperties")) {
				File canonFile = resolveCanonFile(filePath, id);
				// A 1024000-byte buffer lets the file be read from disk in large chunks even
				// though dis.read pulls one byte at a time.
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(canonFile), 1024000);
				DigestInputStream dis = new DigestInputStream(bis, messageDigest);
				int ch;
				while ((ch = dis.read()) != -1) {
				}
			}
		    else {
				// The signed properties element is searched in the whole document by Id, ID or id
				// equal to the reference id, and only the first match is hashed.
				Node referenceNode = XMLUtils.selectNodes(signatureNode, 
			    		"//*[@Id='"+id+"']" +
						"|//*[@ID='"+id+"']" +
						"|//*[@id='"+id+"']"
						, nsContext).item(0);
				DigestInputStream dis = new DigestInputStream(new ByteArrayInputStream(XMLUtils.canonicalizeNode(referenceNode, xsp.getCanonicalizationAlgorithm())), messageDigest);
				int ch;
				while ((ch = dis.read()) != -1) {
				}
			}
		}
		return;
	}
	
	/**
	 * Builds filePath_c_id.dat and throws IOException unless its canonical path lies inside the
	 * directory holding filePath. With filePath /data/doc.xml, id /../../x resolves to /x.dat,
	 * outside /data/, and is rejected.
	 */
	private static File resolveCanonFile(String filePath, String id) throws IOException {
		File canonFile = new File(filePath+"_c_"+id+".dat");
		File baseDir = new File(filePath).getAbsoluteFile().getParentFile();
		// The parent of an absolute path is null only at the filesystem root; then no containment
		// check is made.
		if (baseDir != null) {
			String basePath = baseDir.getCanonicalPath();
			// Appending the separator keeps a sibling directory such as /data2 from passing the
			// prefix test for /data.
			if (!basePath.endsWith(File.separator)) basePath += File.separator;
			if (!canonFile.getCanonicalPath().startsWith(basePath)) {
				throw new IOException("Referans dosya yolu geçersiz: " + id);
			}
		}
		return canonFile;
	}
	
	/**
	 * Collects, for the given certificate and time, every certificate above it plus revocation
	 * data for each, into the caller's lists. certList is indexed while it grows, so responder
	 * certificates and chains appended by handleOCSPResponse are checked in later iterations of
	 * the same loop. The given certificate is removed at the end, leaving only the others.
	 */
	private void fillValues(Sertifika imzaciSertifika, Date imzalamaZamani, List<Sertifika> certList, List<Sil> crlList, List<OCSPResponse> ocspList) throws Exception {
		certList.add(imzaciSertifika);
		certList.addAll(getCertificateChain(imzaciSertifika));
		for (int i = 0; i < certList.size(); i++) {
			Sertifika currentCert = certList.get(i);
			// A root certificate that names neither an OCSP address nor Sil distribution points is
			// skipped, having nothing to check against.
			if (currentCert.anaKokSertifikasiMi() && (currentCert.ocspAdresAl() == null || currentCert.ocspAdresAl().equals("")) && (currentCert.SILDagitimNoktalariniAl() == null)) {
				continue;
			}
			OCSPResponse ocspResponse = null;
			Sil[] siller = null;
			if (useOCSP) {
				// OCSP-signing certificates get no lookup here at all, not even a Sil one;
				// handleOCSPResponse fetches Sil entries for them unless they carry the extension
				// it checks.
				if (currentCert.ocspImzalamaSertifikasiMi()) continue;
				// The issuer from ESHSSertifikasiniAl is needed to build the CertID, and tryCount
				// starts at 0.
				ocspResponse = getOCSP(currentCert, currentCert.ESHSSertifikasiniAl(), imzalamaZamani, 0);
				if (ocspResponse != null) {
					// A response already listed is ignored by handleOCSPResponse, yet the
					// certificate still counts as checked and no Sil lookup follows.
					handleOCSPResponse(ocspResponse, certList, ocspList, crlList);
					continue;
				}
				// Without the Sil fallback, a missing OCSP response aborts the whole run.
				if (!useCRL) throw new Exception("İptal Kontrolü İçin Veri Bulunamadı (OCSP)!");
			}
			if (useCRL) {
				// Each returned Sil is merged through addCrlToList; a null or empty result aborts
				// with an exception.
				siller = getCRL(currentCert, imzalamaZamani);
				if (siller != null && siller.length >= 1) {
					for (int j=0; j<siller.length; j++) {
						Sil thisSil = siller[j];
						addCrlToList(crlList, thisSil);
					}
				}
				else throw new Exception("İptal Kontrolu İçin Veri Bulunamadı (CRL)!");
			}
		}
		// remove uses equals and drops the first match, the entry added at index 0.
		certList.remove(imzaciSertifika);
		return;
	}
	
	
	/**
	 * Appends the certificate unless one with the same MD5 of getBytes is already present; the
	 * hash strings are compared ignoring case.
	 */
	private void addCertToList(List<Sertifika> certList, Sertifika certificate) throws Exception {
		if (!certList.isEmpty()) {
			String certHash = XMLUtils.calculateMD5Hash(certificate.getBytes());
			int len = certList.size();
			for (int i=0; i<len; i++) {
				Sertifika currentCert = certList.get(i);
				String currentHash = XMLUtils.calculateMD5Hash(currentCert.getBytes());
				if (currentHash.equalsIgnoreCase(certHash)) return;
			}
			certList.add(certificate);
		}
		else certList.add(certificate);
		return;
	}
	
	
	/**
	 * Returns true when the response was added and false when one with the same MD5 of getEncoded
	 * is already listed; handleOCSPResponse stops on false.
	 */
	private boolean addOcspToList(List<OCSPResponse> ocspList, OCSPResponse ocspResponse) throws Exception {
		if (ocspList.isEmpty()) {
			ocspList.add(ocspResponse);
			return true;
		}
		String ocspHash = XMLUtils.calculateMD5Hash(ocspResponse.getEncoded());
		int len = ocspList.size();
		for (int i=0; i<len; i++) {
			OCSPResponse current = ocspList.get(i);
			String currentHash = XMLUtils.calculateMD5Hash(current.getEncoded());
			if (currentHash.equalsIgnoreCase(ocspHash)) return false;
		}
		ocspList.add(ocspResponse);
		return true;
	}

	
	/**
	 * Two entries count as the same when both authKeyIdAl and crlNoAl are equal, so a later entry
	 * with the same key id and number is not added even if its bytes differ.
	 */
	private void addCrlToList(List<Sil> crlList, Sil sil) {
		if (!crlList.isEmpty()) {
			for (int i=0; i<crlList.size(); i++) {
				Sil current = crlList.get(i);
				if (current.authKeyIdAl().equals(sil.authKeyIdAl()) && current.crlNoAl().equals(sil.crlNoAl())) return;
			}
			crlList.add(sil);
		}
		else crlList.add(sil);
		return;
	}
	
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
	 * Asks a source manager for the Sil entries of the certificate at the given time. Slot 0 gets
	 * a web service source only when the silIndiricileriAl setting contains WebService and stays
	 * null otherwise; slot 1 always holds the XMLESHSCRLSource. Any exception is printed and
	 * turned into null, which callers treat as no revocation data.
	 */
	private Sil[] getCRL(Sertifika currentCert, Date kontrolZamani) {
		try {
			CRLSource[] crlSources = new CRLSource[2];
			if (ApiAyarlari.silIndiricileriAl().contains("WebService")) crlSources[0] = new XMLWebServiceCRLSource();
			crlSources[1] = new XMLESHSCRLSource();
			XMLCRLSourceManager srcManager = XMLCRLSourceManager.getInstanceWith(crlSources, true);
			Sil[] crls = srcManager.silleriAl(currentCert, kontrolZamani, null);
			if (crls == null || crls.length < 1) return null;
			// A root certificate takes the first entry with no date check; any other takes the
			// first entry issued before kontrolZamani and valid past it. With a control time on
			// day 10, an entry issued day 9 and valid to day 11 is chosen, one issued day 11 is
			// not.
			if (currentCert.kokSertifikasiMi()) return new Sil[]{crls[0]};
			else {
				int len = crls.length;
				for (int i=0; i<len; i++) {
					Sil thisCrl = crls[i];
					if (thisCrl.yayinlanmaTarihiAl().before(kontrolZamani) && thisCrl.sonGecerlilikTarihiAl().after(kontrolZamani)) return new Sil[]{thisCrl};
				}
			}
			// Reached when no entry covers the control time; the message is printed and null
			// returned.
			System.out.println(("NES sertifikası için imza zamanından sonra SİL bulunamadı"));
			return null;
		}
		catch(Exception exp) {
			exp.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Builds a CertID from issuer and subject, posts the encoded request to the certificate's OCSP
	 * addresses, and accepts the response only if it is successful and produced after
	 * imzalamaZamani. An older response repeats the same request recursively with tryCount+1;
	 * calls 0 through 10 run, so at most 11 requests, then null. Exceptions, including an
	 * unsuccessful status, are printed and yield null.
	 */
	private OCSPResponse getOCSP(Sertifika currentCert, Sertifika parentCert, Date imzalamaZamani, int tryCount) {
		try {
			if (tryCount > 10) return null;
			String ocspAddresses = currentCert.ocspAdresAl();
			if (ocspAddresses == null || ocspAddresses.equals("")) return null;
			CertID certID = new CertID(parentCert.x509CertificateNesnesiAl(), currentCert.x509CertificateNesnesiAl());
			Request request = new Request(certID);
			// OCSP request oluşturuluyor.
			OCSPRequest ocspRequest = new OCSPRequest(request);
			byte[] ocspRequestBytes = ocspRequest.getEncoded();
			
			// Birden fazla adres varsa bunları ayırıyoruz.
			String[] ocspAdressArr = ocspAddresses.split("é");
			// Request gönderilen adrese göre bize bir ocsp response dönecektir.
			// onu byte dizisine çeviriyoruz.
			byte[] ocspResponseBytes = downloadOCSP(ocspAdressArr, ocspRequestBytes);
			if (ocspResponseBytes == null) throw new Exception("OCSP Yanıtı Alınamadı");
			// bu sınıf bizim ocsp responsumuz
			OCSPResponse ocspResponse = new OCSPResponse(ocspResponseBytes);
			if (!ocspResponse.isSuccessful()) throw new Exception("OCSP Yanıtı Olumlu Değil");
			BasicOCSPResponse basicResponse = (BasicOCSPResponse)ocspResponse.getResponse();
			// The comparison is strict: a response produced exactly at imzalamaZamani is requested
			// again.
			if (basicResponse.getProducedAt().after(imzalamaZamani)) return ocspResponse;
			else return getOCSP(currentCert, parentCert, imzalamaZamani, tryCount+1);
		}
		catch(Exception exp) {
			exp.printStackTrace();
			return null;
		}
	}

	
	/**
	 * Connects to the first address whose output stream can be obtained, posts requestBytes with
	 * OCSP content types and returns the whole body. Only the connection step moves on to the next
	 * address; a write failure or a non-2xx status returns null without trying the rest.
	 */
	private byte[] downloadOCSP(String[] ocspAddresses, byte[] requestBytes) {
		URL url = null;
		HttpURLConnection con = null;
		OutputStream out = null;
		try {
			// Eğer birden fazla OCSP Adresi varsa elimizdekiler için 
			// bağlantı sağlayabiliyor muyuz diye bakıyoruz.
			// Bir sertifika için birden çok adres olabilir.
			int i = 0;
			for (; i < ocspAddresses.length; i++) {
				String thisAddress = ocspAddresses[i];
				try {
					url = new URL(thisAddress);
					con = (HttpURLConnection)url.openConnection();
					con.setRequestProperty("Content-Type", "application/ocsp-request");
					con.setRequestProperty("Accept", "application/ocsp-response");
					con.setDoOutput(true);
					// HttpURLConnection connects when the output stream is requested, so a failing
					// host shows up here and the loop continues with the next address.
					out = con.getOutputStream();
					break;
				}
				catch(Exception exp) {
					System.out.println((thisAddress+" hata verdi. Diğer OCSP Adresi deneniyor."));
				}
			}
			// out is still null only when every address failed to connect.
			if (out == null) throw new Exception("OCSP Adreslerine bağlantı kurulamadı");
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(out));
			dos.write(requestBytes);
			dos.flush();
			dos.close();
			// Integer division groups status codes by hundreds: 200 and 204 give 2 and pass, 404
			// gives 4 and fails.
			if (con.getResponseCode() / 100 != 2) throw new Exception("OCSP Bağlantısı Başarısız");
			byte[] buffer = new byte[1024];
			InputStream inputStream = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int bytes_read;
			// Reads 1024-byte chunks until read returns -1; a read of zero bytes also ends the
			// loop.
			while((bytes_read = inputStream.read(buffer, 0, 1024)) > 0) {
				// bağlantıdan okunan veriyi bos'da hafızada bekletiyoruz.
				bos.write(buffer, 0, bytes_read);
			}
			// veriyi toplu olarak return ediyoruz.
			return bos.toByteArray();
		}
		catch(Exception exp) {
			exp.printStackTrace();
			return null;
		}
		finally {
			// The connection is released on success and failure alike; closing out again is
			// wrapped so any exception from it is ignored.
			if (con != null) con.disconnect();
			try {if (out != null) out.close();} catch(Exception ex) {}
		}
	}

	private Element getObjectElement() {
		String xPathQuery = "./ds:Object[";
		NodeList referenceNodeList = XMLUtils.selectNodes(this.xmlSignature, "./ds:SignedInfo/ds:Reference", XMLUtils.getDefaultNamespaceContext());
		for (int i=0; i<referenceNodeList.getLength(); i++) {
			Element referenceElement = (Element) referenceNodeList.item(i);
			String uri = referenceElement.getAttribute("URI");
			// URIs of length 0 or 1 add no condition; substring(1) drops the first character, the
			// # of a same-document reference.
			if (uri != null && uri.length() > 1) {
				xPathQuery += "not(@Id = '"+uri.substring(1)+"') and not(@id = '"+uri.substring(1)+"') and not(@ID = '"+uri.substring(1)+"') and ";
			}
		}
		// Cutting the last four characters removes the trailing and plus its space before the
		// bracket closes the predicate.
		xPathQuery = xPathQuery.substring(0, xPathQuery.length()-4) + "]";
		NodeList objectNodeList = XMLUtils.selectNodes(this.xmlSignature, xPathQuery, XMLUtils.getDefaultNamespaceContext());
		return (Element) objectNodeList.item(0);
	}
	
	
	/**
	 * Adds the response, then brings in what is needed to trust its responder: the first
	 * certificate in the response marked as OCSP-signing, Sil entries for it as of the response's
	 * producedAt, and that certificate's issuer chain. A duplicate response returns at once, so
	 * each distinct response is processed only once.
	 */
	private void handleOCSPResponse(OCSPResponse ocspResponse, List<Sertifika> certList, List<OCSPResponse> ocspResponseList, List<Sil> crlList) throws Exception {

		if (!addOcspToList(ocspResponseList, ocspResponse)) return;
		BasicOCSPResponse basicResponse = (BasicOCSPResponse)ocspResponse.getResponse();
		X509CertificateObject[] ocspCerts = basicResponse.getCertificates();
		Sertifika ocspSertifikasi = null;
		for (int j = 0; j < ocspCerts.length; j++) {
			X509CertificateObject thisCertObject = ocspCerts[j];
			Sertifika thisCert = new Sertifika(thisCertObject);
			if (thisCert.ocspImzalamaSertifikasiMi()) {
				ocspSertifikasi = thisCert;
				break;
			}
		}
		// A response signed directly by the issuer has no separate responder certificate; the
		// issuer is already walked as part of the chain.
		if (ocspSertifikasi == null) return;
		addCertToList(certList, ocspSertifikasi);
		
		// A responder certificate carrying the extension with this OID returns here, with no Sil
		// lookup and no issuer chain added.
		if (ocspSertifikasi.eklentiVarMi("1.3.6.1.5.5.7.48.1.5")) return;
		
		// Sil entries are checked at the time the response was produced, not at the signing time.
		Sil[] siller = getCRL(ocspSertifikasi, basicResponse.getProducedAt());
		
		if (siller == null || siller.length < 1) {
			throw new Exception("İptal Kontrolü için SİL bulunamadı");
		}

		for (int j=0; j<siller.length; j++) {
			Sil thisSil = siller[j];
			addCrlToList(crlList, thisSil);
		}
		
		List<Sertifika> ocspCertChain = getCertificateChain(ocspSertifikasi);
		
		for (int j = 0; j < ocspCertChain.size(); j++) {
			Sertifika thisCert = ocspCertChain.get(j);
			// contains uses equals, unlike the MD5 comparison in addCertToList; chain entries
			// appended here are later visited by the fillValues loop.
			if (!certList.contains(thisCert)) {
				certList.add(thisCert);
			}
		}

		return;
	}
	
}
