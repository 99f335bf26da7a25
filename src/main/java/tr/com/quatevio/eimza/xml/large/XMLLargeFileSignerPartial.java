/*
 * Signs a large XML file in three steps: partialCanon streams the referenced content through a SAX
 * canonicalizer into a helper file, and partialSign digests that file for the first Reference and
 * builds an enveloped XAdES Signature under a copy of the root element, saving it to a second
 * helper file. partialCombine then merges the original file and the signature file into the
 * output, and signFile runs the three steps in that order, stopping at the first that returns
 * false. The steps share filePath, outputFilePath, the helper file list, the chosen card and
 * certificate, and the failure message. The signing card comes from an HSM set in the constructor,
 * or a card and certificate in the parameters, or a search across card libraries.
 */
package tr.com.quatevio.eimza.xml.large;

import iaik.pkcs.pkcs11.wrapper.PKCS11Implementation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.KartOkuyucu;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.large.util.SAXDocCanonicalizer;
import tr.com.quatevio.eimza.xml.large.util.SAXIdCanonicalizerV2;
import tr.com.quatevio.eimza.xml.large.util.SAXParseRoot;
import tr.com.quatevio.eimza.xml.large.util.STAXCombineFiles;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.eimza.xml.utils.XmlSignerRole;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

/**
 * Callers must set the input file with setXMLFile and the output with setOutputFile before
 * signing. partialCanon must run before partialSign, because partialSign reads the canonical file,
 * and partialSign must run before partialCombine, which reads filePath + "_sig.xml".
 */
public class XMLLargeFileSignerPartial {
	
	/**
	 * Input XML path. The helper file names are derived from it by appending suffixes, so the
	 * helpers sit next to the input.
	 */
	private String filePath;
	
	/**
	 * Only this constructor calls saveLibrary to register and link the native PKCS#11 wrapper; the
	 * HSM constructor does not.
	 */
	public XMLLargeFileSignerPartial() {
		saveLibrary();
	}
	
	/**
	 * The card library, slot, password and owner identity number are stored only when useHsm is
	 * true. Otherwise they are ignored and the card comes from the parameters passed to
	 * partialSign.
	 */
	public XMLLargeFileSignerPartial(boolean useHsm, String cardLib, int slot, String pass, String cardOwner) {
		UseHsm = useHsm;
	
		if(UseHsm) {
			HsmCardLib = cardLib;
			HsmCardPass = pass;
			HsmSertTckNo = cardOwner;
			HsmSlotNo = slot;
		}	
	}
	
	/**
	 * The card and certificate chosen by partialSign. Both are set together or left null, and
	 * disposeCards clears the card.
	 */
	private AkilliKart akilliKart = null;
	private Sertifika sertifika = null;
	/**
	 * Readers kept open after a successful card search so the card stays usable. They are disposed
	 * and set to null when no matching certificate is found.
	 */
	private KartOkuyucu[] kartOkuyucular = null;
	
	private int 	HsmSlotNo 	= 0;
	private String	HsmCardLib 	= null;
	private String	HsmCardPass	= null;
	private String	HsmSertTckNo	= null;
	private boolean UseHsm		= false;
	
	private String outputFilePath;
	/**
	 * Raw bytes of the last computed signature, before Base64 encoding, as returned by
	 * getSignatureValue.
	 */
	private byte[] signatureValue;
	
	/**
	 * Cleared when the caller supplies its own card and certificate, so that cards the caller owns
	 * are not closed by the cleanup in partialCombine or signFile.
	 */
	private boolean disposeCardsAfterSign = true;
	private boolean deleteHelperFiles = true; 
	
	/*
	 * # Geçici dosyaları diskten silmek için kullanılan listedir.
	 */
	private List<String> filesToDelete = new ArrayList<String> ();
	
	/**
	 * Failure message read through basarisizlikSebebiniAl. Each failing step overwrites it, and a
	 * successful run never resets it, so it may still hold an earlier failure.
	 */
	private String basarisizlikSebebi = null;
	
	public void setXMLFile(String filePath) {
		this.filePath = filePath;
	}
	
	public void setOutputFile(String filePath) {
		outputFilePath = filePath;
	}
	
	public void setDeleteHelperFiles(boolean delete) {
		deleteHelperFiles = delete;
	}
	
	public byte[] getSignatureValue() {
		return signatureValue;
	}
	
	public String basarisizlikSebebiniAl() {
		return basarisizlikSebebi;
	}
	
	/**
	 * Returns false and records the exception message on any failure. The helper file is
	 * registered for deletion before it is opened, so a partly written file is still removed
	 * during cleanup.
	 */
	public boolean partialCanon(XMLSignerParameters xsp) {
		try {
			System.out.println("before canon: " + new Date());
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			
			// The file name depends on refURI so partialSign can rebuild it. For example, filePath
			// "a.xml" with refURI "#abc" gives "a.xml_c_abc.dat", "abc" gives the same name, and
			// null or empty gives "a.xml_c_.dat".
			String canonFileName = filePath + "_c_";
			canonFileName += (xsp.getRefURI() == null || xsp.getRefURI().length() <= 0) ? "" : (xsp.getRefURI().startsWith("#") ? xsp.getRefURI().substring(1) : xsp.getRefURI()); 
			canonFileName += ".dat";
			
			FileInputStream fis = new FileInputStream(filePath);
			InputSource is = new InputSource(fis);
			// The encoding is forced to UTF-8 no matter what the XML declaration says.
			is.setEncoding("UTF-8");
			
			filesToDelete.add(canonFileName);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(canonFileName), 65536);
			
			// A null or empty refURI canonicalizes the whole document. Any other value goes to
			// the Id-based canonicalizer with the raw refURI, so the "#"
			// prefix is not stripped here.
			if(xsp.getRefURI() == null || xsp.getRefURI().length() <= 0) {
				SAXDocCanonicalizer docCanon = new SAXDocCanonicalizer();
				// The last argument keeps comment preservation off, because same-document
				// references drop comments before the reference digest is computed.
				docCanon.canonicalizeXML(xmlReader, is, bos, false, false);
			}
			else {
				SAXIdCanonicalizerV2 docCanon = new SAXIdCanonicalizerV2(xsp.getRefURI());
				docCanon.canonicalizeXML(xmlReader, is, bos, false, false);
			}
			
			// Closing the buffered stream flushes the last block (up to 64 KiB) to disk. Without
			// it, the digest in partialSign would cover truncated content.
			bos.close();
			is = null;
			fis.close();
			System.out.println("Canonicalized Document Element");
			
		} catch(Exception exp) {
			basarisizlikSebebi = "Ýmza Atýlýrken Hata Oluþtu: " + exp.getMessage();
			exp.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * The order of steps matters. The first Reference is digested from the canonical file, the
	 * signed properties must be complete before their Reference is digested, SignedInfo must hold
	 * both references before it is signed, and the SignatureValue text must be set before the
	 * signature timestamp is requested over it.
	 */
	public boolean partialSign(XMLSignerParameters xsp) {
		try {
			// Reads only the root element so the document's namespace declarations are kept
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			
			// Must match the name produced in partialCanon, or the file read here will not exist.
			String canonFileName = filePath + "_c_";
			canonFileName += (xsp.getRefURI() == null || xsp.getRefURI().length() <= 0) ? "" : (xsp.getRefURI().startsWith("#") ? xsp.getRefURI().substring(1) : xsp.getRefURI()); 
			canonFileName += ".dat";
			
			System.out.println("before create sig node: " + new Date());
			FileInputStream fis = new FileInputStream(filePath);
			InputSource is = new InputSource(fis);
			is.setEncoding("UTF-8");
			
			SAXParseRoot parseRoot = new SAXParseRoot();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			parseRoot.parseRoot(xmlReader, is, baos, false);
			baos.close();
			is = null;
			fis.close();
			
			// createDoc returns null on any parse error, and that null becomes an exception here
			// so the catch block records the failure.
			Document signatureDoc = createDoc(baos.toByteArray());
			if(signatureDoc == null) {
				throw new Exception("Document Olusturulamadý");
			}
			
			Element rootElement = signatureDoc.getDocumentElement();
			String signatureGUID = XMLUtils.createGUID();
			// Every Id in the signature is derived from this one GUID: the SignatureValue Id is
			// "SignatureValue_SigId_<guid>", the SignedProperties Id is
			// "SignedProperties_SigId_<guid>", and the QualifyingProperties Target is
			// "#SigId_<guid>".
			String signatureElementId = "SigId_" + signatureGUID;
			
			Element signatureElement = (Element)XMLUtils.createNode(signatureDoc, rootElement, "Signature", "http://www.w3.org/2000/09/xmldsig#");
			signatureElement.setAttribute("Id", signatureElementId);
			
			Element signedInfoElement = (Element)XMLUtils.createNode(signatureDoc, signatureElement, "SignedInfo", "http://www.w3.org/2000/09/xmldsig#");
			// CanonicalizationMethod and SignatureMethod come first, then the next call appends
			// the first Reference. Its URI comes from refURI: null or empty gives "" (the whole
			// document), "abc" gives "#abc", and "#abc" stays "#abc".
			fillInitialSignedInfoElements(signedInfoElement, xsp.getCanonicalizationAlgorithm(), xsp.getSignatureAlgorithm());
			
			// The reference digest is computed from the canonicalized content kept in a separate file
			createInitialSignedInfoReference(signedInfoElement, canonFileName, (xsp.getRefURI()==null || xsp.getRefURI().length() <= 0) ? "" : (xsp.getRefURI().startsWith("#") ? "" : "#") + xsp.getRefURI(), xsp.getDigestAlgorithm(), signatureGUID);
			
			Element signatureValueElement = (Element)XMLUtils.createNode(signatureDoc, signatureElement, "SignatureValue", "http://www.w3.org/2000/09/xmldsig#");
			signatureValueElement.setAttribute("Id", "SignatureValue_" + signatureElementId);
			
			Element keyInfoElement = (Element)XMLUtils.createNode(signatureDoc, signatureElement, "KeyInfo", "http://www.w3.org/2000/09/xmldsig#");
			
			
			Element keyValueElement = (Element)XMLUtils.createNode(signatureDoc, keyInfoElement, "KeyValue", "http://www.w3.org/2000/09/xmldsig#");
			
			// The Modulus and Exponent are filled only for RSA keys further down. For any other
			// key type, these elements stay empty.
			Element rsaKeyValueElement = (Element)XMLUtils.createNode(signatureDoc, keyValueElement, "RSAKeyValue", "http://www.w3.org/2000/09/xmldsig#");
			Element modulusElement = (Element)XMLUtils.createNode(signatureDoc, rsaKeyValueElement, "Modulus", "http://www.w3.org/2000/09/xmldsig#");
			Element exponentElement = (Element)XMLUtils.createNode(signatureDoc, rsaKeyValueElement, "Exponent", "http://www.w3.org/2000/09/xmldsig#");
			
			Element x509DataElement = (Element)XMLUtils.createNode(signatureDoc, keyInfoElement, "X509Data", "http://www.w3.org/2000/09/xmldsig#");
			
			Element x509SubjectNameElement = (Element)XMLUtils.createNode(signatureDoc, x509DataElement, "X509SubjectName", "http://www.w3.org/2000/09/xmldsig#");
			
			Element x509CertificateElement = (Element)XMLUtils.createNode(signatureDoc, x509DataElement, "X509Certificate", "http://www.w3.org/2000/09/xmldsig#");
			
			Element objectElement = (Element)XMLUtils.createNode(signatureDoc, signatureElement, "Object", "http://www.w3.org/2000/09/xmldsig#");
			
			Element qualifyingPropertiesElement = (Element)XMLUtils.createNode(signatureDoc, objectElement, "QualifyingProperties", "http://uri.etsi.org/01903/v1.3.2#");
			qualifyingPropertiesElement.setAttribute("Target", "#" + signatureElementId);
			
			Element signedPropertiesElement = (Element)XMLUtils.createNode(signatureDoc, qualifyingPropertiesElement, "SignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
			signedPropertiesElement.setAttribute("Id", "SignedProperties_" + signatureElementId);
			
			Element signedSignaturePropertiesElement = (Element)XMLUtils.createNode(signatureDoc, signedPropertiesElement, "SignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
			Element signingTimeElement = (Element)XMLUtils.createNode(signatureDoc, signedSignaturePropertiesElement, "SigningTime", "http://uri.etsi.org/01903/v1.3.2#");
			signingTimeElement.setTextContent(XMLUtils.formatDate(xsp.getSigningTime()));
			
			System.out.println("before card init: " + new Date());
			// Card source precedence: an HSM configured in the constructor, then a card and
			// certificate already held in the parameters, then a search across the listed card
			// libraries by owner identity number.
			if(UseHsm) {
				if(!initializeHsm(HsmCardLib, HsmSlotNo, HsmSertTckNo, HsmCardPass)) {
					return false;
				}
			}
			else if(xsp.getAkilliKart() != null && xsp.getSertifika() != null){
				// The card and certificate belong to the caller, so cleanup must not close them.
				disposeCardsAfterSign = false;
				akilliKart = xsp.getAkilliKart();
				sertifika = xsp.getSertifika();
			}
			else {
				disposeCardsAfterSign = true;
				
				if(!initializeCards(xsp.getCardLibraries(), xsp.getCardOwner(), xsp.getCardPassword())) {
					return false;
				}
			}
			System.out.println("after card init: " + new Date());
			
			// From here on, sertifika and akilliKart must be non-null. Every path above either
			// sets both or returns false.
			byte[] signingCertificateBytes = sertifika.getBytes();
			// Reads the issuer name and serial from the sertifika field, so the card selection
			// above must finish before this call.
			createSigningCertificateElement(signedSignaturePropertiesElement, signingCertificateBytes, xsp.getDigestAlgorithm());
			
			x509SubjectNameElement.setTextContent(sertifika.konuAl_Ters());
			x509CertificateElement.setTextContent(Utilities.base64Encode(signingCertificateBytes));
			
			PublicKey publicKey = sertifika.signerCertificate.getPublicKey();
			// Only the algorithm name prefix is checked before the cast to RSAPublicKey.
			if(publicKey.getAlgorithm().startsWith("RSA")) {
				RSAPublicKey rsaPublicKey = (RSAPublicKey)publicKey;
				modulusElement.setTextContent(Utilities.base64Encode( rsaPublicKey.getModulus().toByteArray()));
				exponentElement.setTextContent(Utilities.base64Encode( rsaPublicKey.getPublicExponent().toByteArray()));
			}
			
			if(xsp.getClaimedRole() != null) {
				addSignerRoleElement(signedSignaturePropertiesElement, xsp.getClaimedRole());
			}
			
			// Normalizing before the SignedProperties digest makes the tree that gets
			// canonicalized match the one that is later serialized.
			signatureDoc.normalizeDocument();
			
			// Must come after every signed property is added, including SigningCertificate and
			// SignerRole. Anything added to SignedProperties afterwards would not match the
			// digest.
			createSignedPropertiesReference(signedInfoElement, signedPropertiesElement, xsp.getDigestAlgorithm(), xsp.getCanonicalizationAlgorithm());
			
			System.out.println("before calc signature: " + new Date());
			byte[] signatureValueResult = calculateSignatureValue(signedInfoElement, xsp.getCanonicalizationAlgorithm(), xsp.getSignatureAlgorithm());
			signatureValueElement.setTextContent(Utilities.base64Encode(signatureValueResult));
			// Kept for getSignatureValue even if a later timestamp or archive step fails and the
			// method returns false.
			signatureValue = signatureValueResult;
		
			System.out.println("Calculated Signature");
			System.out.println("after calc signature: " + new Date());
			
			if(xsp.getTimeStampParameters() != null) {
				// The timestamp is taken over the canonical SignatureValue element, so it needs
				// the signature text set just above.
				if(!imzaZamanDamgasiAl(signatureValueElement, xsp.getCanonicalizationAlgorithm(), xsp.getTimeStampParameters(), qualifyingPropertiesElement, signatureGUID)) {
					return false;
				}
				
				System.out.println("Added TimeStamp");
				System.out.println("after timestamp: " + new Date());
			}
			
			// Each of these archive types needs an existing signature timestamp. Its generation
			// time is read from the token and passed to the archiver as the control time.
			if(xsp.getTargetArchiveType() == 9 || xsp.getTargetArchiveType() == 4 || xsp.getTargetArchiveType() == 7 || xsp.getTargetArchiveType() == 8) {
				NodeList encapsulatedNodeList = XMLUtils.selectNodes(signatureElement, 
						"./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp/xades:EncapsulatedTimeStamp", 
						XMLUtils.getDefaultNamespaceContext());
				
				if(encapsulatedNodeList == null || encapsulatedNodeList.getLength() < 1) {
					basarisizlikSebebi = "Dosyada Ýmza Zaman Damgasý Bulunmuyor";
					return false;
				}
				
				// Only the first EncapsulatedTimeStamp found is used.
				String tsB64 = encapsulatedNodeList.item(0).getTextContent();
				TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(tsB64));
				Date controlTime = tst.getTSTInfo().getGenTime();	// Diðer Arþivler Ýçin Gereken Zaman Damgasý Tarihi
				
				XmlLargeFileArchiver lfa = new XmlLargeFileArchiver(signatureElement, signatureElementId, sertifika, controlTime);
				
				switch(xsp.getTargetArchiveType()) {
				case 4:
					lfa.xadexlong(xsp.getTimeStampParameters(), xsp);
					
					break;
				
				case 7:
					lfa.xadexlt1(xsp.getTimeStampParameters(), xsp);
					
					break;
					
				case 8:
					lfa.xadexlt2(xsp.getTimeStampParameters(), xsp);
					
					break;	
					
				case 9:
					// This type adds the same data as type 7, then an archive timestamp that is
					// also given the input file path.
					lfa.xadexlt1(xsp.getTimeStampParameters(), xsp);
					lfa.arsivZamanDamgasiEkle(filePath, xsp.getTimeStampParameters(), xsp);
					
					break;
					
				default:
					basarisizlikSebebi = "Geçerli Xml Arþiv Tipi Belirtilmedi";
					return false;
				}
			}
			
			// Saved after the timestamp and archive steps, so the file includes the unsigned
			// properties. The file holds the copied root element with the Signature as its child.
			saveSignaturePart(signatureDoc,filePath + "_sig.xml");
			System.out.println("after saveSignaturePart: " + new Date());
			
			// Registered for deletion only after a successful save.
			filesToDelete.add(filePath + "_sig.xml");
			
		}catch(Exception exp) {
			basarisizlikSebebi = "Ýmza Atýlýrken Hata Oluþtu: " + exp.getMessage();
			exp.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	public boolean partialCombine(XMLSignerParameters xsp) {
		try {
			// The document element name and namespace tell the combiner where the signature
			// belongs when merging the original file and the signature file into outputFilePath.
			STAXCombineFiles.combine(xsp.getDocumentElementNameSpace(), xsp.getDocumentElementName(), filePath, filePath + "_sig.xml", outputFilePath);
			System.out.println("Combined Signature");
			System.out.println("after combine: " + new Date());
		}catch(Exception exp) {
			basarisizlikSebebi = "Ýmza Atýlýrken Hata Oluþtu: " + exp.getMessage();
			exp.printStackTrace();
			
			return false;
		} finally {
			if (disposeCardsAfterSign)
				disposeCards();
			
			if (deleteHelperFiles)
				deleteHelperFiles();
		}
		
		return true;
	}
	
	/**
	 * Clearing the list first means files registered by an earlier run are not deleted again.
	 * deleteHelperFiles does not empty the list itself.
	 */
	public boolean signFile(XMLSignerParameters xsp) {
		try {
			filesToDelete.clear();
			
			// Short-circuit evaluation stops at the first failing step. Any failure message is
			// already recorded by that step.
			if(!partialCanon(xsp) || !partialSign(xsp) || !partialCombine(xsp)) {
				return false;
			}
			
		}catch(Exception exp) {
			basarisizlikSebebi = "Ýmza Atýlýrken Hata Oluþtu: " + exp.getMessage();
			exp.printStackTrace();
			
			return false;
		}
		finally {
			// When partialCombine has run, its finally block has already done this cleanup.
			// disposeCards nulls what it releases, so a second pass skips those objects.
			if (disposeCardsAfterSign)
				disposeCards();
			
			if (deleteHelperFiles)
				deleteHelperFiles();
		}
		
		return true;
	}
	
	/**
	 * The timestamp request covers the canonical SignatureValue element, not the raw signature
	 * bytes. The error message set here does not include the exception text.
	 */
	private boolean imzaZamanDamgasiAl(Element signatureValueElement, String canonAlg, ZamanDamgasiParametreleri zdp, Element qualifyingPropertiesElement, String signatureId) {
		try{
			byte[] canonBytes = XMLUtils.canonicalizeNode(signatureValueElement, canonAlg);
			ImzaliBelge iv = new ImzaliBelge();
			iv.belgeIcerigiBelirle(canonBytes);
			
			byte[] zdCanonSigValue = iv.zamanDamgasiAl(zdp);					
			
			if(zdCanonSigValue == null) {
				throw new Exception("Zaman Damgasý Alýnamadý");
			}
			
			Document doc = qualifyingPropertiesElement.getOwnerDocument();
			
			// UnsignedProperties and UnsignedSignatureProperties are reused if they exist, but a
			// new SignatureTimeStamp is appended on every call.
			Element unsignedPropertiesElement = (Element)XMLUtils.getOrCreateNode(doc, qualifyingPropertiesElement, "UnsignedProperties" , "http://uri.etsi.org/01903/v1.3.2#");
			Element unsignedSignaturePropertiesElement = (Element)XMLUtils.getOrCreateNode(doc, unsignedPropertiesElement, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
			Element signatureTimeStampElement = (Element)XMLUtils.createNode(doc, unsignedSignaturePropertiesElement, "SignatureTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
				
			Element canonicalizationMethodElement = (Element)XMLUtils.createNode(doc, signatureTimeStampElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
			canonicalizationMethodElement.setAttribute("Algorithm", canonAlg);
				
			Element encapsulatedTimeStampElement = (Element)XMLUtils.createNode(doc, signatureTimeStampElement, "EncapsulatedTimeStamp" , "http://uri.etsi.org/01903/v1.3.2#");
			encapsulatedTimeStampElement.setTextContent(Utilities.base64Encode(zdCanonSigValue));
		}catch(Exception exp) {
			basarisizlikSebebi = "Zaman Damgasý Alýnýrken Hata Oluþtu";
			exp.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * The transformer is created with no stylesheet, so it copies the whole DOM to the file
	 * unchanged.
	 */
	private void saveSignaturePart(Document signatureDoc, String fileName) throws Exception {
		TransformerFactory tf = TransformerFactory.newInstance();
        Transformer trans = tf.newTransformer();
        FileOutputStream fos = new FileOutputStream(fileName);
        
        trans.transform(new DOMSource(signatureDoc), new StreamResult(fos));
        fos.close();
	}
	
	/**
	 * The signature scheme is the one SignatureMethod declares, the requested signature algorithm
	 * URI, whatever digest the references use; it names its own digest, so none is passed. The
	 * provider hashes canonBytes and signs the result.
	 */
	private byte[] calculateSignatureValue(Element signedInfoElement, String canonAlgorithm, String signatureAlgorithm) throws Exception {
		// These exact canonical bytes are signed, so any change to SignedInfo after this call
		// breaks verification. akilliKart must already be selected.
		byte[] canonBytes = XMLUtils.canonicalizeNode(signedInfoElement, canonAlgorithm);
		byte[] signatureValue = SecurityProvider.getSecurityProvider().calculateSignature(
				XMLUtils.getSignatureAlgorithmIdentifier(signatureAlgorithm), 
				null, 
				akilliKart.getSignatureKey(), 
				canonBytes);
		
		return signatureValue;
	}
	
	/**
	 * The Reference Type URI marks the target as XAdES SignedProperties. Its only Transform is the
	 * canonicalization algorithm used to compute the digest.
	 */
	private void createSignedPropertiesReference(Element signedInfoElement, Element signedPropertiesElement, String digestAlgorithm, String canonAlgorithm) throws Exception {
		// Bound by the same ordering rule as partialSign: call only after the signed properties
		// are final.
		Document doc = signedPropertiesElement.getOwnerDocument();
		
		byte[] canonBytes = XMLUtils.canonicalizeNode(signedPropertiesElement, canonAlgorithm);
		byte[] canonHash = XMLUtils.calculateHash(canonBytes, digestAlgorithm);
		String canonHashB64 = Utilities.base64Encode(canonHash);
		
		// The empty Id makes createReferenceNode leave the Id attribute out.
		Element referenceElement = createReferenceNode(doc, "", "#" + signedPropertiesElement.getAttribute("Id"), "http://uri.etsi.org/01903#SignedProperties", digestAlgorithm, canonHashB64, new String[] { canonAlgorithm });
		signedInfoElement.appendChild(referenceElement);
		
		doc.normalizeDocument();
	}
	
	/**
	 * The role holder is filled with just the one claimed role passed in. Certified roles are
	 * written only if the holder reports any, Base64-encoded and marked with the DER encoding URI.
	 */
	private void addSignerRoleElement(Element signedSignaturePropertiesElement, String claimedRole) {
		XmlSignerRole sr = new XmlSignerRole();
		sr.addClaimedRole(claimedRole);
		
		Document doc = signedSignaturePropertiesElement.getOwnerDocument();
		
		Element signerRoleElement = (Element)XMLUtils.createNode(doc, signedSignaturePropertiesElement, "SignerRole", "http://uri.etsi.org/01903/v1.3.2#");
		
		if(sr.getClaimedRoles() != null && sr.getClaimedRoles().length > 0) {
			Element claimedRolesElement = (Element)XMLUtils.createNode(doc, signerRoleElement, "ClaimedRoles", "http://uri.etsi.org/01903/v1.3.2#");
			
			for(int i=0,len=sr.getClaimedRoles().length; i<len; i++) {
				Element claimedRoleElement = (Element)XMLUtils.createNode(doc, claimedRolesElement, "ClaimedRole", "http://uri.etsi.org/01903/v1.3.2#");
				claimedRoleElement.setTextContent(sr.getClaimedRoles()[i]);
			}
		}
		
		if(sr.getCertifiedRoles() != null && sr.getCertifiedRoles().length > 0) {
			Element certifiedRolesElement = (Element)XMLUtils.createNode(doc, signerRoleElement, "CertifiedRoles", "http://uri.etsi.org/01903/v1.3.2#");
			
			for(int i=0,len=sr.getCertifiedRoles().length; i<len; i++) {
				Element certifiedRoleElement = (Element)XMLUtils.createNode(doc, certifiedRolesElement, "ClaimedRole", "http://uri.etsi.org/01903/v1.3.2#");
				certifiedRoleElement.setTextContent(Utilities.base64Encode(sr.getCertifiedRoles()[i]));
				certifiedRoleElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");	
			}
		}
	}
	
	/**
	 * Builds the SigningCertificate block. The digest covers the certificate bytes passed in,
	 * while the issuer name and serial come from the sertifika field, so both must describe the
	 * same certificate.
	 */
	private void createSigningCertificateElement(Element signedSignaturePropertiesElement, byte[] signingCertificateBytes, String digestAlgorithm) throws Exception {
		Document doc = signedSignaturePropertiesElement.getOwnerDocument();
		
		Element signingCertificateElement = (Element)XMLUtils.createNode(doc, signedSignaturePropertiesElement, "SigningCertificate", "http://uri.etsi.org/01903/v1.3.2#");
		Element certElement = (Element)XMLUtils.createNode(doc, signingCertificateElement, "Cert", "http://uri.etsi.org/01903/v1.3.2#");
		Element certDigestElement = (Element)XMLUtils.createNode(doc, certElement, "CertDigest", "http://uri.etsi.org/01903/v1.3.2#");
		
		Element digestMethodElement = (Element)XMLUtils.createNode(doc, certDigestElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
		digestMethodElement.setAttribute("Algorithm", digestAlgorithm);
		
		Element digestValueElement = (Element)XMLUtils.createNode(doc, certDigestElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
		byte[] digestValueBytes = XMLUtils.calculateHash(signingCertificateBytes, digestAlgorithm);
		digestValueElement.setTextContent(Utilities.base64Encode(digestValueBytes));
		
		Element issuerSerialElement = (Element)XMLUtils.createNode(doc, certElement, "IssuerSerial", "http://uri.etsi.org/01903/v1.3.2#");
		
		Element x509IssuerNameElement = (Element)XMLUtils.createNode(doc, issuerSerialElement, "X509IssuerName", "http://www.w3.org/2000/09/xmldsig#");
		x509IssuerNameElement.setTextContent(sertifika.ESHSDNAl_Ters());
		
		Element x509SerialNumberElement = (Element)XMLUtils.createNode(doc, issuerSerialElement, "X509SerialNumber", "http://www.w3.org/2000/09/xmldsig#");
		x509SerialNumberElement.setTextContent(sertifika.sertifikaSeriNoAl());
	}
	
	/**
	 * Both algorithm URIs are copied unchanged into Algorithm attributes, with no check on their
	 * value.
	 */
	private void fillInitialSignedInfoElements(Element signedInfoElement, String canonAlgorithm, String signatureAlgorithm) throws Exception {
		Document doc = signedInfoElement.getOwnerDocument();
		
		Element canonicalizationMethodElement = (Element)XMLUtils.createNode(doc, signedInfoElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
		canonicalizationMethodElement.setAttribute("Algorithm", canonAlgorithm);
		 
		Element signatureMethodElement = (Element)XMLUtils.createNode(doc, signedInfoElement, "SignatureMethod", "http://www.w3.org/2000/09/xmldsig#");
		signatureMethodElement.setAttribute("Algorithm", signatureAlgorithm);
	}
	
	/* Reference elemanýný oluþturuyor */
	private String createInitialSignedInfoReference(Element signedInfoElement, String canonFileName, String refUri, String digestAlg, String signatureGUID) throws Exception {
		
		// Maps the digest URI to the short name MessageDigest expects. The same URI is written
		// unchanged into the Reference's DigestMethod.
		MessageDigest md = MessageDigest.getInstance(XMLUtils.getSimpleDigestAlgorithmName(digestAlg));
		
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(canonFileName), 10240);
		DigestInputStream dis = new DigestInputStream(bis, md);
		
		int ch;
		// Each byte read passes through the digest. The 10 KiB buffer keeps single-byte reads from
		// hitting the file every time, so large canonical files are hashed without holding them in
		// memory.
		while((ch=dis.read()) != -1) {}
		
		byte[] canonHashBytes = dis.getMessageDigest().digest();
		dis.close();
		bis.close();
		
		String canonHashB64 = Utilities.base64Encode(canonHashBytes);
		
		String firstReferenceId = "Reference-Id-1_" + signatureGUID;			 
		// The enveloped-signature transform is declared because the Signature is inserted inside
		// the signed document.
		Element referenceElement = createReferenceNode(signedInfoElement.getOwnerDocument(), firstReferenceId, refUri, null, digestAlg, canonHashB64, new String[] { "http://www.w3.org/2000/09/xmldsig#enveloped-signature" });
		signedInfoElement.appendChild(referenceElement);
		
		return firstReferenceId;
	}
	
	/* Reference elemanýný oluþturuyor */
	private Element createReferenceNode(Document doc, String id, String uri, String type, String digestAlg, String digestVal, String[] transformAlg) throws Exception {
		
		// Children are appended in the order Transforms, DigestMethod, DigestValue, with the
		// transforms in array order.
		Element referenceElement = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Reference");
		
		if(id != null && !id.equals(""))
			referenceElement.setAttribute("Id", id);
		
		// URI is always set, even when empty. An empty URI refers to the whole document.
		referenceElement.setAttribute("URI", uri);
		
		if(type != null && !type.equals(""))
			referenceElement.setAttribute("Type", type);
		
		if(transformAlg != null && transformAlg.length > 0) {
			Element transformsElement = (Element)XMLUtils.createNode(doc, referenceElement, "Transforms", "http://www.w3.org/2000/09/xmldsig#");

			for(int i=0,iLen=transformAlg.length; i<iLen; i++) {
				Element transformElement = (Element)XMLUtils.createNode(doc, transformsElement, "Transform", "http://www.w3.org/2000/09/xmldsig#");
				transformElement.setAttribute("Algorithm", transformAlg[i]);
			}
		}
		
		Element digestMethodElement = (Element)XMLUtils.createNode(doc, referenceElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
		digestMethodElement.setAttribute("Algorithm", digestAlg);
		
		Element digestValueElement = (Element)XMLUtils.createNode(doc, referenceElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
		digestValueElement.setTextContent(digestVal);
		
		return referenceElement;  
	}
	
	private Document createDoc(byte[] documentBytes) {
		ByteArrayInputStream bais = new ByteArrayInputStream(documentBytes);
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		
		try {
			dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// External general and parameter entities are turned off, so parsing the root bytes
			// never fetches outside resources.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			db = dbf.newDocumentBuilder();
			return db.parse(bais);
		}catch(Exception exp) {
			exp.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Only files that still exist are deleted, and the results of delete are not checked. A
	 * missing file, for example when the canonical file was never created, is skipped.
	 */
	private void deleteHelperFiles() {
		for(int i=0; i<filesToDelete.size(); i++) {
			File tempFile = new File(filesToDelete.get(i));
			if(tempFile.exists())
			{
				tempFile.delete();
			}
		}
	}
	
	/**
	 * Only the reader at index slotNo is searched. An out-of-range slot or a null password throws,
	 * and the catch block turns that into a failure message and false.
	 */
	private boolean initializeHsm(String cardLibraries, int slotNo, String cardOwner, String password) {
		try {
			sertifika = null;
			akilliKart = null;
			AkilliKartSeti aks = new AkilliKartSeti();
			aks.kartKutuphanesiniBelirle(cardLibraries);
			kartOkuyucular = aks.kartOkuyuculariAl();
			
			if(kartOkuyucular == null || kartOkuyucular.length < 1) {
				basarisizlikSebebi = "kartOkuyucular bulunamadý";
				return false;
			}
			else {
				boolean foundCert = false;

				// Certificates are listed with the password, unlike the unauthenticated listing in
				// initializeCards.
				AkilliKart ak = kartOkuyucular[slotNo].akilliKartiAl();
				if(ak != null) {
					Sertifika[] sertifikalar = ak.sertifikalariAl(password.toCharArray());
					if(sertifikalar != null && sertifikalar.length > 0) {
						
						for(int j=0,jLen=sertifikalar.length; j<jLen; j++) {
							if(sertifikalar[j].kimlikNoAl().equals(cardOwner)) {
								sertifika = sertifikalar[j];
								akilliKart = ak;
								
								foundCert = true;
								break;
							}
						}
					}
				} 
				
				// Without a match, every reader is disposed and the array is cleared, so
				// disposeCards has nothing left to release.
				if(!foundCert) {
					for(int i=0; i<kartOkuyucular.length; i++) {
						kartOkuyucular[i].dispose();
					}
					
					kartOkuyucular = null;
				}
			}
			
			if(sertifika == null) {
				basarisizlikSebebi = "Sertifika Bulunamadý";
				return false;
			}
				
			// A non-zero result from opening the session means failure, and no signing key is
			// used.
			if(akilliKart.oturumAc(sertifika, password.toCharArray()) != 0) {
				basarisizlikSebebi = "Kart Oturumu Açýlamadý";
				return false;
			}
			
		}catch(Exception exp) {
			basarisizlikSebebi = "Kart Seçimi Esnasýnda Hata Oluþtu";
			exp.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Tries the libraries in order and stops after the first library that yields a match. An empty
	 * library array leaves sertifika null and returns the not-found failure.
	 */
	private boolean initializeCards(String[] cardLibraries, String cardOwner, String password) {
		try {
			sertifika = null;
			akilliKart = null;
			for(int akInx=0,akLen=cardLibraries.length; akInx<akLen; akInx++) {
				boolean foundCert = false;
				String cardLib = cardLibraries[akInx];
				
				AkilliKartSeti aks = new AkilliKartSeti();
				aks.kartKutuphanesiniBelirle(cardLib);
				kartOkuyucular = aks.kartOkuyuculariAl();
				
				if(kartOkuyucular == null || kartOkuyucular.length < 1) {
					continue;
				}
				else {
					for(int i=0,iLen=kartOkuyucular.length; i<iLen; i++) {
						AkilliKart ak = kartOkuyucular[i].akilliKartiAl();
						if(ak != null) {
							Sertifika[] sertifikalar = ak.sertifikalariAl();
							if(sertifikalar != null && sertifikalar.length > 0) {
								
								for(int j=0,jLen=sertifikalar.length; j<jLen; j++) {
									// The break exits only the certificate loop. The reader loop
									// goes on, so a later reader in the same library with a
									// matching certificate replaces the earlier choice.
									if(sertifikalar[j].kimlikNoAl().equals(cardOwner)) {
										sertifika = sertifikalar[j];
										akilliKart = ak;
										
										foundCert = true;
										break;
									}
								}
							}
						} 
					}
					
					if(!foundCert) {
						for(int i=0; i<kartOkuyucular.length; i++) {
							kartOkuyucular[i].dispose();
						}
						
						kartOkuyucular = null;
					}
					else {
						break;
					}
				}
			}
			
			if(sertifika == null) {
				basarisizlikSebebi = "Sertifika Bulunamadý";
				return false;
			}
				
			if(akilliKart.oturumAc(sertifika, password.toCharArray()) != 0) {
				basarisizlikSebebi = "Kart Oturumu Açýlamadý";
				return false;
			}
			
		}catch(Exception exp) {
			basarisizlikSebebi = "Kart Seçimi Esnasýnda Hata Oluþtu " + exp.getMessage();
			exp.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * The session is closed before the card is ended, then each reader is disposed. Fields are
	 * nulled so repeated calls are harmless. Caller-supplied cards are released too if this is
	 * called directly.
	 */
	public void disposeCards() {
		System.out.println("dispose cards");
		if(akilliKart != null) {
			akilliKart.oturumKapat();
			akilliKart.sonlandir();
			akilliKart = null;
		}
		
		if(kartOkuyucular != null) {
			for(int i=0; i<kartOkuyucular.length; i++) {
				kartOkuyucular[i].dispose();
				kartOkuyucular[i] = null;
			}
			
			kartOkuyucular = null;
		}	
	}
	
	/**
	 * The 32-bit or 64-bit wrapper path in the temp directory is chosen from sun.arch.data.model.
	 * It is registered with ApiAyarlari, and the PKCS#11 wrapper is linked from the path
	 * ApiAyarlari returns.
	 */
	private void saveLibrary() {
		String dllPath32 = System.getProperty("java.io.tmpdir") + "pkcs11wrapper_x32." + "dll";
		String dllPath64 = System.getProperty("java.io.tmpdir") + "pkcs11wrapper_x64." + "dll";
		
		boolean is64bit = System.getProperty("sun.arch.data.model").equals("64");
		String dllName = "/tr/com/quatevio/eimza/utils/pkcs11wrapper" + (is64bit ? "_64" : "") + "." + "dll";
		String dllPath = is64bit ? dllPath64 : dllPath32;
				
		ApiAyarlari.jniLibraryPathBelirle(dllPath);
		PKCS11Implementation.ensureLinkedAndInitialized(ApiAyarlari.jniLibraryPathAl());
	}	
}
