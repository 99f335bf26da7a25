/*
 * Checks an XML signature inside a file without loading the whole file as a DOM tree. A SAX pass
 * writes the canonicalized signature to a side file, and only that file is parsed into a DOM and
 * wrapped in a signature proxy. SignedInfo is then verified against the signer certificate's key.
 * Each reference is digested either from the in-memory signed properties or by streaming the
 * source file again through a SAX canonicalizer into a temporary file. The archive checks chosen
 * by the signature type and the signing-certificate check follow, and the helper files are deleted
 * at the end when requested.
 */
package tr.com.quatevio.eimza.xml.large;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.xml.large.proxies.XMLReferenceProxy;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignedPropertiesProxy;
import tr.com.quatevio.eimza.xml.large.util.SAXDocCanonicalizerWithTransform;
import tr.com.quatevio.eimza.xml.large.util.SAXIdCanonicalizerV2;
import tr.com.quatevio.eimza.xml.large.util.SAXSignatureCanonicalizer;
import tr.com.quatevio.eimza.xml.large.validators.XMLCertificateValidator;
import tr.com.quatevio.eimza.xml.large.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.large.validators.matchers.XMLCertificateValueAndReferenceMatcher;
import tr.com.quatevio.eimza.xml.large.validators.matchers.XMLRevocationValueAndReferenceMatcher;
import tr.com.quatevio.eimza.xml.large.validators.ts.XMLArchiveTimeStampValidator;
import tr.com.quatevio.eimza.xml.large.validators.ts.XMLRefsOnlyTimeStampValidator;
import tr.com.quatevio.eimza.xml.large.validators.ts.XMLSigAndRefsTimeStampValidator;
import tr.com.quatevio.eimza.xml.large.validators.ts.XMLSignatureTimeStampValidator;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import org.bouncycastle.util.Arrays;

/**
 * Call setXMLFile before validate; getSignerCertificate and getSignatureTree only return data once
 * a validate call has built the signature proxy. Result codes follow one convention throughout: 0
 * valid, 1 invalid, and 2 (or any other value from a validator) for checks that could not be
 * completed.
 */
public class XMLLargeFileVerifier
{
	/**
	 * Read afresh by every parsing pass; helper file names are built by appending suffixes to it,
	 * so its directory must be writable.
	 */
	private String filePath;
		
	/**
	 * Null until validate has parsed the extracted signature; the getters return null in that
	 * state.
	 */
	private XMLSignatureProxy signatureProxy;
	
	/**
	 * Created in validate and reused by canonicalizeLargeFileAndCalculateHash for every reference
	 * that needs the file parsed again, so reference hashing only works after validate has set it.
	 */
	private XMLReader xmlReader;
	
	/**
	 * Defaults to true, so temporary files are removed unless a caller turns this off, for example
	 * to inspect the canonicalized output.
	 */
	private boolean deleteHelperFiles = true;
	
	/**
	 * Raw list of String paths. It is never cleared, so paths from earlier validate calls stay in
	 * it; the exists() check in deleteHelperFiles skips those already removed.
	 */
	private List helperFilesList = new ArrayList();
	
	/**
	 * One manager shared by the certificate validator and every timestamp validator this instance
	 * creates.
	 */
	private XMLValidationManager xmlValidationManager = new XMLValidationManager();
	
	/**
	 * Cleared at the start of each validate call and filled by every step. bilgiAl returns this
	 * same object, so a later validate call also clears what a caller still holds.
	 */
	private Bilgi islemMesaj = new Bilgi();
				
	public void setXMLFile(String filePath) 
	{
		this.filePath = filePath;
	}
	
	public Bilgi bilgiAl()
	{
		return this.islemMesaj;
	}
	
	public void setDeleteHelperFiles(boolean delete)
	{
		this.deleteHelperFiles = delete;
	}
	
	public int validate()
	{
		try
		{	
			// Reset first so entries from a previous run on this instance do not mix with this
			// one.
			islemMesaj.temizle();
			islemMesaj.bilgiEkle("XML imza kontrol\u00fc ba\u015fl\u0131yor.");
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
    		spf.setNamespaceAware(true);    		
    		// External general and parameter entities and external DTD loading are switched off,
    		// so parsing the input never pulls in content from outside the file.
    		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		SAXParser saxParser = spf.newSAXParser();
    		
    		xmlReader = saxParser.getXMLReader();
    		
    		// The encoding is forced to UTF-8 whatever the file's own declaration says.
    		InputSource is =  new InputSource(new FileInputStream(filePath));
    		is.setEncoding("UTF-8");    		
    		
    		// For example, a path of /data/doc.xml gives /data/doc.xml_sig.xml next to the input
    		// file.
    		String sigFileName = filePath+"_sig.xml";
    		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(sigFileName), 65536);
    		SAXSignatureCanonicalizer sigCanon = new SAXSignatureCanonicalizer();
    		// The output is expected to hold the signature as the first child of its root element,
    		// which is how the proxy is built further down.
    		sigCanon.canonicalizeXML(xmlReader, is, bos, false);
    		bos.close();
    		is = null;
    		System.out.println("Extracted Canonicalized Signature");
    		
    		helperFilesList.add(sigFileName);
    		
    		Document sigDocument = XMLUtils.createNewDocumentFromFile(sigFileName);
    		
    		// A null document stops validation with result 1 before any cryptographic check.
    		if(sigDocument == null)
    		{    			
    			islemMesaj.bilgiEkle("[x] \u0130mza DOM Yap\u0131s\u0131 olu\u015fturulamad\u0131.");
    			islemMesaj.gecersizlikSebebiBelirle("\u0130mza DOM Yap\u0131s\u0131 olu\u015fturulamad\u0131.");
    			
    			return 1;
    		}     
    		
    		islemMesaj.bilgiEkle("\u0130mza DOM Yap\u0131s\u0131 olu\u015fturululdu.");
    		
    		// The first child is cast to Element. A text node in that position throws
    		// ClassCastException, which the catch below turns into result 1.
    		signatureProxy = new XMLSignatureProxy((Element) sigDocument.getDocumentElement().getFirstChild());
    		
    		//step 1
    		boolean cryptoResult = cryptographicVerify();
			// A failed SignedInfo or reference check ends validation with 1; archive and
			// certificate checks are not run.
			if(!cryptoResult)
			{
				islemMesaj.bilgiEkle("[x] \u0130mza kriptografik olarak ge\u00e7erli de\u011fil!");
				
				islemMesaj.gecersizlikSebebiBelirle("\u0130mza kriptografik olarak ge\u00e7erli de\u011fil.");
				islemMesaj.bilgiEkle("\u0130mza ge\u00e7erlilik kontrolleri sona erdi. Sonuc: olumsuz.");
				
				return 1;
			}
			else
			{
				islemMesaj.bilgiEkle("\u0130mza kriptografik olarak ge\u00e7erli.");
			}
			
			//step 2
			int checkArchiveDetailsResult = checkArchiveDetails();
			// A nonzero archive result, either 1 or 2, is returned as is, and the signing
			// certificate is never checked.
			if(checkArchiveDetailsResult != 0) { return checkArchiveDetailsResult; }			
						
			// The control time from the proxy is handed to the certificate validator, so the
			// certificate is judged at that moment and not necessarily at the current time.
			Date controlTime = signatureProxy.getControlTime();
							
			//step 3
			Sertifika signingCertificate = signatureProxy.getSigningCertificate();
			if(signingCertificate == null)
			{
				islemMesaj.bilgiEkle("[x] \u0130mza \u00fczerinde Sertifika Bulunmuyor.!");
				islemMesaj.gecersizlikSebebiBelirle("\u0130mza \u00fczerinde Sertifika Bulunmuyor.");
				islemMesaj.bilgiEkle("\u0130mza ge\u00e7erlilik kontrolleri sona erdi. Sonuc: olumsuz.");
				
				return 1;
			}
			// The validator receives the shared validation manager and the proxy as well as the
			// certificate, so it can draw on data embedded in the signature.
			XMLCertificateValidator signingCertificateValidator = new XMLCertificateValidator(xmlValidationManager, signatureProxy, signingCertificate, controlTime);
			int gecerlilikSonucu = signingCertificateValidator.validate();
			
			// 0 means valid, 1 invalid with a reason copied in, and any other value means the
			// revocation checks could not finish, with the validator's explanation recorded as the
			// reason.
			if(gecerlilikSonucu == 0)				
			{
				islemMesaj.bilgiEkle("'" + signingCertificate.sahibiAl() + "' sertifikas\u0131 ge\u00e7erli.");
				islemMesaj.bilgiEkle(signingCertificateValidator.bilgiAl());
			}
			else if (1 == gecerlilikSonucu)
			{
				islemMesaj.bilgiEkle("[x] '" + signingCertificate.sahibiAl() + "' sertifikas\u0131 ge\u00e7erli de\u011fil!");
				islemMesaj.bilgiEkle(signingCertificateValidator.bilgiAl());
				islemMesaj.gecersizlikSebebiBelirle(signingCertificateValidator.bilgiAl().gecersizlikSebebiAl());
			}
			else
			{
				islemMesaj.bilgiEkle("[!] '" + signingCertificate.sahibiAl() + "' sertifikas\u0131 iptal kontrolleri tamamlanamad\u0131!");
				islemMesaj.bilgiEkle(signingCertificateValidator.bilgiAl());
				islemMesaj.tamamlanamamaSebebiEkle(signingCertificateValidator.bilgiAl().tamamlanamaAciklamasiAl());
			}
						
			// The validator's code is returned unchanged, so callers see exactly what it reported.
			return gecerlilikSonucu;		
		}		
		catch(Exception exp)
		{	
			// Any exception is only printed; control then falls through to the final return of 1.
			exp.printStackTrace();
		}
		finally
		{
			// The finally block runs on every exit, including the early returns above, so helper
			// files are removed even after a failure when the flag is set.
			if(this.deleteHelperFiles)
			{
				deleteHelperFiles();
			}	
		}
				
		return 1;
	}
	
	/**
	 * Extracts and parses the signature the same way as validate(), then hands the whole check to
	 * the proxy along with the reader and file path. None of this class's own cryptographic,
	 * archive or certificate steps run on this path.
	 */
	public int validate(boolean validateCounterSignatures)
	{
		try
		{	
			islemMesaj.temizle();
			islemMesaj.bilgiEkle("XML imza kontrol\u00fc ba\u015fl\u0131yor.");
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
    		spf.setNamespaceAware(true);    		
    		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		SAXParser saxParser = spf.newSAXParser();
    		
    		xmlReader = saxParser.getXMLReader();
    		
    		InputSource is =  new InputSource(new FileInputStream(filePath));
    		is.setEncoding("UTF-8");    		
    		
    		String sigFileName = filePath+"_sig.xml";
    		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(sigFileName), 65536);
    		SAXSignatureCanonicalizer sigCanon = new SAXSignatureCanonicalizer();
    		sigCanon.canonicalizeXML(xmlReader, is, bos, false);
    		bos.close();
    		is = null;
    		System.out.println("Extracted Canonicalized Signature");
    		
    		helperFilesList.add(sigFileName);
    		
    		Document sigDocument = XMLUtils.createNewDocumentFromFile(sigFileName);
    		
    		if(sigDocument == null)
    		{    			
    			islemMesaj.bilgiEkle("[x] \u0130mza DOM Yap\u0131s\u0131 olu\u015fturulamad\u0131.");
    			islemMesaj.gecersizlikSebebiBelirle("\u0130mza DOM Yap\u0131s\u0131 olu\u015fturulamad\u0131.");
    			
    			return 1;
    		}     
    		
    		islemMesaj.bilgiEkle("\u0130mza DOM Yap\u0131s\u0131 olu\u015fturululdu.");
    		
    		signatureProxy = new XMLSignatureProxy((Element) sigDocument.getDocumentElement().getFirstChild());
    		
    		// The flag is passed through to the proxy; the result follows the same 0, 1 or other
    		// convention as validate().
    		int gecerlilikSonucu = signatureProxy.validate(xmlReader, filePath, validateCounterSignatures);
    		
			if(gecerlilikSonucu == 0)				
			{
				islemMesaj.bilgiEkle("XML \u00fczerindeki imzalar ge\u00e7erli");
				islemMesaj.bilgiEkle(signatureProxy.bilgiAl());
			}
			else if (1 == gecerlilikSonucu)
			{
				islemMesaj.bilgiEkle("[x] XML \u00dczerindeki imzalar ge\u00e7erli de\u011fil!");
				islemMesaj.bilgiEkle(signatureProxy.bilgiAl());
				islemMesaj.gecersizlikSebebiBelirle(signatureProxy.bilgiAl().gecersizlikSebebiAl());
			}
			else
			{
				islemMesaj.bilgiEkle("[!] XML \u00dczerindeki imzalarin iptal kontrolleri tamamlanamad\u0131!");
				islemMesaj.bilgiEkle(signatureProxy.bilgiAl());
				islemMesaj.tamamlanamamaSebebiEkle(signatureProxy.bilgiAl().tamamlanamaAciklamasiAl());
			}
						
			return gecerlilikSonucu;		
		}		
		catch(Exception exp)
		{	
			exp.printStackTrace();
		}
		finally
		{
			if(this.deleteHelperFiles)
			{
				deleteHelperFiles();
			}	
		}
				
		return 1;
	}
	
	/**
	 * Returns null until a validate call has built the proxy.
	 */
	public Sertifika getSignerCertificate()
	{
		if(this.signatureProxy != null)
		{
			return this.signatureProxy.getSigningCertificate();
		}
		
		return null;
	}
	
	/**
	 * Deletes every path recorded so far. A path that no longer exists is skipped, and the boolean
	 * result of delete() is ignored.
	 */
	private void deleteHelperFiles()
	{
		int iLen = helperFilesList.size();
    	
    	for(int i=0;i<iLen;i++)
    	{
    		String thisFilePath = (String) helperFilesList.get(i);
    		
    		File thisFile = new File(thisFilePath);
    		if(thisFile.exists()) { thisFile.delete(); }    		
    	}
	}
	
	//step 1
	protected boolean cryptographicVerify() throws Exception
    {
        // verifies the signature over SignedInfo, then the digests of all references
		
        if(!checkSignedInfo())
        {
			return false;
		}		            

        // References are digested only after SignedInfo has verified. Their digests are protected
        // by that signature, so checking them first would add nothing.
        return checkReferences();
    }
	
	/**
	 * Returns null before validate, like getSignerCertificate.
	 */
	public XMLLargeFileSignatureInfo getSignatureTree()
	{
		if(this.signatureProxy != null)
		{
			return this.signatureProxy.getSignatureInfo();
		}
		
		return null;
	}
	
	/**
	 * Verifies the signature value over the canonical bytes of SignedInfo with the signer
	 * certificate's public key. It returns false and records a reason when no certificate is
	 * present.
	 */
	private boolean checkSignedInfo() throws Exception
    {
		String signatureMethodAlg = this.signatureProxy.getSignedInfo().getSignatureMethod();
				
        Sertifika signingCertificate = signatureProxy.getSigningCertificate();
        if(signingCertificate == null)
        {
        	islemMesaj.bilgiEkle("[x] \u0130mza i\u00e7inde imzac\u0131 sertifikas\u0131 bulunamad\u0131!");
			
			islemMesaj.gecersizlikSebebiBelirle("\u0130mza i\u00e7inde imzac\u0131 sertifikas\u0131 bulunamad\u0131!");
			
			return false;
        }
        
        byte [] canonSignedInfoBytes = signatureProxy.getSignedInfo().getCanonicalBytes();
              
        // The SignatureMethod URI is turned into an algorithm identifier by XMLUtils before being
        // passed to the security provider with the key, the signed bytes and the raw signature
        // value.
        boolean verifyResult = SecurityProvider.getSecurityProvider().verifySignature(XMLUtils.getSignatureAlgorithmIdentifier(signatureMethodAlg), 
        		signingCertificate.signerCertificate.getPublicKey(), 
        		canonSignedInfoBytes, 
        		signatureProxy.getSignatureValue());
        
        if(verifyResult)
        {
        	islemMesaj.bilgiEkle("SignedInfo nodu do\u011fruland\u0131.");
        }
        else
        {   
        	islemMesaj.bilgiEkle("[x] SignedInfo nodu do\u011frulanamad\u0131!");
        	islemMesaj.gecersizlikSebebiBelirle("SignedInfo nodu do\u011frulanamad\u0131!");
        }
                
        return verifyResult;
    }
	
	/**
	 * Digests each reference in document order and stops at the first mismatch. An empty reference
	 * array gives true.
	 */
	private boolean checkReferences() throws Exception
    {
		XMLReferenceProxy [] references = signatureProxy.getSignedInfo().getReferences();
		
		// Both branches below use the canonicalization method of SignedInfo and the reference's
		// own digest algorithm.
		int iLen = references.length;
		
		for(int i=0;i<iLen;i++)
		{
			XMLReferenceProxy thisReference = references[i];
			
			byte [] calculatedHash = null;
			
			// References whose Type contains "#SignedProperties" are hashed from the DOM already
			// in memory. All others need another full streaming pass over the source file.
			if(thisReference.getType().contains("#SignedProperties"))
			{	
				calculatedHash = canonicalizeSignedPropertiesAndCalculateHash(thisReference.getURI(), 
						signatureProxy.getSignedInfo().getCanonicalizationMethod(),
						thisReference.getDigestAlgorithm());			
			}
			else
			{
				calculatedHash = canonicalizeLargeFileAndCalculateHash(thisReference.getURI(), 
						signatureProxy.getSignedInfo().getCanonicalizationMethod(),
						thisReference.getDigestAlgorithm());
			}
			
			// The byte arrays are compared whole. A null hash from a missing SignedProperties node
			// is compared here too, and the first reference that fails ends the loop.
			if(!Arrays.areEqual(calculatedHash, thisReference.getDigestValue()))
			{
				islemMesaj.bilgiEkle("[x] '"+thisReference.getURI()+"' referans\u0131 do\u011frulanamad\u0131!");
		    	islemMesaj.gecersizlikSebebiBelirle("'"+thisReference.getURI()+"' referans\u0131 do\u011frulanamad\u0131!");
				
				return false;
			}
			
			islemMesaj.bilgiEkle("'"+thisReference.getURI()+"' referans\u0131 do\u011fruland\u0131.");
		}
		
		return true;
    }
	
	/**
	 * Hashes the in-memory signed properties when their Id equals the URI without its leading
	 * character. Otherwise it records a message and returns null.
	 */
	private byte [] canonicalizeSignedPropertiesAndCalculateHash(String uri, String canonAlg, String digestAlg) throws Exception
	{
		XMLSignedPropertiesProxy signedProperties = this.signatureProxy.getQualifyingObject().getSignedPropertiesProxy();
		
		// For example, "#props-1" is compared as "props-1". An empty URI with signed properties
		// present makes substring(1) throw, which ends in result 1 from validate.
		if(signedProperties != null && signedProperties.getId().equals(uri.substring(1)))
		{			
			MessageDigest md = MessageDigest.getInstance(XMLUtils.getSimpleDigestAlgorithmName(digestAlg));
			return md.digest(signedProperties.getCanonicalizedBytes(canonAlg));
		}
		else
		{
			islemMesaj.bilgiEkle("[x] '"+ uri + "' nodu bulunamad\u0131");
			return null;
		}
	}
	
	/**
	 * Streams the source file through a SAX canonicalizer into a temporary file, then digests that
	 * file. Memory use therefore stays bounded by buffers and not by document size.
	 */
	private byte [] canonicalizeLargeFileAndCalculateHash(String uri, String canonAlg, String digestAlg) throws Exception
	{	
		InputSource is =  new InputSource(new FileInputStream(filePath));
		is.setEncoding("UTF-8");
		
		// Characters other than letters, digits, '#', '.', '_' and '-' become '_'. For example,
		// "#a:b" gives <path>_c_#a_b.dat, and an empty URI gives <path>_c_.dat.
		String canonFileName = filePath+"_c_"+uri.replaceAll("[^A-Za-z0-9#._-]", "_")+".dat";
		
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(canonFileName), 65536);
		
		// A URI other than "" or "#" selects the element whose id follows the leading '#'. Those
		// two values mean the whole document is signed.
		if(!uri.equals("") && !uri.equals("#"))//reference to an element by its id
		{
			SAXIdCanonicalizerV2 idCanon = new SAXIdCanonicalizerV2(uri.substring(1));
			idCanon.canonicalizeXML(xmlReader, is, bos, false, false);
		}
		else//this is entire document signature
		{
			SAXDocCanonicalizerWithTransform docCanon = new SAXDocCanonicalizerWithTransform();
			docCanon.canonicalizeXML(xmlReader, is, bos, false, false);
		}
				
		bos.close();
		is = null;
		
		// Registered only after the stream is closed, so the finally block in validate can delete
		// it.
		helperFilesList.add(canonFileName);
		
		MessageDigest md = MessageDigest.getInstance(XMLUtils.getSimpleDigestAlgorithmName(digestAlg));
		
		// The stream is read one byte at a time through a large buffer. The DigestInputStream
		// updates the digest with each byte, so no bytes need to be kept.
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(canonFileName), 1024000);
		DigestInputStream dis = new DigestInputStream(bis, md);		
		
		int ch;
		
		// read the whole file so the digest is updated
		while((ch = dis.read()) != -1)
			;
		
		// digest() both finalizes and resets the MessageDigest; the returned array is the hash of
		// the complete canonical file.
		byte [] returnValue = dis.getMessageDigest().digest();
		
		bis.close();
		
		return returnValue;
	}
	
	/**
	 * Runs the archive-related checks for the signature type reported by the proxy and returns the
	 * first nonzero result, with 1 meaning invalid and 2 incomplete. Types 2 to 9 start with the
	 * signature timestamps. Types 3 to 8 also require revocation references, and types 4, 7 and 8
	 * then match revocation and certificate values to their references.
	 */
	private int checkArchiveDetails()
	{
		int checkResult = 0;
		
		//STRATEGY:
		//first check timestamps if there are
		//then check archive references		
				
		switch(this.signatureProxy.getSignatureType())
		{
		// Type 1 needs no archive checks and leaves checkResult at 0.
		case 1:
			
			checkResult = 0;
			if(checkResult != 0) { return checkResult; }
			
			break;
			
		case 2:
			
			checkResult = 0;
			if(checkResult != 0) { return checkResult; }
			
			checkResult = checkSignatureTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			break;
			
		case 3:
						
			checkResult = 0;
			if(checkResult != 0) { return checkResult; }
			
			checkResult = checkSignatureTimeStamps();
			if(checkResult != 0) { return checkResult; }
						
			if(1 == doArchiveReferencesExist()) { return 1; }
			
			break;
			
		case 4:
			
			checkResult = 0;
			if(checkResult != 0) { return checkResult; }
			
			checkResult = checkSignatureTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			if(1 == doArchiveReferencesExist()) { return 1; }
			
			if(1 == checkRevocationValueRefs()) { return 1; }
			if(1 == checkCertificateValueRefs()) { return 1; }
			
			break;
			
		// Type 5 adds the signature-and-references timestamps to the type 3 checks.
		case 5:
			
			checkResult = 0;
			if(checkResult != 0) { return checkResult; }
			
			checkResult = checkSignatureTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			if(1 == doArchiveReferencesExist()) { return 1; }
			
			checkResult = checkSigAndRefTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			break;
			
		// Type 6 adds the references-only timestamps to the type 3 checks.
		case 6:
			
			checkResult = 0;
			if(checkResult != 0) { return checkResult; }
			
			checkResult = checkSignatureTimeStamps();
			if(checkResult != 0) { return checkResult; }
						
			if(1 == doArchiveReferencesExist()) { return 1; }
			
			checkResult = checkRefsOnlyTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			break;
			
		// Type 7 combines the type 4 matching with the signature-and-references timestamps.
		case 7:
						
			checkResult = 0;
			if(checkResult != 0) { return checkResult; }
			
			checkResult = checkSignatureTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			if(1 == doArchiveReferencesExist()) { return 1; }
			
			if(1 == checkRevocationValueRefs()) { return 1; }
			if(1 == checkCertificateValueRefs()) { return 1; }
			
			checkResult = checkSigAndRefTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			break;
			
		// Type 8 combines the type 4 matching with the references-only timestamps.
		case 8:
			
			checkResult = 0;
			if(checkResult != 0) { return checkResult; }
			
			checkResult = checkSignatureTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			if(1 == doArchiveReferencesExist()) { return 1; }
			
			if(1 == checkRevocationValueRefs()) { return 1; }
			if(1 == checkCertificateValueRefs()) { return 1; }
			
			checkResult = checkRefsOnlyTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			break;
			
		// Type 9 does not call doArchiveReferencesExist or the revocation matcher. It checks the
		// signature timestamps and certificate value references, whichever of the two reference
		// timestamp kinds are present, and finally the archive timestamps.
		case 9:
			
			checkResult = 0;
			if(checkResult != 0) { return checkResult; }
			
			checkResult = checkSignatureTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			if(1 == checkCertificateValueRefs()) { return 1; }
			
			boolean sigAndRefsTSExists = this.signatureProxy.getQualifyingObject().getUnsignedPropertiesProxy().containsSigAndRefsTimeStamp();
			boolean refsOnlyTSExists = this.signatureProxy.getQualifyingObject().getUnsignedPropertiesProxy().containsRefsOnlyTimeStamp();
			
			// When neither timestamp kind exists, only a message is added and the checks carry on
			// to the archive timestamps.
			if(!sigAndRefsTSExists && !refsOnlyTSExists) 
			{
				islemMesaj.bilgiEkle("[!] \u0130mza ve Referans Zaman Damgas\u0131 veya Sadece Referans Zaman Damgas\u0131 bulunmuyor!"); 
			}
			
			if(sigAndRefsTSExists)
			{
				checkResult = checkSigAndRefTimeStamps();
				if(checkResult != 0) { return checkResult; }				
			}
			
			if(refsOnlyTSExists)
			{
				checkResult = checkRefsOnlyTimeStamps();
				if(checkResult != 0) { return checkResult; }				
			}
			
			checkResult = checkArchiveTimeStamps();
			if(checkResult != 0) { return checkResult; }
			
			break;
			
		// Type 10 always fails with 1. Any value outside 1 to 10 falls to default and passes with
		// 0.
		case 10://Non Standart		
			
			islemMesaj.bilgiEkle("[x] Tan\u0131ml\u0131 bir imza tipi bulunamad\u0131!"); 
			
			return 1;
			
		default:
			
			break;
		}
		
		return checkResult;
	}
	
	/**
	 * Turns the signature timestamp validator's code into this class's convention: 0 passes, 2 is
	 * incomplete, and any other value becomes 1. The validator's own entries are appended in every
	 * case.
	 */
	private int checkSignatureTimeStamps()
	{
		XMLSignatureTimeStampValidator signatureTimeStampValidator = new XMLSignatureTimeStampValidator(this.signatureProxy, this.xmlValidationManager);
		int signatureTimeStampValidatorResult = signatureTimeStampValidator.validate();
			
		if(signatureTimeStampValidatorResult == 0)
		{
			islemMesaj.bilgiEkle("\u0130mza \u00fczerindeki \u0130mza Zaman Damgalar\u0131 kontrol\u00fc ge\u00e7erli."); 
			islemMesaj.bilgiEkle(signatureTimeStampValidator.bilgiAl());
			
			return signatureTimeStampValidatorResult;
		}
		else if(2 == signatureTimeStampValidatorResult)
		{
			islemMesaj.bilgiEkle("[!] \u0130mza \u00fczerindeki \u0130mza Zaman Damgalar\u0131 kontrol\u00fc tamamlanamad\u0131!"); 
			islemMesaj.bilgiEkle(signatureTimeStampValidator.bilgiAl());
			
			return 2;
		}
		else
		{
			islemMesaj.bilgiEkle("\u0130mza \u00fczerindeki \u0130mza Zaman Damgalar\u0131 kontrol\u00fc ge\u00e7ersiz!"); 
			islemMesaj.bilgiEkle(signatureTimeStampValidator.bilgiAl());
			
			return 1;
		}
	}
	
	/**
	 * Returns 1 when the complete revocation references contain neither OCSP nor CRL references;
	 * one kind alone is enough to return 0.
	 */
	private int doArchiveReferencesExist()
	{
		boolean ocspRefsExist = this.signatureProxy.getQualifyingObject().getUnsignedPropertiesProxy().getCompleteRevocationRefs().containsOCSPRefs();
		boolean crlRefsExist = this.signatureProxy.getQualifyingObject().getUnsignedPropertiesProxy().getCompleteRevocationRefs().containsCRLRefs();
		
		if(!ocspRefsExist && !crlRefsExist)
		{
			islemMesaj.bilgiEkle("[x] \u0130mza i\u00e7erisinde ar\u015fiv referanslar\u0131 bulunmuyor!"); 
			
			return 1;
		}
		
		islemMesaj.bilgiEkle("\u0130mza i\u00e7erisinde ar\u015fiv referanslar\u0131 mevcut."); 
		
		return 0;
	}
	
	/**
	 * Same mapping as checkSignatureTimeStamps, applied to the signature-and-references
	 * timestamps.
	 */
	private int checkSigAndRefTimeStamps()
	{
		XMLSigAndRefsTimeStampValidator sigAndRefsTimeStampValidator = new XMLSigAndRefsTimeStampValidator(this.signatureProxy, this.xmlValidationManager);
		int sigAndRefsTimeStampValidatorResult = sigAndRefsTimeStampValidator.validate();
		
		if(sigAndRefsTimeStampValidatorResult == 0)
		{
			islemMesaj.bilgiEkle("\u0130mza \u00fczerindeki \u0130mza Ve Referans Zaman Damgalar\u0131 kontrol\u00fc ge\u00e7erli."); 
			islemMesaj.bilgiEkle(sigAndRefsTimeStampValidator.bilgiAl());
			
			return sigAndRefsTimeStampValidatorResult;
		}
		else if(2 == sigAndRefsTimeStampValidatorResult)
		{
			islemMesaj.bilgiEkle("[!] \u0130mza \u00fczerindeki \u0130mza Ve Referans Zaman Damgalar\u0131 kontrol\u00fc tamamlanamad\u0131!"); 
			islemMesaj.bilgiEkle(sigAndRefsTimeStampValidator.bilgiAl());
			
			return 2;
		}
		else
		{
			islemMesaj.bilgiEkle("\u0130mza \u00fczerindeki \u0130mza Ve Referans Zaman Damgalar\u0131 kontrol\u00fc ge\u00e7ersiz!"); 
			islemMesaj.bilgiEkle(sigAndRefsTimeStampValidator.bilgiAl());
			
			return 1;
		}
	}
	
	/**
	 * Same mapping as checkSignatureTimeStamps, applied to the references-only timestamps.
	 */
	private int checkRefsOnlyTimeStamps()
	{
		XMLRefsOnlyTimeStampValidator refsOnlyTimeStampValidator = new XMLRefsOnlyTimeStampValidator(this.signatureProxy, this.xmlValidationManager);
		int refsOnlyTimeStampValidatorResult = refsOnlyTimeStampValidator.validate();
		
		if(refsOnlyTimeStampValidatorResult == 0)
		{
			islemMesaj.bilgiEkle("\u0130mza \u00fczerindeki Sadece Referans Zaman Damgalar\u0131 kontrol\u00fc ge\u00e7erli."); 
			islemMesaj.bilgiEkle(refsOnlyTimeStampValidator.bilgiAl());
			
			return refsOnlyTimeStampValidatorResult;
		}
		else if(2 == refsOnlyTimeStampValidatorResult)
		{
			islemMesaj.bilgiEkle("[!] \u0130mza \u00fczerindeki Sadece Referans Zaman Damgalar\u0131 kontrol\u00fc tamamlanamad\u0131!"); 
			islemMesaj.bilgiEkle(refsOnlyTimeStampValidator.bilgiAl());
			
			return 2;
		}
		else
		{
			islemMesaj.bilgiEkle("\u0130mza \u00fczerindeki Sadece Referans Zaman Damgalar\u0131 kontrol\u00fc ge\u00e7ersiz!"); 
			islemMesaj.bilgiEkle(refsOnlyTimeStampValidator.bilgiAl());
			
			return 1;
		}
	}
	
	/**
	 * Unlike the other timestamp validators, this one also receives the file path, so it can read
	 * the source file on its own. Results are mapped as in checkSignatureTimeStamps.
	 */
	private int checkArchiveTimeStamps()
	{
		XMLArchiveTimeStampValidator archiveTimeStampValidator = new XMLArchiveTimeStampValidator(this.signatureProxy, this.xmlValidationManager, this.filePath);
		int archiveTimeStampValidatorResult = archiveTimeStampValidator.validate();
		
		if(archiveTimeStampValidatorResult == 0)
		{
			islemMesaj.bilgiEkle("\u0130mza \u00fczerindeki Ar\u015fiv Zaman Damgalar\u0131 kontrol\u00fc ge\u00e7erli."); 
			islemMesaj.bilgiEkle(archiveTimeStampValidator.bilgiAl());
			
			return archiveTimeStampValidatorResult;
		}
		else if(2 == archiveTimeStampValidatorResult)
		{
			islemMesaj.bilgiEkle("[!] \u0130mza \u00fczerindeki Ar\u015fiv Zaman Damgalar\u0131 kontrol\u00fc tamamlanamad\u0131!"); 
			islemMesaj.bilgiEkle(archiveTimeStampValidator.bilgiAl());
			
			return 2;
		}
		else
		{
			islemMesaj.bilgiEkle("\u0130mza \u00fczerindeki Ar\u015fiv Zaman Damgalar\u0131 kontrol\u00fc ge\u00e7ersiz!"); 
			islemMesaj.bilgiEkle(archiveTimeStampValidator.bilgiAl());
			
			return 1;
		}
	}
	
	/**
	 * Only two outcomes are possible here: a match result of 0 passes and any other value becomes
	 * 1, so a matcher problem is never reported as incomplete.
	 */
	private int checkRevocationValueRefs()
	{
		XMLRevocationValueAndReferenceMatcher revValRefMatcher = new XMLRevocationValueAndReferenceMatcher(this.signatureProxy);
		int revRefCheckResult = revValRefMatcher.match();
		
		if(revRefCheckResult == 0)
		{
			islemMesaj.bilgiEkle("\u0130ptal De\u011ferleri ve \u0130ptal Referanslar\u0131 e\u015fle\u015ftirmesi ba\u015far\u0131l\u0131."); 
			islemMesaj.bilgiEkle(revValRefMatcher.bilgiAl());
			
			return 0;
		}
		else
		{
			islemMesaj.bilgiEkle("[x] \u0130ptal De\u011ferleri ve \u0130ptal Referanslar\u0131 e\u015fle\u015ftirmesi ba\u015far\u0131l\u0131 de\u011fil!"); 
			islemMesaj.bilgiEkle(revValRefMatcher.bilgiAl());
			
			return 1;
		}	
	}
    
	/**
	 * Same two-outcome mapping as checkRevocationValueRefs, applied to certificate values and
	 * their references.
	 */
	private int checkCertificateValueRefs()
	{
		XMLCertificateValueAndReferenceMatcher certValRefMatcher = new XMLCertificateValueAndReferenceMatcher(this.signatureProxy);
		int certificateReferenceCheckResult = certValRefMatcher.match();
		
		if(certificateReferenceCheckResult == 0)
		{
			islemMesaj.bilgiEkle("Sertifika De\u011ferleri ve Sertifika Referanslar\u0131 e\u015fle\u015ftirmesi ba\u015far\u0131l\u0131."); 
			islemMesaj.bilgiEkle(certValRefMatcher.bilgiAl());
			
			return 0;
		}
		else
		{
			islemMesaj.bilgiEkle("[x] Sertifika De\u011ferleri ve Sertifika Referanslar\u0131 e\u015fle\u015ftirmesi ba\u015far\u0131l\u0131 de\u011fil!"); 
			islemMesaj.bilgiEkle(certValRefMatcher.bilgiAl());
			
			return 1;
		}
	}
}
