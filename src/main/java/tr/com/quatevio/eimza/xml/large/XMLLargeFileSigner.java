/*
 * Produces an enveloped XAdES signature for XML files too large to load whole into memory, and
 * merges it into an output file. signFile streams the input twice with SAX. The first pass
 * canonicalizes the whole document, or the element named by the reference URI, into a helper .dat
 * file whose digest becomes the first Reference. The second pass yields a small DOM that receives
 * the Signature element. The signing key comes from an HSM slot, from a card and certificate the
 * caller supplies, or from a search over card libraries. SignedProperties is then digested,
 * SignedInfo is signed, and the signature is optionally time-stamped and extended to an archive
 * form before the helper files are merged into the output. Card state, the helper-file list and
 * the failure reason are instance fields shared by signFile and its helpers, so calls on one
 * instance must not overlap.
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

public class XMLLargeFileSigner {

	/**
	 * Runs saveLibrary, which registers and initializes the native PKCS#11 wrapper library; the
	 * HSM constructor below does not call it.
	 */
	public XMLLargeFileSigner(){
		saveLibrary();
	}
	
	/**
	 * HSM settings are stored only when useHsm is true; otherwise they keep their defaults, and
	 * signFile uses a caller-supplied card or searches card libraries.
	 */
	public XMLLargeFileSigner(boolean useHsm, String cardLib, int slot, String pass, String cardOwner){
		this.UseHsm =useHsm;
		if(UseHsm){
			HsmCardLib = cardLib;
			HsmCardPass = pass;
			HsmSertTckNo = cardOwner;
			HsmSlotNo = slot;
		}
	}
	/**
	 * Card, certificate and reader array are filled by initializeHsm, by initializeCards or from
	 * the parameters, and released by disposeCards.
	 */
	private AkilliKart akilliKart = null;
	private Sertifika sertifika = null;
	private KartOkuyucu[] kartOkuyucular = null;
	private String filePath;
	/**
	 * Used directly as an index into the reader array in initializeHsm; an index out of range
	 * throws there, and that method catches it and reports a card selection error.
	 */
	private int HsmSlotNo = 0;
	private String HsmCardLib = null;
	private String HsmCardPass = null;
	/**
	 * Compared for equality with kimlikNoAl of each certificate on the HSM card.
	 */
	private String HsmSertTckNo = null;
	private boolean UseHsm = false;
	private String outputFilePath;
	/**
	 * Set only after a successful signature calculation, so it keeps the previous call's value
	 * until then and is null before any.
	 */
	private byte[] signatureValue;
	/**
	 * When false, signFile's finally block leaves the card open because the caller owns it. Only
	 * the non-HSM branches assign it, so an HSM run keeps whatever value an earlier call left,
	 * initially true.
	 */
	private boolean disposeCardsAfterSign = true;
	private boolean deleteHelperFiles = true;
	/**
	 * Collects helper paths during signFile; the finally block deletes them when deleteHelperFiles
	 * is true.
	 */
	private List<String> filesToDelete=new ArrayList<String>();
	/**
	 * signFile never clears this, so after a successful run it can still hold an earlier failure's
	 * text.
	 */
	private String basarisizlikSebebi = null;

	/**
	 * Besides being the input, this path is the prefix for the helper files ("_c_....dat",
	 * "_sig.xml") and is passed to the archiver for archive type 9.
	 */
	public void setXMLFile(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Destination passed to STAXCombineFiles; it must be set before signFile runs.
	 */
	public void setOutputFile(String filePath) {
		this.outputFilePath = filePath;
	}
	
	public void setDeleteHelperFiles(boolean delete){
		deleteHelperFiles=delete;
	}
	
	public byte[] getSignatureValue(){
		return signatureValue;
	}
	
	/**
	 * Returns the last failure text that signFile or its helpers recorded, or null if none was
	 * ever recorded.
	 */
	public String basarisizlikSebebiniAl(){
		return basarisizlikSebebi;
	}

	/**
	 * Parametreler dogrultusunda xml dosya imzalama islemi
	 * @param xsp - XMLSignerParameters
	 * @return boolean Imzalama islemi basarili ise true degerini dondurur.
	 */
	public boolean signFile(XMLSignerParameters xsp){
		// Any exception below is caught, its message is appended to the failure reason and false
		// is returned; the finally block runs on every exit, including the early false returns.
		try{
			// Clears the list so paths from an earlier run are not deleted a second time.
			filesToDelete.clear();
			System.out.println("before canon: "+new Date());

			//Dosya icerigi parse ediliyor.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness lets the canonicalizers see namespace URIs; with both external
			// entity features off, the parser does not fetch external entities.
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();

			// First pass: the file is streamed from disk and decoded as UTF-8, since setEncoding
			// overrides detection for the byte stream.
			FileInputStream fis=new FileInputStream(filePath);
			InputSource is=new InputSource(fis);
			is.setEncoding("UTF-8");

			//Ref URI dan sonra incelögimiz icin eklentiye dikkat ediyoruz.
			String canonFileName=filePath+"_c_"+(xsp.getRefURI()==null || xsp.getRefURI().length()<=0 ? "" : (xsp.getRefURI().startsWith("#") ? xsp.getRefURI().substring(1) : xsp.getRefURI()))+".dat";
			// Registered before the stream is opened, so the file is deleted even when
			// canonicalization throws.
			filesToDelete.add(canonFileName);
			// A 64 KB buffer keeps writes of large canonical output cheap.
			BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(canonFileName), 64*1024);

			// A null or empty ref canonicalizes the whole document.
			if(xsp.getRefURI()==null || xsp.getRefURI().length()<=0)
			{
				//Bütün dokuman canon edilir
				SAXDocCanonicalizer docCanon=new SAXDocCanonicalizer();
				// Comments are never kept, because same-document references drop comments before
				// the reference digest is computed.
				docCanon.canonicalizeXML(xmlReader, is, bos, false, false);
			}
			else
			{
				//Sadece ref yardimiyla ID si belirtilen elemente bakilarak  canon edilir
				//ayni ID ye sahip ikinci XML dugumu varmÕ bilinmiyor,varsa ozelleötirilerek degistirlmelidir.
				SAXIdCanonicalizerV2 docCanon=new SAXIdCanonicalizerV2(xsp.getRefURI());
				// The raw ref URI, possibly still starting with '#', is handed to the
				// canonicalizer unchanged.
				docCanon.canonicalizeXML(xmlReader, is, bos, false, false);
			}

			

			// Closing flushes the buffer; createInitialSignedInfoReference later digests this
			// file, and bytes still in the buffer would be missing from the digest.
			bos.close();
			is = null;
			fis.close();


			System.out.println("Canonicalized Document Element");

			System.out.println("before create sig node: "+new Date());

			//Imza XML i icin dokuman olusturuluyor
			fis=new FileInputStream(filePath);
			is=new InputSource(fis);
			is.setEncoding("UTF-8");

			// Second pass over the same file: SAXParseRoot writes into memory the bytes that
			// createDoc parses into the DOM that will hold the Signature.
			SAXParseRoot parseRoot=new SAXParseRoot();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			parseRoot.parseRoot(xmlReader, is, baos,false);
			baos.close();
			is = null;
			fis.close();

			// createDoc returns null on any parse error; that is turned into an exception so the
			// catch block records a failure reason.
			Document signatureDoc = createDoc(baos.toByteArray());
			if(signatureDoc==null){
				throw new Exception("Document Olusturulamadý");
			}
			Element rootElement=signatureDoc.getDocumentElement();

			// One GUID ties the ids together. With GUID g, the ids are "SigId_g",
			// "SignatureValue_SigId_g", "SignedProperties_SigId_g" and "Reference-Id-1_g".
			String signatureGUID=XMLUtils.createGUID();
			String signatureElementId="SigId_"+signatureGUID;

			//Signature elementi olusturuluyor
			Element signatureElement=(Element) XMLUtils.createNode(signatureDoc, rootElement, "Signature", "http://www.w3.org/2000/09/xmldsig#");			
			signatureElement.setAttribute("Id", signatureElementId);		

			//SignedInfo elementi olusturuluyor
			Element signedInfoElement=(Element) XMLUtils.createNode(signatureDoc, signatureElement, "SignedInfo", "http://www.w3.org/2000/09/xmldsig#");
			//Canon ve signature algoritmalari setleniyor
			fillInitialSignedInfoElements(signedInfoElement, xsp.getCanonicalizationAlgorithm(), xsp.getSignatureAlgorithm());

			//dokumant canon edilirken olusturulan hash dokumanin sonucuna reference olarak ekleniyor
			createInitialSignedInfoReference(signedInfoElement, canonFileName, (xsp.getRefURI()==null || xsp.getRefURI().length()<=0 ? "" : ((xsp.getRefURI().startsWith("#") ? "" : "#")+xsp.getRefURI())), xsp.getDigestAlgorithm(),signatureGUID);

			//SignatureValue elementi olusturuluyor
			Element signatureValueElement=(Element)XMLUtils.createNode(signatureDoc, signatureElement, "SignatureValue",  "http://www.w3.org/2000/09/xmldsig#");
			signatureValueElement.setAttribute("Id", "SignatureValue_"+signatureElementId);

			//KeyInfo elementi olusturuluyor
			Element keyInfoElement=(Element)XMLUtils.createNode(signatureDoc, signatureElement, "KeyInfo",  "http://www.w3.org/2000/09/xmldsig#");
			Element keyValueElement=(Element)XMLUtils.createNode(signatureDoc, keyInfoElement, "KeyValue",  "http://www.w3.org/2000/09/xmldsig#");
			Element rsaKeyValueElement=(Element)XMLUtils.createNode(signatureDoc,keyValueElement,"RSAKeyValue","http://www.w3.org/2000/09/xmldsig#");
			Element modulusElement=(Element)XMLUtils.createNode(signatureDoc, rsaKeyValueElement, "Modulus",  "http://www.w3.org/2000/09/xmldsig#");
			Element exponentElement=(Element)XMLUtils.createNode(signatureDoc, rsaKeyValueElement, "Exponent",  "http://www.w3.org/2000/09/xmldsig#");
			Element x509DataElement=(Element)XMLUtils.createNode(signatureDoc, keyInfoElement, "X509Data",  "http://www.w3.org/2000/09/xmldsig#");
			Element x509SubjectNameElement=(Element)XMLUtils.createNode(signatureDoc, x509DataElement, "X509SubjectName",  "http://www.w3.org/2000/09/xmldsig#");
			Element x509CertificateElement=(Element)XMLUtils.createNode(signatureDoc, x509DataElement, "X509Certificate",  "http://www.w3.org/2000/09/xmldsig#");

			//Object elementi olusturuluyor
			Element objectElement=(Element)XMLUtils.createNode(signatureDoc, signatureElement, "Object",  "http://www.w3.org/2000/09/xmldsig#");
			Element qualifyingPropertiesElement=(Element)XMLUtils.createNode(signatureDoc, objectElement, "QualifyingProperties",  "http://uri.etsi.org/01903/v1.3.2#");
			// Target points back to the Signature's own Id, which binds the qualifying properties
			// to this signature.
			qualifyingPropertiesElement.setAttribute("Target","#"+signatureElementId);

			Element signedPropertiesElement=(Element)XMLUtils.createNode(signatureDoc, qualifyingPropertiesElement, "SignedProperties",  "http://uri.etsi.org/01903/v1.3.2#");
			signedPropertiesElement.setAttribute("Id", "SignedProperties_"+signatureElementId);
			Element signedSignaturePropertiesElement=(Element)XMLUtils.createNode(signatureDoc, signedPropertiesElement, "SignedSignatureProperties",  "http://uri.etsi.org/01903/v1.3.2#");
			Element signingTimeElement=(Element)XMLUtils.createNode(signatureDoc, signedSignaturePropertiesElement, "SigningTime",  "http://uri.etsi.org/01903/v1.3.2#");
			// The signing time comes from the parameters, not from the clock, and lies inside
			// SignedProperties, so it is covered by the signature.
			signingTimeElement.setTextContent(XMLUtils.formatDate(xsp.getSigningTime()));

			System.out.println("before card init: "+new Date());
			// There are three ways to get a key: the HSM settings from the constructor, a card and
			// certificate from the parameters, or a search over the given card libraries.
			if(UseHsm){
				if(!initializeHsm(HsmCardLib, HsmSlotNo, HsmSertTckNo, HsmCardPass))
					return false;
			}else{
				// Both card and certificate must be supplied; they are used as given, with no
				// session opened here, and left undisposed afterwards.
				if(xsp.getAkilliKart()!=null && xsp.getSertifika()!=null){
					disposeCardsAfterSign=false;
					akilliKart =xsp.getAkilliKart();
					sertifika = xsp.getSertifika();
				}else{
					disposeCardsAfterSign=true;
					// A false result still passes through the finally block; initializeCards has
					// already set the failure reason.
					if(!initializeCards(xsp.getCardLibraries(), xsp.getCardOwner(), xsp.getCardPassword())){
						return false;
					}
				}
			}
			System.out.println("after card init: "+new Date());
			// The same encoded certificate bytes feed the SigningCertificate digest and the base64
			// X509Certificate text.
			byte[] signingCertificateBytes=sertifika.getBytes();

			// This must precede createSignedPropertiesReference, because that digest covers the
			// SigningCertificate content.
			createSigningCertificateElement(signedSignaturePropertiesElement, signingCertificateBytes, xsp.getDigestAlgorithm());

			//KeyInfo elemanlari set ediliyor
			x509SubjectNameElement.setTextContent(sertifika.konuAl_Ters());
			x509CertificateElement.setTextContent(Utilities.base64Encode(signingCertificateBytes));

			//key info public key degerlerini icerisine atmamiz gerekiyor
			PublicKey publicKey=sertifika.signerCertificate.getPublicKey();
			// Only RSA keys fill Modulus and Exponent; for any other key algorithm the two
			// elements stay empty.
			if(publicKey.getAlgorithm().startsWith("RSA")){
				RSAPublicKey rsaPublicKey=(RSAPublicKey)publicKey;
				// BigInteger.toByteArray is two's complement, so a modulus whose top bit is set
				// gets a leading zero byte before base64 encoding.
				modulusElement.setTextContent(Utilities.base64Encode(rsaPublicKey.getModulus().toByteArray()));
				exponentElement.setTextContent(Utilities.base64Encode(rsaPublicKey.getPublicExponent().toByteArray()));
			}

			// The SignerRole is added before the SignedProperties digest, so a claimed role is
			// part of what gets signed.
			if(xsp.getClaimedRole()!=null)
			{
				addSignerRoleElement(signedSignaturePropertiesElement,xsp.getClaimedRole());
			}

			// Normalizing merges adjacent text nodes, so the canonical bytes digested next match
			// what is serialized later.
			signatureDoc.normalizeDocument();

			//SignedProperties referansi SignedInfo elementine ekleniyor
			createSignedPropertiesReference(signedInfoElement,signedPropertiesElement,xsp.getDigestAlgorithm(),xsp.getCanonicalizationAlgorithm());

			System.out.println("before calc signature: "+new Date());
			// Must follow the SignedProperties reference, because the signature covers SignedInfo
			// with both References in place.
			byte[] signatureValueResult=calculateSignatureValue(signedInfoElement, xsp.getCanonicalizationAlgorithm(), xsp.getSignatureAlgorithm());
			signatureValueElement.setTextContent(Utilities.base64Encode(signatureValueResult));
			this.signatureValue = signatureValueResult;

			System.out.println("Calculated Signature");
			System.out.println("after calc signature: "+new Date());
			// A time stamp needs the SignatureValue text already set, since imzaZamanDamgasiAl
			// canonicalizes that element.
			if(xsp.getTimeStampParameters()!=null)
			{
				//Zaman Damgasý Eklenilmesi istenmiþ
				if(!imzaZamanDamgasiAl(signatureValueElement,xsp.getCanonicalizationAlgorithm(),xsp.getTimeStampParameters(),qualifyingPropertiesElement,signatureGUID))
				{
					//Zaman damgasý için basarisizlikSebebi degiskeni güncellenmis olmalý
					return false;
				}
				System.out.println("Added TimeStamp");
				System.out.println("after timestamp: "+new Date());
			}
			// Types 4, 7, 8 and 9 build on the signature time stamp. Without time stamp parameters
			// none was added, so the lookup below finds nothing and signing fails.
			if(xsp.getTargetArchiveType()==9 
					|| xsp.getTargetArchiveType()==4 
					|| xsp.getTargetArchiveType()==7 
					|| xsp.getTargetArchiveType()==8){ 
				NodeList encapsulatedNodeList = XMLUtils.selectNodes(signatureElement,"./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp/xades:EncapsulatedTimeStamp", XMLUtils.getDefaultNamespaceContext());
				if (encapsulatedNodeList == null || encapsulatedNodeList.getLength() < 1) {
					basarisizlikSebebi = "Dosyada Ýmza Zaman Damgasý Bulunmuyor";
					return false;
				}
				String tsB64=encapsulatedNodeList.item(0).getTextContent();
				TimeStampToken tst = new TimeStampToken(Utilities.base64Decode(tsB64));
				// The token's generation time becomes the control time the archiver uses.
				Date controlTime =tst.getTSTInfo().getGenTime();
				XmlLargeFileArchiver lfa=new XmlLargeFileArchiver(signatureElement,signatureElementId,sertifika,controlTime);
				switch(xsp.getTargetArchiveType()){
				case 4:
					lfa.xadexlong(xsp.getTimeStampParameters(),xsp);
					break;
				case 7:
					lfa.xadexlt1(xsp.getTimeStampParameters(),xsp);
					break;
				case 8:
					lfa.xadexlt2(xsp.getTimeStampParameters(),xsp);
					break;
				// Type 9 first runs the same step as type 7, then adds an archive time stamp
				// computed with the original input file.
				case 9:
					lfa.xadexlt1(xsp.getTimeStampParameters(),xsp);
					lfa.arsivZamanDamgasiEkle(filePath,xsp.getTimeStampParameters(),xsp);
					break;
				default:
					basarisizlikSebebi = "Geçerli Xml Arþiv Tipi Belirtilmedi";
					return false;
				}
			}

			// The finished signature DOM, including any unsigned or archive properties, is
			// serialized to a helper file for merging.
			saveSignaturePart(signatureDoc,filePath+"_sig.xml");

			System.out.println("after saveSignaturePart: "+new Date());

			filesToDelete.add(filePath+"_sig.xml");

			// The original file and the signature part are merged into the output, using the
			// document element name and namespace from the parameters.
			STAXCombineFiles.combine(xsp.getDocumentElementNameSpace(),
					xsp.getDocumentElementName(), filePath, filePath+"_sig.xml", outputFilePath);
			System.out.println("Combined Signature");
			System.out.println("after combine: "+new Date());
		}catch(Exception exp){
			basarisizlikSebebi="Ýmza Atýlýrken Hata Oluþtu: "+exp.getMessage();
			exp.printStackTrace();
			return false;
		}finally{
			// Disposal is skipped when the caller supplied the card, so the caller's session stays
			// open.
			if(disposeCardsAfterSign ){
				disposeCards();
			}
			if(deleteHelperFiles)
				deleteHelperFiles();
		}
		return true;
	}

	/**
	 * Imzanýn zaman damgalanmasi islemi
	 * @param signatureValueElement
	 * @param canonAlg
	 * @param zdp
	 * @param qualifyingPropertiesElement
	 * @param signatureId
	 * @return zaman damgasi eklendiyse true
	 */
	private boolean imzaZamanDamgasiAl(Element signatureValueElement,String canonAlg,ZamanDamgasiParametreleri zdp,Element qualifyingPropertiesElement,String signatureId) {
		// The canonical bytes of the SignatureValue element are what gets time-stamped; a null
		// token from ImzaliBelge becomes an exception, so this method returns false.
		try {
			byte[] canonBytes = XMLUtils.canonicalizeNode(signatureValueElement, canonAlg);
			ImzaliBelge iv = new ImzaliBelge();
			iv.belgeIcerigiBelirle(canonBytes);
			byte[] zdCanonSigValue=iv.zamanDamgasiAl(zdp);
			if (zdCanonSigValue ==null) {
				throw new Exception("Zaman Damgasý Alýnamadý");
			}
			Document doc=qualifyingPropertiesElement.getOwnerDocument();

			// getOrCreateNode reuses existing UnsignedProperties containers, while a new
			// SignatureTimeStamp is created on every call.
			Element unsignedPropertiesElement=(Element)XMLUtils.getOrCreateNode(doc, qualifyingPropertiesElement,"UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
			Element unsignedSignaturePropertiesElement=(Element)XMLUtils.getOrCreateNode(doc, unsignedPropertiesElement,"UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
			Element signatureTimeStampElement=(Element)XMLUtils.createNode(doc, unsignedSignaturePropertiesElement, "SignatureTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
			Element canonicalizationMethodElement=(Element)XMLUtils.createNode(doc, signatureTimeStampElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
			canonicalizationMethodElement.setAttribute("Algorithm", canonAlg);

			Element encapsulatedTimeStampElement=(Element)XMLUtils.createNode(doc, signatureTimeStampElement, "EncapsulatedTimeStamp","http://uri.etsi.org/01903/v1.3.2#");
			encapsulatedTimeStampElement.setTextContent(Utilities.base64Encode(zdCanonSigValue));

			return true;
		}catch(Exception exp){
			// The failure reason here is fixed text without the exception message, which is only
			// printed.
			basarisizlikSebebi="Zaman Damgasý Alýnýrken Hata Oluþtu";
			exp.printStackTrace();
			return false;
		}
	}

	/**
	 * An identity transform writes the DOM as it stands; the encoding is left to the Transformer's
	 * default output properties.
	 */
	private void saveSignaturePart(Document signatureDoc,String fileName) throws Exception{
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer trans = tf.newTransformer();
		FileOutputStream fos = new FileOutputStream(fileName);
		trans.transform(new DOMSource(signatureDoc), new StreamResult(fos));
		fos.close();
	}

	/**
	 * The signature scheme is the one SignatureMethod declares, the configured signature algorithm
	 * URI, whatever digest the references use. A signature algorithm given in place of the key
	 * algorithm names its own digest, so no separate digest is passed.
	 */
	private byte[] calculateSignatureValue(Element signedInfoElement,String canonAlgorithm,String signatureAlgorithm) throws Exception{
		//SignedInfo canonincalize ediliyor
		byte[] canonBytes = XMLUtils.canonicalizeNode(signedInfoElement, canonAlgorithm);
		//imza degerini hesapla
		return SecurityProvider.
				getSecurityProvider().
				calculateSignature(
						XMLUtils.getSignatureAlgorithmIdentifier(signatureAlgorithm), 
						null, 
						akilliKart.getSignatureKey(), 
						canonBytes);
	}

	/**
	 * Canonicalizes SignedProperties with canonAlgorithm, hashes the bytes with digestAlgorithm,
	 * base64-encodes the hash and appends a Reference after the existing ones in SignedInfo.
	 */
	private void createSignedPropertiesReference(Element signedInfoElement,Element signedPropertiesElement,String digestAlgorithm, String canonAlgorithm) throws Exception{
		Document doc=signedPropertiesElement.getOwnerDocument();
		byte[] canonBytes= XMLUtils.canonicalizeNode(signedPropertiesElement,canonAlgorithm);
		byte[] canonHash=  XMLUtils.calculateHash(canonBytes,digestAlgorithm);
		String canonHashB64=Utilities.base64Encode(canonHash);
		// Type marks this reference as the XAdES SignedProperties. It has no Id; its only transform
		// is the canonicalization algorithm used for the digest.
		Element referenceElement=createReferenceNode(doc, "", "#"+signedPropertiesElement.getAttribute("Id"), "http://uri.etsi.org/01903#SignedProperties", digestAlgorithm, canonHashB64, new String[] {canonAlgorithm});
		signedInfoElement.appendChild(referenceElement);
		doc.normalizeDocument();	            
	}

	/**
	 * Wraps the single claimed role in an XmlSignerRole and writes one ClaimedRole element for
	 * each claimed role it returns. Any certified roles it returns are written base64-encoded with
	 * a DER Encoding attribute, and the lists that come back empty get no element.
	 */
	private void addSignerRoleElement(Element signedSignaturePropertiesElement,String claimedRole){
		XmlSignerRole sr=new XmlSignerRole();
		sr.addClaimedRole(claimedRole);
		Document doc=signedSignaturePropertiesElement.getOwnerDocument();
		Element signerRoleElement=(Element)XMLUtils.createNode(doc, signedSignaturePropertiesElement, "SignerRole", "http://uri.etsi.org/01903/v1.3.2#");
		if(sr.getClaimedRoles()!=null && sr.getClaimedRoles().length>0){
			Element claimedRolesElement=(Element)XMLUtils.createNode(doc, signerRoleElement, "ClaimedRoles", "http://uri.etsi.org/01903/v1.3.2#");
			int len=sr.getClaimedRoles().length;
			for(int i=0;i<len;i++) {
				Element claimedRoleElement=(Element)XMLUtils.createNode(doc, claimedRolesElement, "ClaimedRole", "http://uri.etsi.org/01903/v1.3.2#");
				claimedRoleElement.setTextContent(sr.getClaimedRoles()[i]);
			}
		}
		if(sr.getCertifiedRoles()!=null && sr.getCertifiedRoles().length>0){
			Element certifiedRolesElement=(Element)XMLUtils.createNode(doc, signerRoleElement, "CertifiedRoles", "http://uri.etsi.org/01903/v1.3.2#");
			int len=sr.getCertifiedRoles().length;
			for(int i=0;i<len;i++){
				Element certifiedRoleElement=(Element)XMLUtils.createNode(doc, certifiedRolesElement, "ClaimedRole", "http://uri.etsi.org/01903/v1.3.2#");
				certifiedRoleElement.setTextContent(Utilities.base64Encode(sr.getCertifiedRoles()[i]));
				certifiedRoleElement.setAttribute("Encoding", "http://uri.etsi.org/01903/v1.2.2#DER");
			}
		}
	}

	/**
	 * Needs sertifika already set, so it runs after card initialization. CertDigest hashes the
	 * whole encoded certificate with digestAlgorithm, and IssuerSerial takes the issuer name and
	 * serial number from the certificate.
	 */
	private void createSigningCertificateElement(Element signedSignaturePropertiesElement,byte[] signingCertificateBytes,String digestAlgorithm) throws Exception{
		Document doc=signedSignaturePropertiesElement.getOwnerDocument();
		Element signingCertificateElement=(Element)XMLUtils.createNode(doc, signedSignaturePropertiesElement, "SigningCertificate", "http://uri.etsi.org/01903/v1.3.2#");
		Element certElement=(Element)XMLUtils.createNode(doc, signingCertificateElement, "Cert", "http://uri.etsi.org/01903/v1.3.2#");
		Element certDigestElement=(Element)XMLUtils.createNode(doc, certElement, "CertDigest", "http://uri.etsi.org/01903/v1.3.2#");
		Element digestMethodElement=(Element)XMLUtils.createNode(doc, certDigestElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
		digestMethodElement.setAttribute("Algorithm", digestAlgorithm);
		Element digestValueElement=(Element)XMLUtils.createNode(doc, certDigestElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
		byte[] digestValueBytes= XMLUtils.calculateHash(signingCertificateBytes, digestAlgorithm);
		digestValueElement.setTextContent(Utilities.base64Encode(digestValueBytes));
		Element issuerSerialElement=(Element)XMLUtils.createNode(doc, certElement, "IssuerSerial", "http://uri.etsi.org/01903/v1.3.2#");
		Element x509IssuerNameElement=(Element)XMLUtils.createNode(doc, issuerSerialElement, "X509IssuerName", "http://www.w3.org/2000/09/xmldsig#");
		x509IssuerNameElement.setTextContent(sertifika.ESHSDNAl_Ters());
		Element x509SerialNumberElement=(Element)XMLUtils.createNode(doc, issuerSerialElement, "X509SerialNumber", "http://www.w3.org/2000/09/xmldsig#");
		x509SerialNumberElement.setTextContent(sertifika.sertifikaSeriNoAl());
	}

	/**
	 * Fills the first two children of SignedInfo, which XMLDSig requires to precede any Reference.
	 */
	private void fillInitialSignedInfoElements(Element signedInfoElement,String canonAlgorithm,String signatureAlgorithm) throws Exception{
		Document doc=signedInfoElement.getOwnerDocument();
		Element canonicalizationMethodElement=(Element)XMLUtils.createNode(doc, signedInfoElement, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
		canonicalizationMethodElement.setAttribute("Algorithm", canonAlgorithm);
		Element signatureMethodElement=(Element)XMLUtils.createNode(doc, signedInfoElement, "SignatureMethod", "http://www.w3.org/2000/09/xmldsig#");
		signatureMethodElement.setAttribute("Algorithm", signatureAlgorithm);            
	}

	/**
	 * The URI form of the digest algorithm is mapped to a MessageDigest name, and the canonical
	 * helper file is streamed through a DigestInputStream, so the file is never held in memory.
	 */
	private String createInitialSignedInfoReference(Element signedInfoElement, String canonFileName, String refUri,String digestAlg,String signatureGUID) throws Exception{
		//Canon edilmis dosyanin hash degeri hesaplanip reference olarak ekleniyor
		MessageDigest md=MessageDigest.getInstance(XMLUtils.getSimpleDigestAlgorithmName(digestAlg));
		BufferedInputStream bis=new BufferedInputStream(new FileInputStream(canonFileName), 10240);
		DigestInputStream dis=new DigestInputStream(bis,md);

		int ch;
		// Each read updates the digest; the loop body is empty because only the side effect of
		// reading matters.
		while ((ch = dis.read()) != -1) {
			//hash hesaplanmasi icin dosya sonuna kadar okunuyor
		}

		// digest() finishes the hash over every byte read and resets the MessageDigest.
		byte[] canonHashBytes=dis.getMessageDigest().digest();

		dis.close();
		bis.close();

		String canonHashB64=Utilities.base64Encode(canonHashBytes);

		String firstReferenceId="Reference-Id-1_"+signatureGUID;

		// The enveloped-signature transform tells a verifier to remove the Signature before
		// digesting, which matches the helper file, written before any Signature existed.
		Element referenceElement=createReferenceNode(signedInfoElement.getOwnerDocument(), firstReferenceId, refUri, null, digestAlg, canonHashB64, new String[] {"http://www.w3.org/2000/09/xmldsig#enveloped-signature"});
		signedInfoElement.appendChild(referenceElement);
		return firstReferenceId;
	}
	/**
	 * Builds a Reference in the XMLDSig namespace. Id and Type are omitted when null or empty,
	 * while URI is always written, even as "", and children go in the order Transforms,
	 * DigestMethod, DigestValue.
	 */
	private Element createReferenceNode(Document doc,String id,String uri,String type,String digestAlg,String digestVal,String[] transformAlg) throws Exception{
		Element referenceElement = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Reference");
		if(id!=null && !id.equals("")){
			referenceElement.setAttribute("Id", id);
		}
		referenceElement.setAttribute("URI", uri);
		if(type!=null && !type.equals("")){
			referenceElement.setAttribute("Type", type);
		}
		if(transformAlg!=null && transformAlg.length>0){
			Element transformsElement = (Element)XMLUtils.createNode(doc, referenceElement, "Transforms", "http://www.w3.org/2000/09/xmldsig#");
			int iLen = transformAlg.length;
			for(int i=0;i<iLen;i++){
				Element transformElement = (Element)XMLUtils.createNode(doc, transformsElement, "Transform", "http://www.w3.org/2000/09/xmldsig#");
				transformElement.setAttribute("Algorithm", transformAlg[i]);
			}
		}
		Element digestMethodElement =(Element)XMLUtils.createNode(doc, referenceElement, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#");
		digestMethodElement.setAttribute("Algorithm", digestAlg);
		Element digestValueElement = (Element)XMLUtils.createNode(doc, referenceElement, "DigestValue", "http://www.w3.org/2000/09/xmldsig#");
		digestValueElement.setTextContent(digestVal);
		return referenceElement;
	}
	/**
	 * Parses the bytes namespace-aware with external entities off. Any parse error is printed and
	 * gives null rather than an exception, so callers must check for null.
	 */
	private Document createDoc(byte[] documentBytes){
		ByteArrayInputStream bais=new ByteArrayInputStream(documentBytes);
		try{
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder=dbf.newDocumentBuilder();
			return docBuilder.parse(bais);
		}catch(Exception exp){
			exp.printStackTrace();
			return null;
		}
	}
	/**
	 * Missing files are skipped, and the boolean from delete is not checked, so a file that cannot
	 * be deleted stays on disk silently.
	 */
	private void deleteHelperFiles(){
		for(int i=0;i<filesToDelete.size();i++){
			File tempFile=new File(filesToDelete.get(i));
			if(tempFile.exists()){
				tempFile.delete();
			}
		}
	}
	/**
	 * Loads the given PKCS#11 library and takes the card in reader slotNo. The same password lists
	 * the certificates and opens the session, and a certificate matches when kimlikNoAl equals
	 * cardOwner, so a null owner matches nothing.
	 */
	private boolean initializeHsm(String cardLibraries, int slotNo,String cardOwner, String password){
		try{
			sertifika = null;
			akilliKart = null;
			AkilliKartSeti aks = new AkilliKartSeti();
			aks.kartKutuphanesiniBelirle(cardLibraries);			
			kartOkuyucular = aks.kartOkuyuculariAl();
			if (kartOkuyucular == null || kartOkuyucular.length<1) {
				basarisizlikSebebi="kartOkuyucular bulunamadý";
				return false;
			} else {				
				boolean foundCert=false;
				AkilliKart ak = kartOkuyucular[slotNo].akilliKartiAl();
				if (ak != null)
				{
					Sertifika[] sertifikalar = ak.sertifikalariAl(password.toCharArray());
					if (sertifikalar != null && sertifikalar.length >0) {
						int jLen = sertifikalar.length;
						for (int j = 0; j < jLen; j++) 
							if(sertifikalar[j].kimlikNoAl().equals(cardOwner)){
								sertifika = sertifikalar[j];
								akilliKart = ak;
								foundCert=true;
								break;
							}
					}
				}
				// Without a match the readers are disposed and the array is nulled, so
				// disposeCards has nothing left to release.
				if(!foundCert){
					for(int i=0;i<kartOkuyucular.length;i++){
						kartOkuyucular[i].dispose();
					}
					kartOkuyucular=null;
				}
				if(sertifika==null){
					basarisizlikSebebi="Sertifika Bulunamadý";
					return false;
				}else{
					// A return value of zero from oturumAc counts as success; any other value is
					// reported as a session failure.
					if(akilliKart.oturumAc(sertifika, password.toCharArray())==0){
						return true;
					}else{
						basarisizlikSebebi="Kart Oturumu Açýlamadý";
						return false;
					}

				}
			}
		}catch(Exception exp){
			basarisizlikSebebi="Kart Seçimi Esnasýnda Hata Oluþtu";				
			exp.printStackTrace();
			return false;
		}
	}
	/**
	 * Tries each library in order and stops at the first one whose readers hold a matching
	 * certificate. Certificates are listed without the password, which is used only to open the
	 * session, and a null library array throws and is reported as a card selection error.
	 */
	private boolean initializeCards(String[] cardLibraries,String cardOwner, String password){
		try{
			sertifika = null;
			akilliKart = null;
			int akLen=cardLibraries.length;
			for(int akInx=0;akInx<akLen;akInx++){
				String cardLib=cardLibraries[akInx];
				AkilliKartSeti aks = new AkilliKartSeti();
				aks.kartKutuphanesiniBelirle(cardLib);
				kartOkuyucular = aks.kartOkuyuculariAl();
				if (kartOkuyucular != null && kartOkuyucular.length>=1 )
				{				
					boolean foundCert=false;
					int iLen=kartOkuyucular.length;
					for (int i = 0; i < iLen; i++) 
					{
						// The break in the certificate loop leaves only that loop, so the scan
						// goes on over the remaining readers and a later match replaces an earlier
						// one.
						AkilliKart ak =  kartOkuyucular[i].akilliKartiAl();
						if (ak != null) 
						{
							Sertifika[] sertifikalar = ak.sertifikalariAl();
							if (sertifikalar != null && sertifikalar.length > 0) {
								int jLen = sertifikalar.length;
								for (int j = 0; j < jLen; j++) 
									if(sertifikalar[j].kimlikNoAl().equals(cardOwner)){
										sertifika = sertifikalar[j];
										akilliKart = ak;
										foundCert=true;
										break;
									}
							}
						}
					}
					// The readers of a library without a match are disposed before the next
					// library is tried; the matching library's readers stay in kartOkuyucular for
					// disposeCards.
					if(!foundCert){
						for(int idx=0;idx<kartOkuyucular.length;idx++){
							kartOkuyucular[idx].dispose();
						}
						kartOkuyucular=null;
					}
					else{
						break;
					}
				}
			}
			// An empty library list, or no match anywhere, ends here with a certificate-not-found
			// reason.
			if(sertifika==null){
				basarisizlikSebebi="Sertifika Bulunamadý";
				return false;
			}else{
				if(akilliKart.oturumAc(sertifika, password.toCharArray())==0){
					return true;
				}else{
					basarisizlikSebebi="Kart Oturumu Açýlamadý";
					return false;
				}
			}
		}catch(Exception exp){
			basarisizlikSebebi="Kart Seçimi Esnasýnda Hata Oluþtu "+exp.getMessage();				
			exp.printStackTrace();
			return false;
		}
	}
	/**
	 * Closes the session, finalizes the card and disposes every reader, then nulls the fields so a
	 * repeated call does nothing. Being public, it also closes a caller-supplied card if invoked
	 * directly.
	 */
	public void disposeCards(){
		System.out.println("dispose cards");
		if(akilliKart!=null){
			akilliKart.oturumKapat();
			akilliKart.sonlandir();
			akilliKart=null;
		}
		if(kartOkuyucular!=null){
			for(int i=0;i<kartOkuyucular.length;i++){
				kartOkuyucular[i].dispose();
				kartOkuyucular[i] = null;
			}
			kartOkuyucular=null;
		}
		
	}
	/**
	 * Picks the 32-bit or 64-bit library path from the JVM's sun.arch.data.model property,
	 * registers it with ApiAyarlari and asks the PKCS#11 wrapper to link and initialize from the
	 * registered path.
	 */
	private void saveLibrary(){
		String dllPath32 = System.getProperty("java.io.tmpdir") + "pkcs11wrapper_x32.dll";
		String dllPath64 = System.getProperty("java.io.tmpdir") + "pkcs11wrapper_x64.dll";
		boolean is64bit = System.getProperty("sun.arch.data.model").equals("64");
		String dllFile = "/tr/com/quatevio/eimza/utils/pkcs11wrapper" + (is64bit ? "_64" : "") + ".dll";
		String dllPath = is64bit ? dllPath64 : dllPath32;
		
		ApiAyarlari.jniLibraryPathBelirle(dllPath);
		PKCS11Implementation.ensureLinkedAndInitialized(ApiAyarlari.jniLibraryPathAl());
	}
}
