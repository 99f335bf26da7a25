package tr.com.quatevio.eimza.xml.exp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import tr.com.quatevio.eimza.security.SecurityProvider;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.security.jce.provider.X509CertificateObject;

/**
 * This class encapsulates an XML document signature.
 */
public class XMLSignatureProxy
{
	
	/**
	 * Signature ID
	 */
	private String signatureId;
	
	/**
	 * Signature value
	 */
	private String signatureValue;
	
	/**
	 * Signing certificate Base64-encoded String
	 */
	private String x509Certificate;
	
	/**
	 * SignedInfo of the signature
	 */
	private XMLSignedInfoProxy signedInfo;
	
	/**
	 * Sets the signature ID
	 * @param signatureId Signature ID
	 */
	public void setSignatureId(String signatureId)
	{
		this.signatureId = signatureId;
	}
	
	/**
	 * Retrieves the signature ID
	 * @return signatureId Signature ID
	 */
	public String getSignatureId()
	{
		return signatureId;
	}

	/**
	 * Sets the signature value
	 * @param signatureValue Signature value
	 */
	public void setSignatureValue(String signatureValue)
	{
		this.signatureValue = signatureValue;
	}

	/**
	 * Retrieves the signature value
	 * @return signatureValue Signature value
	 */
	public String getSignatureValue()
	{
		return signatureValue;
	}
	
	/**
	 * Sets SignedInfo object in the signature
	 * @param signedInfo SignedInfo information of the signature
	 */
	public void setSignedInfo(XMLSignedInfoProxy signedInfo)
	{
		this.signedInfo = signedInfo;
	}
	
	/**
	 * Retrieves SignedInfo object 
	 * @return XMLSignedInfoProxy SignedInfo object, proxy of XMLSignedInfo class
	 */
	public XMLSignedInfoProxy getSignedInfo()
	{
		return signedInfo;
	}

	/**
	 * Sets signing certificate
	 * @param cert Base64-encoded signing certificate
	 */
	public void setX509Certificate(String cert)
	{
		x509Certificate = cert;
	}
	
	/**
	 * Retrieves signing certificate
	 * @return x509Certificate Base64-encoded signing certificate
	 */
	public String getX509Certificate()
	{
		return x509Certificate;
	}
	
	/**
	 * Verifies signature of the document
	 * @param fileName Name of the signed document
	 * @return True if references and signature value of the document is valid.
	 */
	public boolean cryptographicVerify(String fileName)
	{
		// SignedInfo is checked first so its result is known even when a reference fails; both
		// checks share the one buffer, so they must not run concurrently on the same instance.
		boolean signedInfoValid = verifySignedInfo(fileName);
		return verifyReferences(fileName) && signedInfoValid;
	}
	
	/**
	 * Reused buffer for canonicalized bytes, presized to 8,000,000 bytes so large documents avoid
	 * repeated growth. It is reset before each use, which makes one instance unusable from several
	 * threads at once.
	 */
	private ByteArrayOutputStream baos = new ByteArrayOutputStream(8000000);
	/**
	 * Checks the digest value of the signed part in the document
	 * @param fileName Name of the signed document
	 * @return True if digest value of the signed part of the document matches with one in the signature document.
	 */
	private boolean verifyReferences(String fileName)
	{
		try
		{
			// Throws if signedInfo was never set; the catch below turns that into false.
			XMLReferenceProxy[] references = signedInfo.getReferences();
			
			int iLen = references.length;
			// An empty reference list passes this loop and returns true.
			for (int i=0;i<iLen;i++)
			{
				XMLReferenceProxy thisReference = references[i];
//				Canonicalize referenced part with a streaming SAX parser
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				// External entities are disabled so parsing a signed file never pulls in outside
				// content.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser saxParser = spf.newSAXParser();
				InputSource inputSource = new InputSource(new FileInputStream(fileName));
				inputSource.setEncoding("UTF-8");
				// Clears bytes left by the previous reference or by the SignedInfo check.
				baos.reset();
				// The URI is expected to start with a character such as '#' that is dropped here;
				// an empty URI throws and the method returns false.
				SAXIdCanonicalizer idCanon = new SAXIdCanonicalizer(thisReference.getUri().substring(1));
				idCanon.canonicalize(saxParser.getXMLReader(), inputSource, baos, false);
				idCanon = null;
				inputSource = null;
				saxParser = null;
//				Canonicalization end
				
//				Getting digest of the canonicalized bytes
				MessageDigest md = MessageDigest.getInstance(XMLUtils.getSimpleDigestAlgorithmName(thisReference.getDigestMethod()), "EGA");
				// The digest covers only the bytes written by the canonicalizer for this
				// reference.
				byte[] digestCanonBytes = md.digest(baos.toByteArray());
//				Getting digest done
				
				if (!Arrays.equals(digestCanonBytes, Utilities.base64Decode(thisReference.getDigestValue().trim())))
				{
					// The first mismatching reference ends the check; later references are not
					// examined.
					return false;
				}
			}
			
			return true;
		}
		catch(Exception exp)
		{
			// Any failure, whether parsing, unknown algorithm or bad Base64, counts as invalid
			// rather than propagating.
			exp.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Checks the signature value of the document
	 * @param fileName Name of the document
	 * @return True if signature value of the document is correct
	 */
	private boolean verifySignedInfo(String fileName)
	{		
		try
		{
//			Canonicalize signed parts with a streaming SAX parser
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();
			InputSource inputSource = new InputSource(new FileInputStream(fileName));
			inputSource.setEncoding("UTF-8");
			baos.reset();
			// The canonicalizer selects the SignedInfo of the signature whose ID is signatureId.
			SAXSignedInfoCanonicalizer signedInfoCanon = new SAXSignedInfoCanonicalizer(signatureId);
			signedInfoCanon.canonicalize(saxParser.getXMLReader(), inputSource, baos, false);
			signedInfoCanon = null;
			inputSource = null;
			saxParser = null;
//			Canonicalization done!
				
			X509CertificateObject signingCertificate = new X509CertificateObject(Utilities.base64Decode(x509Certificate));
			boolean verifyResult = SecurityProvider.getSecurityProvider().verifySignature(XMLUtils.getSignatureAlgorithmIdentifier(signedInfo.getSignatureMethod()), 
					signingCertificate.getPublicKey(), baos.toByteArray(), Utilities.base64Decode(signatureValue));
			// Closing a ByteArrayOutputStream has no effect, so the buffer remains usable by later
			// calls.
			baos.close();
			return verifyResult;
		}
		catch(Throwable exp)
		{
			exp.printStackTrace();
			return false;
		}
	}
}
