/*
 * Builds XML-DSig signatures with XAdES signed properties over a DOM document held in xmlDocument,
 * which all methods read and replace. Callers first load a document with setXmlFile for an
 * enveloped signature, or queue inputs with addXmlFile for an enveloping one, then call signXML.
 * Either path digests each referenced node, adds an Object carrying QualifyingProperties, and can
 * add a reference to SignedProperties. It then assembles SignedInfo, signs its canonical bytes
 * through SecurityProvider with the smart card key, and inserts SignatureValue and KeyInfo.
 * getXmlFile serializes the result, and getXmlSignatures and addTimeStamp wrap existing Signature
 * elements as XMLSignatureObject instances.
 */
package tr.com.quatevio.eimza.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.util.CMSHelper;

public class XMLSignerOld
{

	/**
	 * The one document every method reads and edits; setXmlFile, refreshDocument and the
	 * enveloping path each replace it with a new Document.
	 */
	protected Document xmlDocument = null;

	/**
	 * Three parallel lists kept in step by addXmlFile: entry i holds the input bytes, whether to
	 * embed them, and the path or reference string. signXML_Enveloping reads all three with the
	 * same index.
	 */
	protected List<byte[]> inputBytesList = new ArrayList<byte[]>();
	protected List<Boolean> embedList = new ArrayList<Boolean>();
	protected List<String> inputRefList = new ArrayList<String>();

	public XMLSignerOld()
	{

	}

	public void setXMLDocument(Document doc)
	{
		this.xmlDocument = doc;
	}

	public Document getXMLDocument()
	{
		return this.xmlDocument;
	}

	/**
	 * Reads the whole file before touching any list, so a read failure adds nothing and the three
	 * lists keep equal lengths.
	 */
	public boolean addXmlFile(String filePath, boolean embed)
	{
		try
		{
			this.inputBytesList.add(Utilities.getBytesFromFile(new File(filePath)));
			this.embedList.add(Boolean.valueOf(embed));
			this.inputRefList.add(filePath);
			return true;
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return false;
	}

	/**
	 * Stores the caller's array without reading it, so later edits to that array change what gets
	 * signed.
	 */
	public boolean addXmlFile(byte[] fileBytes, String referenceString, boolean embed)
	{
		this.inputBytesList.add(fileBytes);
		this.embedList.add(Boolean.valueOf(embed));
		this.inputRefList.add(referenceString);
		return true;
	}

	/**
	 * Delegates to the stream overload; parsing and the result come from there.
	 */
	public boolean setXmlFile(String filePath)
	{
		try
		{
			FileInputStream fis = new FileInputStream(new File(filePath));
			return setXmlFile(fis);
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return false;
	}

	public boolean setXmlFile(byte[] fileBytes)
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes);
			return this.setXmlFile(bais);
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return false;
	}

	/**
	 * Namespace awareness is needed here because later lookups use getElementsByTagNameNS and
	 * prefixed XPath such as ds:Object/xades:QualifyingProperties.
	 */
	public boolean setXmlFile(InputStream stream)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// External entities and DTDs are not resolved while parsing
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// xmlDocument is assigned only after a successful parse; on failure the previous
			// document stays in place and false is returned.
			xmlDocument = dbf.newDocumentBuilder().parse(stream);
			return true;
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return false;
	}

	public boolean getXmlFile(OutputStream stream)
	{
		try
		{
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer trans = tf.newTransformer();
			// An identity Transformer writes the current DOM to the stream unchanged; the stream
			// is not closed here.
			trans.transform(new DOMSource(this.xmlDocument), new StreamResult(stream));
			return true;
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds a new document whose root is a Signature element, which discards any document loaded
	 * earlier. Each queued input becomes an embedded base64 Object or a detached reference,
	 * followed by a properties Object, with SignedInfo, SignatureValue and KeyInfo ahead of the
	 * first Object.
	 */
	private boolean signXML_Enveloping(XMLSignerParameters xmlSignerParameters)
	{
		try
		{
			// One random identifier suffixes every Id in this signature, so several signatures can
			// share a document without Id clashes.
			String sigIdAttribute = "SigId_" + XMLUtils.createGUID();
			String sigValIdAttribute = "SignatureValue_" + sigIdAttribute;

			Element signedPropertiesNode = null;
			Element signatureElement = null;

			List<Element> referenceElements = new ArrayList<Element>();

			List<String> docObjReferenceIdList = new ArrayList<String>();

			Element firstDocObjectNode = null;

			xmlDocument = XMLUtils.createNewDocument("http://www.w3.org/2000/09/xmldsig#", "Signature");
			signatureElement = xmlDocument.getDocumentElement();
			signatureElement.setAttribute("Id", sigIdAttribute);

			// Index i ties the three input lists together and also numbers the Object and
			// Reference Ids, for example Object_0_SigId_x and Reference_0_SigId_x.
			for (int i = 0; i < this.inputBytesList.size(); i++)
			{
				String docObjdigestBase64 = null;
				String referenceUri = null;
				if (this.embedList.get(i).booleanValue())
				{
					Element docObjectElement = (Element) XMLUtils.createNode(xmlDocument, signatureElement, "Object", "http://www.w3.org/2000/09/xmldsig#");
					docObjectElement.setAttribute("Id", "Object_" + i + "_" + sigIdAttribute);
					docObjectElement.setAttribute("Encoding", "http://www.w3.org/2000/09/xmldsig#base64");
					docObjectElement.setTextContent(Utilities.base64Encode(this.inputBytesList.get(i)));

					// Text nodes are merged before digesting, so the canonical bytes come from the
					// same tree shape the finished document will have.
					this.xmlDocument.normalizeDocument();

					if (firstDocObjectNode == null)
					{
						firstDocObjectNode = docObjectElement;
					}

					// The Object is looked up again through its fresh Id, so the digest covers the
					// element as placed inside the Signature.
					Node referencedNode = this.findNodeFromUri("#Object_" + i + "_" + sigIdAttribute);
					docObjdigestBase64 = calculateReferenceDigest(referencedNode, xmlSignerParameters.getCanonicalizationAlgorithm(), xmlSignerParameters.getDigestAlgorithm());
					referenceUri = "#Object_" + i + "_" + sigIdAttribute;
				}
				else
				{
					// A detached input is parsed into its own document and only its root element
					// is digested; its bytes are not copied into the signature.
					Document detachedDoc = XMLUtils.createNewDocument(this.inputBytesList.get(i));
					Element thisDocElement = detachedDoc.getDocumentElement();
					docObjdigestBase64 = calculateReferenceDigest(thisDocElement, xmlSignerParameters.getCanonicalizationAlgorithm(), xmlSignerParameters.getDigestAlgorithm());
					// The URI is built from the stored reference string plus the signature Id; for
					// example, reference a.xml gives #a.xml_SigId_x.
					referenceUri = "#" + this.inputRefList.get(i) + "_" + sigIdAttribute;
				}

				// Document references carry no Transforms because a null list is passed.
				Element docObjReferenceElement = createReferenceElement(referenceUri, xmlSignerParameters.getCanonicalizationAlgorithm(), docObjdigestBase64, xmlSignerParameters.getDigestAlgorithm(), null);

				String docObjReferenceId = "Reference_" + i + "_" + sigIdAttribute;
				docObjReferenceElement.setAttribute("Id", docObjReferenceId);

				docObjReferenceIdList.add(docObjReferenceId);

				referenceElements.add(docObjReferenceElement);

			}
			
			
			
			// The properties Object is appended after all embedded Objects; both callers pass
			// null, so SignedProperties is attached later through an XPath lookup.
			Element objectElement = this.createObjectElement(null);

			signatureElement.appendChild(objectElement);

			// With only detached inputs the properties Object is the anchor for the elements below.
			if (firstDocObjectNode == null)
			{
				firstDocObjectNode = objectElement;
			}

			if (xmlSignerParameters.getAddSignedProperties())
			{

				// Lists the Ids of every document reference, embedded or detached, so each gets a
				// DataObjectFormat entry.
				Element signedDataObjectPropertiesElement = this.createSignedDataObjectPropertiesElement(docObjReferenceIdList.toArray(new String[docObjReferenceIdList.size()]));

				String signedPropertiesId = "SignedProperties_" + sigIdAttribute;
				signedPropertiesNode = this.createSignedPropertiesElement(signedPropertiesId, new Date(), xmlSignerParameters.getSigningCertificateDigestMethod(), xmlSignerParameters.getSigningCertificate());
				signedPropertiesNode.appendChild(signedDataObjectPropertiesElement);

				// Embedded Objects hold only base64 text, so the first QualifyingProperties found
				// is the one in the properties Object just appended.
				NodeList qualifyingPropertiesNodeList = XMLUtils.selectNodes(signatureElement, ".//ds:Object/xades:QualifyingProperties", XMLUtils.getDefaultNamespaceContext());
				Element qualifyingPropertiesElement = (Element) qualifyingPropertiesNodeList.item(0);
				qualifyingPropertiesElement.appendChild(signedPropertiesNode);

				this.xmlDocument.normalizeDocument();

				// SignedProperties is digested only after being attached and normalized, so its
				// canonical form includes the namespace context it has inside the Signature.
				String digestBase64 = calculateReferenceDigest(signedPropertiesNode, xmlSignerParameters.getCanonicalizationAlgorithm(), xmlSignerParameters.getDigestAlgorithm());

				Element thisReferenceElement = createReferenceElement("#" + signedPropertiesId, xmlSignerParameters.getCanonicalizationAlgorithm(), digestBase64, xmlSignerParameters.getDigestAlgorithm(), null);
				referenceElements.add(thisReferenceElement);
			}

			// The SignatureMethod URI is derived from the signing key's algorithm and the short
			// digest name; references are appended to SignedInfo in list order, documents first
			// and SignedProperties last.
			Element signedInfoElement = this.createSignedInfoElement(referenceElements, xmlSignerParameters.getCanonicalizationAlgorithm(),
					XMLUtils.getSignatureAlgorithm(xmlSignerParameters.getSmartCard().getSignatureKey().getAlgorithm(), XMLUtils.getSimpleDigestAlgorithmName(xmlSignerParameters.getDigestAlgorithm())));

			// SignedInfo is placed before the first Object, which is the properties Object when no
			// input is embedded.
			if (firstDocObjectNode != null)
			{
				// Each element is inserted just before the same anchor, which keeps them in
				// insertion order: SignedInfo then gives SI, Object; then SignatureValue gives SI,
				// SV, Object; then KeyInfo gives SI, SV, KI, Object.
				signatureElement.insertBefore(signedInfoElement, firstDocObjectNode);
			}
			else
			{
				signatureElement.appendChild(signedInfoElement);
			}
			// IMZA HESAPLANACAK

			this.xmlDocument.normalizeDocument();

			// SignedInfo is canonicalized while attached to the Signature, so inherited namespace
			// declarations are part of the signed bytes.
			byte[] canonSignedInfoBytes = XMLUtils.canonicalizeNode(signedInfoElement, xmlSignerParameters.getCanonicalizationAlgorithm());
			// The provider is given the key's encryption algorithm OID, the digest algorithm
			// identifier, the key itself and the canonical SignedInfo bytes; the returned bytes
			// become the SignatureValue text after base64 encoding.
			byte[] encryptedDigestBytes = SecurityProvider.getSecurityProvider().calculateSignature(new AlgorithmIdentifier(CMSHelper.INSTANCE.getEncryptionAlgorithmOid(xmlSignerParameters.getSmartCard().getSignatureKey().getAlgorithm())),
					XMLUtils.getDigestAlgorithmIdentifier(xmlSignerParameters.getDigestAlgorithm()), xmlSignerParameters.getSmartCard().getSignatureKey(), canonSignedInfoBytes);

			String encryptedDigestBase64 = Utilities.base64Encode(encryptedDigestBytes);
			Element signatureValueElement = this.xmlDocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "SignatureValue");
			signatureValueElement.setAttribute("Id", sigValIdAttribute);
			signatureValueElement.setTextContent(encryptedDigestBase64);

			if (firstDocObjectNode != null)
			{
				signatureElement.insertBefore(signatureValueElement, firstDocObjectNode);
			}
			else
			{
				signatureElement.appendChild(signatureValueElement);
			}

			// KeyInfo carries the signing certificate as base64 and is inserted after
			// SignatureValue, outside SignedInfo, so it is not covered by the signature.
			Element keyInfoElement = this.createKeyInfoElement(xmlSignerParameters.getSigningCertificate());

			if (firstDocObjectNode != null)
			{
				signatureElement.insertBefore(keyInfoElement, firstDocObjectNode);
			}
			else
			{
				signatureElement.appendChild(keyInfoElement);
			}

			this.xmlDocument.normalizeDocument();

			return true;
		}
		catch (Exception exp)
		{
			System.out.println(exp.getMessage());
			exp.printStackTrace();
		}
		return false;
	}
	/**
	 * Any signature description other than the two handled values returns false without touching
	 * the document.
	 */
	public boolean signXML(XMLSignerParameters xmlSignerParameters)
	{
		// 1: enveloped, 2: enveloping
		if (xmlSignerParameters.getSignatureDescription() == 1)
		{
			return this.signXML_Enveloped(xmlSignerParameters);
		}
		else if (xmlSignerParameters.getSignatureDescription() == 2)
		{
			return this.signXML_Enveloping(xmlSignerParameters);
		}

		return false;
	}

	/**
	 * Adds a Signature inside the loaded document, with references carrying the
	 * enveloped-signature transform, and returns false if the target node is missing or any step
	 * throws.
	 */
	private boolean signXML_Enveloped(XMLSignerParameters xmlSignerParameters)
	{
		try
		{

			String sigIdAttribute = "SigId_" + XMLUtils.createGUID();
			String sigValIdAttribute = "SignatureValue_" + sigIdAttribute;

			Node signatureInsertNode = null;

			Element signedPropertiesNode = null;
			Element signatureElement = null;

			// İmzalanacak xml içerisindeki Signature düğümü imzanın nereye ekleneceği belirlenir.
			if (xmlSignerParameters.getEnvelopingNode() != null && !xmlSignerParameters.getEnvelopingNode().equals(""))
			{
				// With a namespace given, the match is on namespace and local name; without one,
				// on the tag name as written. For example, prefixed tag a:Body matches only by
				// that exact qualified name.
				NodeList nodeList = null;
				if (xmlSignerParameters.getEnvelopingNodeNS() != null && !xmlSignerParameters.getEnvelopingNodeNS().equals(""))
				{
					nodeList = xmlDocument.getElementsByTagNameNS(xmlSignerParameters.getEnvelopingNodeNS(), xmlSignerParameters.getEnvelopingNode());

				}
				else
				{
					nodeList = xmlDocument.getElementsByTagName(xmlSignerParameters.getEnvelopingNode());
				}

				// A missing target returns false before any node is created, so the document is
				// left unchanged.
				if (nodeList == null || nodeList.getLength() < 1)
				{
					String msg = "Node Bulunamadı: " + xmlSignerParameters.getEnvelopingNode();
					if (xmlSignerParameters.getEnvelopingNodeNS() != null && !xmlSignerParameters.getEnvelopingNodeNS().equals(""))
					{
						msg += " NS: " + xmlSignerParameters.getEnvelopingNodeNS();
					}
					System.out.println(msg);
					return false;
				}
				// Only the first match in document order receives the signature.
				signatureInsertNode = nodeList.item(0);
			}
			else
			{
				signatureInsertNode = this.xmlDocument.getDocumentElement();
			}

			// All reference digests are taken before the Signature element exists, so each digest
			// matches the content that the enveloped-signature transform leaves for a verifier.
			List<Element> referenceElements = new ArrayList<Element>();

			// Dokuman referansları oluşturuluyor
			if (xmlSignerParameters.getRefURIs() != null && xmlSignerParameters.getRefURIs().length > 0)
			{
				for (int i = 0; i < xmlSignerParameters.getRefURIs().length; i++)
				{
					String thisUri = xmlSignerParameters.getRefURIs()[i];
					Node referencedNode = this.findNodeFromUri(thisUri);
					// Each URI is resolved with findNodeFromUri; its digest covers the referenced
					// node's canonical form.
					String digestBase64 = calculateReferenceDigest(referencedNode, xmlSignerParameters.getCanonicalizationAlgorithm(), xmlSignerParameters.getDigestAlgorithm());

					Element thisReferenceElement = createReferenceElement(thisUri, xmlSignerParameters.getCanonicalizationAlgorithm(), digestBase64, xmlSignerParameters.getDigestAlgorithm(),
							Collections.singletonList("http://www.w3.org/2000/09/xmldsig#enveloped-signature"));
					referenceElements.add(thisReferenceElement);
				}
			}
			else
			{
				// With no URIs given, the empty URI resolves to the document root and the whole
				// document is signed.
				Node referencedNode = this.findNodeFromUri("");
				String digestBase64 = calculateReferenceDigest(referencedNode, xmlSignerParameters.getCanonicalizationAlgorithm(), xmlSignerParameters.getDigestAlgorithm());

				Element thisReferenceElement = createReferenceElement("", xmlSignerParameters.getCanonicalizationAlgorithm(), digestBase64, xmlSignerParameters.getDigestAlgorithm(),
						Collections.singletonList("http://www.w3.org/2000/09/xmldsig#enveloped-signature"));
				referenceElements.add(thisReferenceElement);
			}

			// The Signature element is created under the chosen insert node only after every
			// document digest is done.
			signatureElement = (Element) XMLUtils.createNode(this.xmlDocument, signatureInsertNode, "Signature", "http://www.w3.org/2000/09/xmldsig#");

			signatureElement.setAttribute("Id", sigIdAttribute);

			Element objectElement = this.createObjectElement(null);
			signatureElement.appendChild(objectElement);

			if (xmlSignerParameters.getAddSignedProperties())
			{
				String signedPropertiesId = "SignedProperties_" + sigIdAttribute;
				signedPropertiesNode = this.createSignedPropertiesElement(signedPropertiesId, new Date(), xmlSignerParameters.getSigningCertificateDigestMethod(), xmlSignerParameters.getSigningCertificate());

				// The search starts at the new Signature, whose only Object was created just
				// above, so item 0 is that Object's QualifyingProperties.
				NodeList qualifyingPropertiesNodeList = XMLUtils.selectNodes(signatureElement, ".//ds:Object/xades:QualifyingProperties", XMLUtils.getDefaultNamespaceContext());
				Element qualifyingPropertiesElement = (Element) qualifyingPropertiesNodeList.item(0);

				qualifyingPropertiesElement.appendChild(signedPropertiesNode);

				this.xmlDocument.normalizeDocument();

				// The SignedProperties reference uses no transforms because a null list is passed;
				// it is the last entry in referenceElements.
				String digestBase64 = calculateReferenceDigest(signedPropertiesNode, xmlSignerParameters.getCanonicalizationAlgorithm(), xmlSignerParameters.getDigestAlgorithm());

				Element thisReferenceElement = createReferenceElement("#" + signedPropertiesId, xmlSignerParameters.getCanonicalizationAlgorithm(), digestBase64, xmlSignerParameters.getDigestAlgorithm(), null);
				referenceElements.add(thisReferenceElement);
			}

			Element signedInfoElement = this.createSignedInfoElement(referenceElements, xmlSignerParameters.getCanonicalizationAlgorithm(),
					XMLUtils.getSignatureAlgorithm(xmlSignerParameters.getSmartCard().getSignatureKey().getAlgorithm(), XMLUtils.getSimpleDigestAlgorithmName(xmlSignerParameters.getDigestAlgorithm())));

			// Using objectElement as the anchor for SignedInfo, SignatureValue and KeyInfo leaves
			// the child order SignedInfo, SignatureValue, KeyInfo, Object.
			signatureElement.insertBefore(signedInfoElement, objectElement);
			// IMZA HESAPLANACAK
			this.xmlDocument.normalizeDocument();

			// Signing mirrors the enveloping path: SignedInfo is canonicalized in place, signed
			// with the card key, and the base64 result becomes SignatureValue.
			byte[] canonSignedInfoBytes = XMLUtils.canonicalizeNode(signedInfoElement, xmlSignerParameters.getCanonicalizationAlgorithm());
			byte[] encryptedDigestBytes = SecurityProvider.getSecurityProvider().calculateSignature(new AlgorithmIdentifier(CMSHelper.INSTANCE.getEncryptionAlgorithmOid(xmlSignerParameters.getSmartCard().getSignatureKey().getAlgorithm())),
					XMLUtils.getDigestAlgorithmIdentifier(xmlSignerParameters.getDigestAlgorithm()), xmlSignerParameters.getSmartCard().getSignatureKey(), canonSignedInfoBytes);

			String encryptedDigestBase64 = Utilities.base64Encode(encryptedDigestBytes);
			Element signatureValueElement = this.xmlDocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "SignatureValue");
			signatureValueElement.setAttribute("Id", sigValIdAttribute);
			signatureValueElement.setTextContent(encryptedDigestBase64);

			signatureElement.insertBefore(signatureValueElement, objectElement);

			Element keyInfoElement = this.createKeyInfoElement(xmlSignerParameters.getSigningCertificate());
			signatureElement.insertBefore(keyInfoElement, objectElement);

			this.xmlDocument.normalizeDocument();

			return true;
		}
		catch (Exception exp)
		{
			System.out.println(exp.getMessage());

			exp.printStackTrace();
		}
		return false;
	}

	/**
	 * Resolves a same-document URI to a node: null, "" or "#" mean the document root, anything
	 * else has its first character dropped and is matched against an attribute named exactly Id,
	 * then against the ids that setIdAttribute registers. Returns the first match, or null when
	 * nothing matches.
	 */
	protected Node findNodeFromUri(String uri)
	{
		String xPath = "";
		if (uri == null || uri.equals("") || uri.equals("#"))
		{
			xPath = "/";
		}
		else
		{
			xPath = "//*[@Id= '" + uri.substring(1) + "']";
		}

		// The search runs from the document element with the default namespace context, and the
		// first hit in document order wins.
		NodeList referencedNodeList = XMLUtils.selectNodes(this.xmlDocument.getDocumentElement(), xPath, XMLUtils.getDefaultNamespaceContext());

		if (referencedNodeList == null || referencedNodeList.getLength() < 1)
		{
			// Ids registered by setIdAttribute (e.g. SOAP-SEC:id of Body) are looked up next.
			DOMSignContext context = new DOMSignContext(new KeySelector()
			{
				public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext cryptoContext) throws KeySelectorException
				{
					throw new KeySelectorException("no key");
				}
			}, this.xmlDocument.getDocumentElement());
			// The throwing key selector is only there to build the context; getElementById does
			// not ask it for a key, and setIdAttribute decides which ids the context knows.
			setIdAttribute(context);
			Element idElement = context.getElementById(uri.substring(1));
			if (idElement != null)
			{
				return idElement;
			}
			System.out.println("Referans edilmiş node bulunamadı: " + uri);
		}
		else
		{
			return referencedNodeList.item(0);
		}
		return null;
	}

	/**
	 * Canonicalizes the node with canonAlg, hashes those bytes with digestAlg and returns the
	 * digest as base64, the form stored in DigestValue.
	 */
	protected String calculateReferenceDigest(Node referencedNode, String canonAlg, String digestAlg) throws Exception
	{
		byte[] canonBytes = XMLUtils.canonicalizeNode(referencedNode, canonAlg);
		byte[] digestBytes = XMLUtils.calculateHash(canonBytes, digestAlg);
		return Utilities.base64Encode(digestBytes);
	}	

	/**
	 * Children are created in the order Transforms, DigestMethod, DigestValue; Transforms is left
	 * out when transformList is null, and an empty list gives an empty Transforms element.
	 */
	protected Element createReferenceElement(String uri, String canonAlg, String digestBase64, String digestAlg, List<String> transformList) throws Exception
	{
		Element referenceElement = this.xmlDocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Reference");
		referenceElement.setAttribute("URI", uri);

		if (transformList != null)
		{
			Element transformsElement = (Element) XMLUtils.createNode(this.xmlDocument, referenceElement, "Transforms", "http://www.w3.org/2000/09/xmldsig#");

			for (int i = 0; i < transformList.size(); i++)
			{
				Element transformElement = (Element) XMLUtils.createNode(this.xmlDocument, transformsElement, "Transform", "http://www.w3.org/2000/09/xmldsig#");
				transformElement.setAttribute("Algorithm", transformList.get(i));
			}
		}

		Element digestMethodElement = (Element) XMLUtils.createNode(this.xmlDocument, referenceElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
		digestMethodElement.setAttribute("Algorithm", digestAlg);

		Element digestValueElement = (Element) XMLUtils.createNode(this.xmlDocument, referenceElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
		digestValueElement.setTextContent(digestBase64);

		return referenceElement;
	}

	/**
	 * Builds XAdES SignedSignatureProperties holding the signing time and a SigningCertificate
	 * entry with the certificate digest, issuer name and serial number. It is returned detached
	 * for the caller to attach.
	 */
	private Element createSignedPropertiesElement(String id, Date signingTime, String digestAlg, Sertifika signingCertificate) throws Exception
	{
		Element signedPropertiesElement = this.xmlDocument.createElementNS("http://uri.etsi.org/01903/v1.3.2#", "SignedProperties");
		signedPropertiesElement.setAttribute("Id", id);

		Element signedSignaturePropertiesElement = (Element) XMLUtils.createNode(this.xmlDocument, signedPropertiesElement, "SignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");

		Element signingTimeElement = (Element) XMLUtils.createNode(this.xmlDocument, signedSignaturePropertiesElement, "SigningTime", "http://uri.etsi.org/01903/v1.3.2#");
		signingTimeElement.setTextContent(XMLUtils.formatDate(signingTime));

		Element signingCertificateElement = (Element) XMLUtils.createNode(this.xmlDocument, signedSignaturePropertiesElement, "SigningCertificate", "http://uri.etsi.org/01903/v1.3.2#");
		Element certElement = (Element) XMLUtils.createNode(this.xmlDocument, signingCertificateElement, "Cert", "http://uri.etsi.org/01903/v1.3.2#");
		Element certDigestElement = (Element) XMLUtils.createNode(this.xmlDocument, certElement, "CertDigest", "http://uri.etsi.org/01903/v1.3.2#");
		Element digestMethodElement = (Element) XMLUtils.createNode(this.xmlDocument, certDigestElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");

		// A null or empty digestAlg writes the XML-DSig SHA-1 identifier into the Algorithm
		// attribute; any other value is written as given.
		if (digestAlg == null || digestAlg.equals(""))
		{
			digestMethodElement.setAttribute("Algorithm", "http://www.w3.org/2000/09/xmldsig#sha1");
		}
		else
		{
			digestMethodElement.setAttribute("Algorithm", digestAlg);
		}

		Element digestValueElement = (Element) XMLUtils.createNode(this.xmlDocument, certDigestElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
		// The digest is taken over the certificate bytes from getBytes, using digestAlg as passed
		// in.
		byte[] digestBytes = XMLUtils.calculateHash(signingCertificate.getBytes(), digestAlg);
		digestValueElement.setTextContent(Utilities.base64Encode(digestBytes));

		Element issuerSerialElement = (Element) XMLUtils.createNode(this.xmlDocument, certElement, "IssuerSerial", "http://uri.etsi.org/01903/v1.3.2#");
		Element x509IssuerNameElement = (Element) XMLUtils.createNode(this.xmlDocument, issuerSerialElement, "X509IssuerName", "http://www.w3.org/2000/09/xmldsig#");
		// Issuer name and serial number are the strings returned by ESHSDNAl_Ters and
		// sertifikaSeriNoAl.
		x509IssuerNameElement.setTextContent(signingCertificate.ESHSDNAl_Ters());

		Element x509SerialNumberElement = (Element) XMLUtils.createNode(this.xmlDocument, issuerSerialElement, "X509SerialNumber", "http://www.w3.org/2000/09/xmldsig#");
		x509SerialNumberElement.setTextContent(signingCertificate.sertifikaSeriNoAl());

		return signedPropertiesElement;
	}

	/**
	 * CanonicalizationMethod and SignatureMethod come first, then the references in list order,
	 * which is the child order XML-DSig expects inside SignedInfo.
	 */
	protected Element createSignedInfoElement(List<Element> referenceElements, String canonAlg, String signAlg) throws Exception
	{
		Element signedInfoElement = this.xmlDocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "SignedInfo");

		Element canonicalizationMethodElement = (Element) XMLUtils.createNode(this.xmlDocument, signedInfoElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
		canonicalizationMethodElement.setAttribute("Algorithm", canonAlg);

		Element signatureMethodElement = (Element) XMLUtils.createNode(this.xmlDocument, signedInfoElement, "SignatureMethod", "http://www.w3.org/2000/09/xmldsig#");
		signatureMethodElement.setAttribute("Algorithm", signAlg);

		for (int i = 0; i < referenceElements.size(); i++)
		{
			signedInfoElement.appendChild(referenceElements.get(i));
		}

		return signedInfoElement;
	}

	/**
	 * Returns a detached KeyInfo holding a single X509Certificate with the base64 of the
	 * certificate bytes.
	 */
	protected Element createKeyInfoElement(Sertifika certificate) throws Exception
	{
		Element keyInfoElement = this.xmlDocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "KeyInfo");

		Element x509DataElement = (Element) XMLUtils.createNode(this.xmlDocument, keyInfoElement, "X509Data", "http://www.w3.org/2000/09/xmldsig#");
		Element x509Certificate = (Element) XMLUtils.createNode(this.xmlDocument, x509DataElement, "X509Certificate", "http://www.w3.org/2000/09/xmldsig#");
		x509Certificate.setTextContent(Utilities.base64Encode(certificate.getBytes()));

		return keyInfoElement;
	}

	/**
	 * Creates an Object wrapping an empty QualifyingProperties; the signing paths later find it by
	 * XPath and add SignedProperties.
	 */
	private Element createObjectElement(Node signedPropertiesNode) throws Exception
	{
		Element objectElement = this.xmlDocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Object");

		Element qualifyingPropertiesElement = (Element) XMLUtils.createNode(this.xmlDocument, objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");

		if (signedPropertiesNode != null)
		{
			qualifyingPropertiesElement.appendChild(signedPropertiesNode);
		}
		return objectElement;
	}

	/**
	 * Protected hook that findNodeFromUri calls before getElementById; this class adds nothing,
	 * and subclasses can override it to register Id attributes on the context.
	 */
	protected void setIdAttribute(DOMSignContext context)
	{
	}
	
	/**
	 * Only the first Signature found in the document is time-stamped; false is returned when there
	 * is none or when the call throws.
	 */
	public boolean addTimeStamp(ZamanDamgasiParametreleri zdp, XMLSignerParameters xmlSignerParameters)
	{
		try
		{
			// getXmlSignatures returns null when no Signature exists, which the size check below
			// also covers.
			List<XMLSignatureObject> xmlSignatureList = getXmlSignatures();
			if (xmlSignatureList == null || xmlSignatureList.size() < 1)
			{
				System.out.println("İmza Bulunamadı");
				return false;
			}
			
			xmlSignatureList.get(0).addTimestamp(zdp, xmlSignerParameters);
			return true;
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}		
		return false;
	}
	
	/**
	 * Returns the first XML-DSig Signature under the document element in document order, or null
	 * when there is none.
	 */
	private Element getSignatureNode()
	{
		NodeList nodeList = this.xmlDocument.getDocumentElement().getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#","Signature");
		if (nodeList != null && nodeList.getLength() >= 1)
		{
			return (Element)nodeList.item(0);
		}
		return null;
	}
	
	/**
	 * Serializes the current DOM and parses it back through setXmlFile, so xmlDocument becomes a
	 * new Document built with the same parser settings.
	 */
	protected boolean refreshDocument() throws Exception
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer trans = tf.newTransformer();
			trans.transform(new DOMSource(this.xmlDocument), new StreamResult(baos));
			// On a parse failure setXmlFile returns false and the old document is kept.
			return this.setXmlFile(baos.toByteArray());
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return false;
	}

	/**
	 * Wraps each XML-DSig Signature in XMLSignatureObject together with the shared document, in
	 * document order; returns null rather than an empty list when none exist or a wrapper fails.
	 */
	public List<XMLSignatureObject> getXmlSignatures()
	{
		try
		{
			// The search is by namespace and local name, so a Signature with any prefix is found,
			// including nested ones.
			NodeList signatureNodeList = this.xmlDocument.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#","Signature");
			if (signatureNodeList == null || signatureNodeList.getLength() == 0)
			{
				System.out.println("Signature nodu bulunamadı");
				return null;
			}
			List<XMLSignatureObject> xmlSignatures = new ArrayList<XMLSignatureObject>();
			for (int i = 0; i < signatureNodeList.getLength(); i++)
			{
				XMLSignatureObject xmlSignatureObject = new XMLSignatureObject(this.xmlDocument, signatureNodeList.item(i));
				xmlSignatures.add(xmlSignatureObject);
			}
			return xmlSignatures;
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Adds one DataObjectFormat per reference Id; for example, Reference_0_SigId_x gives
	 * ObjectReference #Reference_0_SigId_x.
	 */
	private Element createSignedDataObjectPropertiesElement(String[] docReferenceIds)
	{
		Element signedDataObjectProperties = xmlDocument.createElementNS("http://uri.etsi.org/01903/v1.3.2#", "SignedDataObjectProperties");

		for (int i = 0; i < docReferenceIds.length; i++)
		{
			Element dataObjectFormatElement = (Element) XMLUtils.createNode(this.xmlDocument, signedDataObjectProperties, "DataObjectFormat", "http://uri.etsi.org/01903/v1.3.2#");
			dataObjectFormatElement.setAttribute("ObjectReference", "#" + docReferenceIds[i]);

			Element mimeType = (Element) XMLUtils.createNode(this.xmlDocument, dataObjectFormatElement, "MimeType", "http://uri.etsi.org/01903/v1.3.2#");
			// Every referenced object is labelled text/plain, whatever its content.
			mimeType.setTextContent("text/plain");
		}
		return signedDataObjectProperties;
	}

	/**
	 * An identity transform into a DOMResult yields a separate Document, so edits to the copy
	 * leave xmlDocument untouched.
	 */
	protected Document cloneDocument() throws Exception
	{
		 TransformerFactory tfactory = TransformerFactory.newInstance();
		 Transformer tx  = tfactory.newTransformer();
		 DOMSource source = new DOMSource(this.xmlDocument);
		 DOMResult result = new DOMResult();
		 tx.transform(source,result);
		 return (Document)result.getNode();
	}
	
		
}
