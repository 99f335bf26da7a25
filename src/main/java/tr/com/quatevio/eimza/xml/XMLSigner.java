/*
 * Builds one XAdES signature per call into the document held in xmlDocument, finding the signature
 * through XPath by its Id attribute at each step instead of holding element references.
 * calculateHash fills dataObjectReferenceIds, dataObjectReferenceUris and currentSignatureId while
 * it adds the data references. createSignedPropertiesElement and getAllDataObjectsTimeStamp then
 * read them, so SignedProperties must be built after the data references of the same signature.
 * registerNewSignature has to run before calculateHash with the same parameters, and signature
 * types 2 and 3 replace xmlDocument with a new document rooted at the Signature element.
 * Unfinished signatures, those without a SignatureValue, are taken out of the tree while a digest
 * or the timestamp input is computed, and are put back afterwards.
 */
package tr.com.quatevio.eimza.xml;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.utils.XmlCommitmentTypeIndication;
import tr.com.quatevio.eimza.xml.utils.XmlSignaturePolicy;
import tr.com.quatevio.eimza.xml.utils.XmlSignatureProductionPlace;
import tr.com.quatevio.eimza.xml.utils.XmlSignerRole;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import tr.com.quatevio.security.util.CMSHelper;

/**
 * XML dokümanlarını XAdES biçiminde imzalar. İmzalama üç adımda yapılır: {@link #registerNewSignature}
 * boş ds:Signature elemanını oluşturur, {@link #calculateHash} referansları, imzalı özellikleri ve
 * SignedInfo elemanını ekleyip imzalanacak kanonik SignedInfo değerini döndürür, imza değeri ve KeyInfo
 * en son eklenir. İmza tipi (signatureDescription): 1 enveloped, 2 enveloping, 3 detached, 4 seri imza.
 */
public class XMLSigner extends XMLSignerOld
{

	private static final String NS_DSIG = "http://www.w3.org/2000/09/xmldsig#";
	private static final String NS_XADES = "http://uri.etsi.org/01903/v1.3.2#";
	/**
	 * Besides being written into enveloped References, this URI is what calculateReferenceDigest
	 * looks for when deciding whether unfinished signatures are removed before digesting.
	 */
	private static final String ENVELOPED_SIGNATURE = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";

	/**
	 * Ids and URIs of the data object references of the signature being built; SignedProperties
	 * reads them for DataObjectFormat and AllDataObjectsTimeStamp.
	 */
	private List<String> dataObjectReferenceIds = new ArrayList<String>();
	/**
	 * Parallel to dataObjectReferenceIds: index i holds the URI of the reference whose Id is at
	 * index i.
	 */
	private List<String> dataObjectReferenceUris = new ArrayList<String>();
	/**
	 * Id of the signature that calculateHash is building. getAllDataObjectsTimeStamp uses it to
	 * find the signature element and to name the AllDataObjectsTimeStamp element.
	 */
	private String currentSignatureId = null;

	public XMLSigner()
	{
		super();
	}

	/**
	 * Runs the three steps in order, signs with the smart card's signature key and optionally adds
	 * a signature timestamp. Any exception is printed and gives false, and elements added before
	 * the failure stay in the document.
	 */
	@Override
	public boolean signXML(XMLSignerParameters xmlSignerParameters)
	{
		try
		{
			String sigIdAttribute = this.registerNewSignature(xmlSignerParameters);
			byte[] canonSignedInfoBytes = this.calculateHash(sigIdAttribute, xmlSignerParameters);

			AkilliKart smartCard = xmlSignerParameters.getSmartCard();
			// The canonical SignedInfo bytes go to the security provider together with the
			// encryption algorithm taken from the card key's algorithm and the digest algorithm
			// from the parameters. The same key algorithm chose the SignatureMethod in
			// calculateHash.
			byte[] signatureValueBytes = SecurityProvider.getSecurityProvider().calculateSignature(
					new AlgorithmIdentifier(CMSHelper.INSTANCE.getEncryptionAlgorithmOid(smartCard.getSignatureKey().getAlgorithm())),
					XMLUtils.getDigestAlgorithmIdentifier(xmlSignerParameters.getDigestAlgorithm()), smartCard.getSignatureKey(), canonSignedInfoBytes);

			Element signatureElement = this.findSignatureElement(sigIdAttribute);
			this.addSignatureValueAndKeyInfo(signatureElement, sigIdAttribute, signatureValueBytes, xmlSignerParameters.getSigningCertificate());

			// The timestamp is added only once SignatureValue and KeyInfo exist. If it fails, the
			// method returns false although the signed elements remain in the document.
			if (xmlSignerParameters.getTimeStampParameters() != null)
			{
				XMLSignatureObject xmlSignatureObject = new XMLSignatureObject(this.xmlDocument, signatureElement);
				if (!xmlSignatureObject.addTimestamp(xmlSignerParameters.getTimeStampParameters(), xmlSignerParameters))
				{
					System.out.println("İmza zaman damgası eklenemedi");
					return false;
				}
				this.xmlDocument.normalizeDocument();
			}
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
	 * Creates the empty ds:Signature element where the signature type puts it and returns its Id.
	 */
	public String registerNewSignature(XMLSignerParameters xmlSignerParameters) throws Exception
	{
		// An absent or empty default Id becomes "SigId_" followed by a new GUID.
		String sigIdAttribute = xmlSignerParameters.getDefaultSignatureId();
		if (sigIdAttribute == null || sigIdAttribute.equals(""))
		{
			sigIdAttribute = "SigId_" + XMLUtils.createGUID();
		}

		Element signatureElement = null;
		switch (xmlSignerParameters.getSignatureDescription())
		{
		case 1:
			// Enveloped: the Signature element is created under the enveloping node, or under the
			// document root when no node is named.
			signatureElement = (Element) XMLUtils.createNode(this.xmlDocument, this.getSignatureInsertNode(xmlSignerParameters), "Signature", NS_DSIG);
			break;
		case 2:
		case 3:
			// Enveloping and detached: the current document is replaced by a new one whose root is
			// the Signature. The data is added later, from inputBytesList, in calculateHash.
			this.xmlDocument = XMLUtils.createNewDocument(NS_DSIG, "Signature");
			signatureElement = this.xmlDocument.getDocumentElement();
			break;
		case 4:
			// Counter-signature: the new Signature is nested in the parent's
			// UnsignedSignatureProperties/CounterSignature. The parent's first
			// QualifyingProperties is reused when present; otherwise
			// ds:Object/QualifyingProperties is created.
			Element parentSignatureElement = this.findSignatureElement(xmlSignerParameters.getParentSignatureId());
			Element qualifyingPropertiesElement = null;
			NodeList qualifyingPropertiesNodeList = XMLUtils.selectNodes(parentSignatureElement, "./ds:Object/xades:QualifyingProperties", XMLUtils.getDefaultNamespaceContext());
			if (qualifyingPropertiesNodeList != null && qualifyingPropertiesNodeList.getLength() > 0)
			{
				qualifyingPropertiesElement = (Element) qualifyingPropertiesNodeList.item(0);
			}
			else
			{
				Element objectElement = (Element) XMLUtils.createNode(this.xmlDocument, parentSignatureElement, "Object", NS_DSIG);
				qualifyingPropertiesElement = (Element) XMLUtils.createNode(this.xmlDocument, objectElement, "QualifyingProperties", NS_XADES);
			}
			// getOrCreateNode lets further counter-signatures share the existing
			// UnsignedProperties and UnsignedSignatureProperties, while each one gets its own
			// CounterSignature.
			Element unsignedPropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlDocument, qualifyingPropertiesElement, "UnsignedProperties", NS_XADES);
			Element unsignedSignaturePropertiesElement = (Element) XMLUtils.getOrCreateNode(this.xmlDocument, unsignedPropertiesElement, "UnsignedSignatureProperties", NS_XADES);
			Element counterSignatureElement = (Element) XMLUtils.createNode(this.xmlDocument, unsignedSignaturePropertiesElement, "CounterSignature", NS_XADES);
			signatureElement = (Element) XMLUtils.createNode(this.xmlDocument, counterSignatureElement, "Signature", NS_DSIG);
			break;
		default:
			throw new Exception("Geçersiz imza tipi: " + xmlSignerParameters.getSignatureDescription());
		}
		// Every later step finds this signature through this Id, and the lookup takes the first
		// match, so the Id has to be unique in the document.
		signatureElement.setAttribute("Id", sigIdAttribute);

		this.xmlDocument.normalizeDocument();
		return sigIdAttribute;
	}

	/**
	 * Adds the References, the QualifyingProperties Object and SignedInfo to the registered
	 * signature and returns the canonical SignedInfo bytes that are to be signed.
	 */
	public byte[] calculateHash(String sigIdAttribute, XMLSignerParameters xmlSignerParameters) throws Exception
	{
		Element signatureElement = this.findSignatureElement(sigIdAttribute);
		String canonAlg = xmlSignerParameters.getCanonicalizationAlgorithm();
		String digestAlg = xmlSignerParameters.getDigestAlgorithm();

		List<Element> referenceElements = new ArrayList<Element>();
		// Reset on each call, so references of an earlier signature made with the same signer do
		// not reach this signature's DataObjectFormat or timestamp.
		this.dataObjectReferenceIds = new ArrayList<String>();
		this.dataObjectReferenceUris = new ArrayList<String>();
		this.currentSignatureId = sigIdAttribute;

		switch (xmlSignerParameters.getSignatureDescription())
		{
		case 1:
			String[] refUris = xmlSignerParameters.getRefURIs();
			if (refUris == null || refUris.length == 0)
			{
				// With no URIs, a single reference with the empty URI is made. Its digest is taken
				// with unfinished signatures, including this one, removed from the resolved node.
				refUris = new String[] { "" };
			}
			for (int i = 0; i < refUris.length; i++)
			{
				String digestBase64 = this.calculateReferenceDigest(refUris[i], "", new String[] { ENVELOPED_SIGNATURE }, canonAlg, digestAlg);
				Element referenceElement = this.createReferenceElement(refUris[i], canonAlg, digestBase64, digestAlg, Collections.singletonList(ENVELOPED_SIGNATURE));
				this.addDataObjectReference(referenceElements, referenceElement, refUris[i], sigIdAttribute);
			}
			break;
		case 2:
		case 3:
			for (int i = 0; i < this.inputBytesList.size(); i++)
			{
				// Only enveloping signatures with the embed flag set for input i carry the data
				// inline. The data's Base64 text goes into a ds:Object with Id
				// "Object_<i>_<sigId>", for example Object_0_SigId_x, and the reference points at
				// that Object.
				if (xmlSignerParameters.getSignatureDescription() == 2 && this.embedList.get(i).booleanValue())
				{
					String objectId = "Object_" + i + "_" + sigIdAttribute;
					Element docObjectElement = (Element) XMLUtils.createNode(this.xmlDocument, signatureElement, "Object", NS_DSIG);
					docObjectElement.setAttribute("Id", objectId);
					docObjectElement.setAttribute("Encoding", "http://www.w3.org/2000/09/xmldsig#base64");
					docObjectElement.setTextContent(Utilities.base64Encode(this.inputBytesList.get(i)));
					this.xmlDocument.normalizeDocument();

					// The digest is taken over the Object element as it sits inside the Signature,
					// after the document was normalized.
					String digestBase64 = this.calculateReferenceDigest(docObjectElement, canonAlg, digestAlg);
					Element referenceElement = this.createReferenceElement("#" + objectId, canonAlg, digestBase64, digestAlg, null);
					this.addDataObjectReference(referenceElements, referenceElement, "#" + objectId, sigIdAttribute);
				}
				else
				{
					// Detached: the URI is the file reference and the digest is over its raw bytes.
					String digestBase64 = Utilities.base64Encode(XMLUtils.calculateHash(this.inputBytesList.get(i), digestAlg));
					Element referenceElement = this.createReferenceElement(this.inputRefList.get(i), canonAlg, digestBase64, digestAlg, null);
					this.addDataObjectReference(referenceElements, referenceElement, this.inputRefList.get(i), sigIdAttribute);
				}
			}
			break;
		case 4:
			// Counter-signature: the single data reference points at the parent's SignatureValue.
			// findSignatureValueElement first gives it an Id when it has none, so the "#" URI has
			// a target.
			Element parentSignatureValueElement = this.findSignatureValueElement(xmlSignerParameters.getParentSignatureId());
			String parentSignatureValueId = parentSignatureValueElement.getAttribute("Id");
			String digestBase64 = this.calculateReferenceDigest(parentSignatureValueElement, canonAlg, digestAlg);
			Element referenceElement = this.createReferenceElement("#" + parentSignatureValueId, canonAlg, digestBase64, digestAlg, null);
			referenceElement.setAttribute("Type", "http://uri.etsi.org/01903#CountersignedSignature");
			this.addDataObjectReference(referenceElements, referenceElement, "#" + parentSignatureValueId, sigIdAttribute);
			break;
		default:
			throw new Exception("Geçersiz imza tipi: " + xmlSignerParameters.getSignatureDescription());
		}

		// The QualifyingProperties Object, which targets this signature, is appended even when no
		// SignedProperties are added.
		Element objectElement = this.createObjectElement(sigIdAttribute, null);
		signatureElement.appendChild(objectElement);

		if (xmlSignerParameters.getAddSignedProperties())
		{
			// SignedProperties are built only now, after the data references, because
			// DataObjectFormat and the data-objects timestamp read the reference lists filled
			// above.
			String signedPropertiesId = "SignedProperties_" + sigIdAttribute;
			Date signingTime = xmlSignerParameters.getSigningTime() != null ? xmlSignerParameters.getSigningTime() : new Date();
			Element signedPropertiesElement = this.createSignedPropertiesElement(signedPropertiesId, signingTime, xmlSignerParameters);

			// The element is attached inside QualifyingProperties before its digest is taken, so
			// the digest covers it in its final place in the document.
			NodeList qualifyingPropertiesNodeList = XMLUtils.selectNodes(objectElement, "./xades:QualifyingProperties", XMLUtils.getDefaultNamespaceContext());
			((Element) qualifyingPropertiesNodeList.item(0)).appendChild(signedPropertiesElement);

			this.xmlDocument.normalizeDocument();

			String signedPropertiesDigestBase64 = this.calculateReferenceDigest(signedPropertiesElement, canonAlg, digestAlg);
			Element signedPropertiesReferenceElement = this.createReferenceElement("#" + signedPropertiesId, canonAlg, signedPropertiesDigestBase64, digestAlg, null);
			signedPropertiesReferenceElement.setAttribute("Type", "http://uri.etsi.org/01903#SignedProperties");
			// Added without addDataObjectReference, so this reference gets no Id and is not
			// counted in DataObjectFormat or the data-objects timestamp.
			referenceElements.add(signedPropertiesReferenceElement);
		}

		// Without a smart card the SignatureMethod is chosen for RSA. signXML itself always uses
		// the card's key.
		String keyAlgorithm = (xmlSignerParameters.getSmartCard() == null) ? "RSA" : xmlSignerParameters.getSmartCard().getSignatureKey().getAlgorithm();
		Element signedInfoElement = this.createSignedInfoElement(referenceElements, canonAlg,
				XMLUtils.getSignatureAlgorithm(keyAlgorithm, XMLUtils.getSimpleDigestAlgorithmName(digestAlg)));
		// SignedInfo becomes the first child of Signature; SignatureValue is later inserted right
		// after it.
		signatureElement.insertBefore(signedInfoElement, signatureElement.getFirstChild());

		this.xmlDocument.normalizeDocument();

		// These bytes are what gets signed, so SignedInfo must not change between here and the
		// adding of SignatureValue.
		return XMLUtils.canonicalizeNode(signedInfoElement, canonAlg);
	}

	/**
	 * Digest of the node the URI points at; ids in the given attribute namespace are found too.
	 * With the enveloped-signature transform, signatures still being built (no SignatureValue yet)
	 * are left out of the digested content.
	 */
	protected String calculateReferenceDigest(String uri, String idAttributeNamespace, String[] transforms, String canonAlg, String digestAlg) throws Exception
	{
		Node referencedNode = this.resolveUri(uri, idAttributeNamespace);

		boolean enveloped = false;
		// Any occurrence of the enveloped-signature transform in the list turns the removal on.
		for (int i = 0; transforms != null && i < transforms.length; i++)
		{
			if (ENVELOPED_SIGNATURE.equals(transforms[i]))
			{
				enveloped = true;
			}
		}

		List<Node> removedSignatures = new ArrayList<Node>();
		List<Node> removedParents = new ArrayList<Node>();
		List<Node> removedNextSiblings = new ArrayList<Node>();
		if (enveloped)
		{
			// Matches Signature elements below the referenced node that have no SignatureValue
			// child, which includes the one being built. Finished signatures stay in the digested
			// content.
			NodeList signatureNodeList = XMLUtils.selectNodes(referencedNode, ".//ds:Signature[not(ds:SignatureValue)]", XMLUtils.getDefaultNamespaceContext());
			for (int i = 0; signatureNodeList != null && i < signatureNodeList.getLength(); i++)
			{
				Node signatureNode = signatureNodeList.item(i);
				removedSignatures.add(signatureNode);
				removedParents.add(signatureNode.getParentNode());
				removedNextSiblings.add(signatureNode.getNextSibling());
			}
			// Parents and next siblings are recorded before anything is removed, so every
			// signature can later go back to its exact position.
			for (int i = removedSignatures.size() - 1; i >= 0; i--)
			{
				removedParents.get(i).removeChild(removedSignatures.get(i));
			}
		}
		// The finally block puts the removed signatures back even when canonicalization or
		// digesting fails.
		try
		{
			return this.calculateReferenceDigest(referencedNode, canonAlg, digestAlg);
		}
		finally
		{
			// Reinsertion runs in reverse, so each saved next sibling is already back when it is
			// needed. Example: take unfinished signatures A then B under one parent, so A's next
			// sibling is B. B is reinserted first, before its own saved sibling, and then A goes
			// in before B.
			for (int i = removedSignatures.size() - 1; i >= 0; i--)
			{
				removedParents.get(i).insertBefore(removedSignatures.get(i), removedNextSiblings.get(i));
			}
		}
	}

	/**
	 * ds:Object holding the QualifyingProperties of the signature, which target the signature.
	 */
	protected Element createObjectElement(String sigIdAttribute, Node signedPropertiesNode) throws Exception
	{
		// The Object is returned detached, and the caller appends it to the Signature.
		// calculateHash passes null for signedPropertiesNode, and then QualifyingProperties starts
		// empty.
		Element objectElement = this.xmlDocument.createElementNS(NS_DSIG, "Object");

		Element qualifyingPropertiesElement = (Element) XMLUtils.createNode(this.xmlDocument, objectElement, "QualifyingProperties", NS_XADES);
		qualifyingPropertiesElement.setAttribute("Target", "#" + sigIdAttribute);

		if (signedPropertiesNode != null)
		{
			qualifyingPropertiesElement.appendChild(signedPropertiesNode);
		}
		return objectElement;
	}

	/**
	 * Builds the XAdES SignedProperties from the signer parameters. The element is not yet attached
	 * to the document.
	 */
	protected Element createSignedPropertiesElement(String id, Date signingTime, XMLSignerParameters xmlSignerParameters) throws Exception
	{
		// Inside SignedSignatureProperties the order is SigningTime, SigningCertificate, then the
		// optional policy, production place and signer role. SignedDataObjectProperties follows as
		// their sibling when any of its parts is wanted.
		Element signedPropertiesElement = this.xmlDocument.createElementNS(NS_XADES, "SignedProperties");
		signedPropertiesElement.setAttribute("Id", id);

		Element signedSignaturePropertiesElement = (Element) XMLUtils.createNode(this.xmlDocument, signedPropertiesElement, "SignedSignatureProperties", NS_XADES);

		Element signingTimeElement = (Element) XMLUtils.createNode(this.xmlDocument, signedSignaturePropertiesElement, "SigningTime", NS_XADES);
		signingTimeElement.setTextContent(XMLUtils.formatDate(signingTime));

		this.createSigningCertificateElement(signedSignaturePropertiesElement, xmlSignerParameters);

		XmlSignaturePolicy signaturePolicy = xmlSignerParameters.getSignaturePolicy();
		if (signaturePolicy != null)
		{
			Element signaturePolicyIdentifierElement = (Element) XMLUtils.createNode(this.xmlDocument, signedSignaturePropertiesElement, "SignaturePolicyIdentifier", NS_XADES);
			Element signaturePolicyIdElement = (Element) XMLUtils.createNode(this.xmlDocument, signaturePolicyIdentifierElement, "SignaturePolicyId", NS_XADES);
			Element sigPolicyIdElement = (Element) XMLUtils.createNode(this.xmlDocument, signaturePolicyIdElement, "SigPolicyId", NS_XADES);
			Element identifierElement = (Element) XMLUtils.createNode(this.xmlDocument, sigPolicyIdElement, "Identifier", NS_XADES);
			identifierElement.setTextContent(signaturePolicy.getId());
			// Description and the SPURI qualifier are written only when set. The policy hash is
			// Base64-encoded without a check, so the policy needs a hash.
			if (signaturePolicy.getDescription() != null)
			{
				Element descriptionElement = (Element) XMLUtils.createNode(this.xmlDocument, sigPolicyIdElement, "Description", NS_XADES);
				descriptionElement.setTextContent(signaturePolicy.getDescription());
			}
			Element sigPolicyHashElement = (Element) XMLUtils.createNode(this.xmlDocument, signaturePolicyIdElement, "SigPolicyHash", NS_XADES);
			Element digestMethodElement = (Element) XMLUtils.createNode(this.xmlDocument, sigPolicyHashElement, "DigestMethod", NS_DSIG);
			digestMethodElement.setAttribute("Algorithm", signaturePolicy.getHashAlgorithm());
			Element digestValueElement = (Element) XMLUtils.createNode(this.xmlDocument, sigPolicyHashElement, "DigestValue", NS_DSIG);
			digestValueElement.setTextContent(Utilities.base64Encode(signaturePolicy.getHash()));
			if (signaturePolicy.getSPuri() != null)
			{
				Element sigPolicyQualifiersElement = (Element) XMLUtils.createNode(this.xmlDocument, signaturePolicyIdElement, "SigPolicyQualifiers", NS_XADES);
				Element sigPolicyQualifierElement = (Element) XMLUtils.createNode(this.xmlDocument, sigPolicyQualifiersElement, "SigPolicyQualifier", NS_XADES);
				Element spUriElement = (Element) XMLUtils.createNode(this.xmlDocument, sigPolicyQualifierElement, "SPURI", NS_XADES);
				spUriElement.setTextContent(signaturePolicy.getSPuri());
			}
		}

		XmlSignatureProductionPlace productionPlace = xmlSignerParameters.getSignatureProductionPlace();
		if (productionPlace != null)
		{
			Element productionPlaceElement = (Element) XMLUtils.createNode(this.xmlDocument, signedSignaturePropertiesElement, "SignatureProductionPlace", NS_XADES);
			// addTextElement skips null parts, so only the given address fields appear.
			this.addTextElement(productionPlaceElement, "City", productionPlace.getCity());
			this.addTextElement(productionPlaceElement, "StateOrProvince", productionPlace.getStateOrProvince());
			this.addTextElement(productionPlaceElement, "PostalCode", productionPlace.getPostalCode());
			this.addTextElement(productionPlaceElement, "CountryName", productionPlace.getCountryName());
		}

		XmlSignerRole signerRole = xmlSignerParameters.getSignerRole();
		if (signerRole != null)
		{
			Element signerRoleElement = (Element) XMLUtils.createNode(this.xmlDocument, signedSignaturePropertiesElement, "SignerRole", NS_XADES);
			String[] claimedRoles = signerRole.getClaimedRoles();
			// Neither role array is checked for null. An empty array leaves its ClaimedRoles or
			// CertifiedRoles element out.
			if (claimedRoles.length > 0)
			{
				Element claimedRolesElement = (Element) XMLUtils.createNode(this.xmlDocument, signerRoleElement, "ClaimedRoles", NS_XADES);
				for (int i = 0; i < claimedRoles.length; i++)
				{
					Element claimedRoleElement = (Element) XMLUtils.createNode(this.xmlDocument, claimedRolesElement, "ClaimedRole", NS_XADES);
					claimedRoleElement.setTextContent(claimedRoles[i]);
				}
			}
			byte[][] certifiedRoles = signerRole.getCertifiedRoles();
			if (certifiedRoles.length > 0)
			{
				Element certifiedRolesElement = (Element) XMLUtils.createNode(this.xmlDocument, signerRoleElement, "CertifiedRoles", NS_XADES);
				for (int i = 0; i < certifiedRoles.length; i++)
				{
					Element certifiedRoleElement = (Element) XMLUtils.createNode(this.xmlDocument, certifiedRolesElement, "CertifiedRole", NS_XADES);
					certifiedRoleElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
					certifiedRoleElement.setTextContent(Utilities.base64Encode(certifiedRoles[i]));
				}
			}
		}

		// DataObjectFormat needs at least one data reference, and each reference gets one entry
		// with the fixed MIME type text/plain. AllDataObjectsTimeStamp needs both its flag and
		// timestamp parameters.
		boolean addDataObjectFormat = xmlSignerParameters.getAddDataObjectFormat() && !this.dataObjectReferenceIds.isEmpty();
		XmlCommitmentTypeIndication commitmentTypeIndication = xmlSignerParameters.getCommitmentTypeIndication();
		boolean addCommitment = commitmentTypeIndication != null && commitmentTypeIndication.getIdentifiers().length > 0;
		boolean addAllDataObjectsTimeStamp = xmlSignerParameters.getAddAllDataObjectTimeStamp() && xmlSignerParameters.getTimeStampParameters() != null;

		if (addDataObjectFormat || addCommitment || addAllDataObjectsTimeStamp)
		{
			// SignedDataObjectProperties is created only when at least one of its three parts will
			// be filled.
			Element signedDataObjectPropertiesElement = (Element) XMLUtils.createNode(this.xmlDocument, signedPropertiesElement, "SignedDataObjectProperties", NS_XADES);
			if (addDataObjectFormat)
			{
				for (int i = 0; i < this.dataObjectReferenceIds.size(); i++)
				{
					Element dataObjectFormatElement = (Element) XMLUtils.createNode(this.xmlDocument, signedDataObjectPropertiesElement, "DataObjectFormat", NS_XADES);
					dataObjectFormatElement.setAttribute("ObjectReference", "#" + this.dataObjectReferenceIds.get(i));
					Element mimeTypeElement = (Element) XMLUtils.createNode(this.xmlDocument, dataObjectFormatElement, "MimeType", NS_XADES);
					mimeTypeElement.setTextContent("text/plain");
				}
			}
			if (addCommitment)
			{
				String[] identifiers = commitmentTypeIndication.getIdentifiers();
				for (int i = 0; i < identifiers.length; i++)
				{
					Element commitmentElement = (Element) XMLUtils.createNode(this.xmlDocument, signedDataObjectPropertiesElement, "CommitmentTypeIndication", NS_XADES);
					Element commitmentTypeIdElement = (Element) XMLUtils.createNode(this.xmlDocument, commitmentElement, "CommitmentTypeId", NS_XADES);
					Element identifierElement = (Element) XMLUtils.createNode(this.xmlDocument, commitmentTypeIdElement, "Identifier", NS_XADES);
					identifierElement.setTextContent(identifiers[i]);
					// Each commitment identifier gets its own indication, applied to all signed
					// data objects.
					XMLUtils.createNode(this.xmlDocument, commitmentElement, "AllSignedDataObjects", NS_XADES);
				}
			}
			if (addAllDataObjectsTimeStamp)
			{
				// The timestamp is fetched while SignedProperties is being built, before the
				// signature value exists. A failure throws and aborts calculateHash.
				byte[] timeStampBytes = this.getAllDataObjectsTimeStamp(xmlSignerParameters);
				Element allDataObjectsTimeStampElement = (Element) XMLUtils.createNode(this.xmlDocument, signedDataObjectPropertiesElement, "AllDataObjectsTimeStamp", NS_XADES);
				allDataObjectsTimeStampElement.setAttribute("Id", "AllDataObjectsTimeStamp_" + this.currentSignatureId);
				Element canonicalizationMethodElement = (Element) XMLUtils.createNode(this.xmlDocument, allDataObjectsTimeStampElement, "CanonicalizationMethod", NS_DSIG);
				canonicalizationMethodElement.setAttribute("Algorithm", xmlSignerParameters.getCanonicalizationAlgorithm());
				Element encapsulatedTimeStampElement = (Element) XMLUtils.createNode(this.xmlDocument, allDataObjectsTimeStampElement, "EncapsulatedTimeStamp", NS_XADES);
				encapsulatedTimeStampElement.setTextContent(Utilities.base64Encode(timeStampBytes));
			}
		}

		return signedPropertiesElement;
	}

	private void createSigningCertificateElement(Element signedSignaturePropertiesElement, XMLSignerParameters xmlSignerParameters) throws Exception
	{
		String digestAlg = xmlSignerParameters.getSigningCertificateDigestMethod();
		if (digestAlg == null || digestAlg.equals(""))
		{
			// Default digest for the signing certificate when none is given.
			digestAlg = "http://www.w3.org/2000/09/xmldsig#sha1";
		}

		byte[] certificateDigest = xmlSignerParameters.getSigningCertificateHash();
		String issuerName = xmlSignerParameters.getSigningCertificateIssuerName();
		String serialNumber = xmlSignerParameters.getSigningCertificateSerialNumber();
		Sertifika signingCertificate = xmlSignerParameters.getSigningCertificate();
		// Without a precomputed hash, the digest, issuer name and serial number all come from the
		// certificate and override any supplied issuer or serial. With a hash given, issuer and
		// serial are used as supplied.
		if (certificateDigest == null)
		{
			certificateDigest = XMLUtils.calculateHash(signingCertificate.getBytes(), digestAlg);
			issuerName = signingCertificate.ESHSDNAl_Ters();
			serialNumber = signingCertificate.sertifikaSeriNoAl();
		}

		Element signingCertificateElement = (Element) XMLUtils.createNode(this.xmlDocument, signedSignaturePropertiesElement, "SigningCertificate", NS_XADES);
		Element certElement = (Element) XMLUtils.createNode(this.xmlDocument, signingCertificateElement, "Cert", NS_XADES);
		Element certDigestElement = (Element) XMLUtils.createNode(this.xmlDocument, certElement, "CertDigest", NS_XADES);
		Element digestMethodElement = (Element) XMLUtils.createNode(this.xmlDocument, certDigestElement, "DigestMethod", NS_DSIG);
		digestMethodElement.setAttribute("Algorithm", digestAlg);
		Element digestValueElement = (Element) XMLUtils.createNode(this.xmlDocument, certDigestElement, "DigestValue", NS_DSIG);
		digestValueElement.setTextContent(Utilities.base64Encode(certificateDigest));

		Element issuerSerialElement = (Element) XMLUtils.createNode(this.xmlDocument, certElement, "IssuerSerial", NS_XADES);
		Element x509IssuerNameElement = (Element) XMLUtils.createNode(this.xmlDocument, issuerSerialElement, "X509IssuerName", NS_DSIG);
		x509IssuerNameElement.setTextContent(issuerName);
		Element x509SerialNumberElement = (Element) XMLUtils.createNode(this.xmlDocument, issuerSerialElement, "X509SerialNumber", NS_DSIG);
		x509SerialNumberElement.setTextContent(serialNumber);
	}

	/**
	 * Timestamp over the canonical forms of the same-document data objects, each taken without this
	 * signature, concatenated in reference order.
	 */
	private byte[] getAllDataObjectsTimeStamp(XMLSignerParameters xmlSignerParameters) throws Exception
	{
		// The signature is looked up again by currentSignatureId, which calculateHash sets, so
		// calculateHash must have started this signature first.
		Element signatureElement = this.findSignatureElement(this.currentSignatureId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i = 0; i < this.dataObjectReferenceUris.size(); i++)
		{
			String uri = this.dataObjectReferenceUris.get(i);
			// Only same-document references count: "" and "#..." URIs are used, while a detached
			// file reference such as "belge.pdf" is skipped.
			if (!uri.equals("") && !uri.startsWith("#"))
			{
				continue;
			}
			Node referencedNode = this.resolveUri(uri, "");
			Node signatureParent = null;
			Node signatureNextSibling = null;
			// When the referenced node contains this signature, as with an enveloped empty URI,
			// the signature is detached during canonicalization and reinserted at the same place
			// afterwards.
			if (this.isAncestorOf(referencedNode, signatureElement))
			{
				signatureParent = signatureElement.getParentNode();
				signatureNextSibling = signatureElement.getNextSibling();
				signatureParent.removeChild(signatureElement);
			}
			try
			{
				baos.write(XMLUtils.canonicalizeNode(referencedNode, xmlSignerParameters.getCanonicalizationAlgorithm()));
			}
			finally
			{
				if (signatureParent != null)
				{
					signatureParent.insertBefore(signatureElement, signatureNextSibling);
				}
			}
		}

		ImzaliBelge imzaliBelge = new ImzaliBelge();
		imzaliBelge.belgeIcerigiBelirle(baos.toByteArray());
		// A null timestamp becomes an exception, so no empty EncapsulatedTimeStamp is written.
		byte[] timeStampBytes = imzaliBelge.zamanDamgasiAl(xmlSignerParameters.getTimeStampParameters());
		if (timeStampBytes == null)
		{
			throw new Exception("AllDataObjects zaman damgası alınamadı");
		}
		return timeStampBytes;
	}

	/**
	 * Same-document URI to node: Id, id or ID attributes (in the given namespace when one is
	 * given), then the ids registered through setIdAttribute.
	 */
	private Node resolveUri(String uri, String idAttributeNamespace) throws Exception
	{
		// When a namespace is given, only the namespace-aware lookup is tried, with no fallback. A
		// URI that resolves to nothing throws.
		Node referencedNode = null;
		if (idAttributeNamespace != null && !idAttributeNamespace.equals(""))
		{
			referencedNode = XMLUtils.findNodeFromUri(uri, idAttributeNamespace, this.xmlDocument);
		}
		else
		{
			referencedNode = XMLUtils.findNodeFromUri(uri, this.xmlDocument);
			if (referencedNode == null)
			{
				referencedNode = this.findNodeFromUri(uri);
			}
		}
		if (referencedNode == null)
		{
			throw new Exception("Referans edilmiş node bulunamadı: " + uri);
		}
		return referencedNode;
	}

	/**
	 * Also true when node and ancestor are the same node.
	 */
	private boolean isAncestorOf(Node ancestor, Node node)
	{
		for (Node current = node; current != null; current = current.getParentNode())
		{
			if (current == ancestor)
			{
				return true;
			}
		}
		return false;
	}

	private void addDataObjectReference(List<Element> referenceElements, Element referenceElement, String uri, String sigIdAttribute)
	{
		// The Id counts the references added so far: the first becomes Reference_0_<sigId> and the
		// second Reference_1_<sigId>. The SignedProperties reference is added later and takes no
		// number.
		String referenceId = "Reference_" + referenceElements.size() + "_" + sigIdAttribute;
		referenceElement.setAttribute("Id", referenceId);
		referenceElements.add(referenceElement);
		this.dataObjectReferenceIds.add(referenceId);
		this.dataObjectReferenceUris.add(uri);
	}

	private void addTextElement(Element parentElement, String name, String value)
	{
		if (value != null)
		{
			Element element = (Element) XMLUtils.createNode(this.xmlDocument, parentElement, name, NS_XADES);
			element.setTextContent(value);
		}
	}

	/**
	 * Adds SignatureValue right after SignedInfo and KeyInfo right after SignatureValue.
	 */
	private void addSignatureValueAndKeyInfo(Element signatureElement, String sigIdAttribute, byte[] signatureValueBytes, Sertifika certificate) throws Exception
	{
		// SignedInfo must already exist, so calculateHash has to run before this.
		NodeList signedInfoNodeList = XMLUtils.selectNodes(signatureElement, "./ds:SignedInfo", XMLUtils.getDefaultNamespaceContext());
		if (signedInfoNodeList == null || signedInfoNodeList.getLength() < 1)
		{
			throw new Exception("SignedInfo nodu bulunamadı: " + sigIdAttribute);
		}
		Node signedInfoElement = signedInfoNodeList.item(0);

		Element signatureValueElement = this.xmlDocument.createElementNS(NS_DSIG, "SignatureValue");
		signatureValueElement.setAttribute("Id", "SignatureValue_" + sigIdAttribute);
		signatureValueElement.setTextContent(Utilities.base64Encode(signatureValueBytes));
		// If SignedInfo is the last child, its next sibling is null and insertBefore appends.
		// Either way the order becomes SignedInfo, SignatureValue, KeyInfo.
		signatureElement.insertBefore(signatureValueElement, signedInfoElement.getNextSibling());

		Element keyInfoElement = this.createKeyInfoElement(certificate);
		signatureElement.insertBefore(keyInfoElement, signatureValueElement.getNextSibling());

		this.xmlDocument.normalizeDocument();
	}

	private Node getSignatureInsertNode(XMLSignerParameters xmlSignerParameters) throws Exception
	{
		// Without an enveloping node name, the root element receives the signature. With one, the
		// first match in document order is used, looked up by namespace when a namespace is given.
		String envelopingNode = xmlSignerParameters.getEnvelopingNode();
		if (envelopingNode == null || envelopingNode.equals(""))
		{
			return this.xmlDocument.getDocumentElement();
		}
		String envelopingNodeNS = xmlSignerParameters.getEnvelopingNodeNS();
		NodeList nodeList = null;
		if (envelopingNodeNS != null && !envelopingNodeNS.equals(""))
		{
			nodeList = this.xmlDocument.getElementsByTagNameNS(envelopingNodeNS, envelopingNode);
		}
		else
		{
			nodeList = this.xmlDocument.getElementsByTagName(envelopingNode);
		}
		if (nodeList == null || nodeList.getLength() < 1)
		{
			throw new Exception("Node Bulunamadı: " + envelopingNode + (envelopingNodeNS != null && !envelopingNodeNS.equals("") ? " NS: " + envelopingNodeNS : ""));
		}
		return nodeList.item(0);
	}

	private Element findSignatureElement(String sigIdAttribute) throws Exception
	{
		// The Id is placed inside quotes in the XPath expression, and the first matching Signature
		// anywhere in the document is returned.
		NodeList signatureNodeList = XMLUtils.selectNodes(this.xmlDocument, "//ds:Signature[@Id='" + sigIdAttribute + "']", XMLUtils.getDefaultNamespaceContext());
		if (signatureNodeList == null || signatureNodeList.getLength() < 1)
		{
			throw new Exception("Signature Nodu Bulunamadı: " + sigIdAttribute);
		}
		return (Element) signatureNodeList.item(0);
	}

	private Element findSignatureValueElement(String sigIdAttribute) throws Exception
	{
		NodeList signatureValueNodeList = XMLUtils.selectNodes(this.findSignatureElement(sigIdAttribute), "./ds:SignatureValue", XMLUtils.getDefaultNamespaceContext());
		if (signatureValueNodeList == null || signatureValueNodeList.getLength() < 1)
		{
			throw new Exception("SignatureValue nodu bulunamadı: " + sigIdAttribute);
		}
		Element signatureValueElement = (Element) signatureValueNodeList.item(0);
		// A SignatureValue without an Id gets SignatureValue_<sigId>, the same form
		// addSignatureValueAndKeyInfo writes, so a counter-signature can refer to it by a "#" URI.
		if (signatureValueElement.getAttribute("Id").equals(""))
		{
			signatureValueElement.setAttribute("Id", "SignatureValue_" + sigIdAttribute);
		}
		return signatureValueElement;
	}
}
