/*
 * Checks an archive time stamp by rebuilding the digest it should cover and letting the base
 * class's validate compare it with the stamp. calculateHashToBeTimeStamped feeds one shared
 * MessageDigest in four steps. First come the reference data, then SignedInfo, SignatureValue and
 * KeyInfo, then the chosen unsigned signature properties, then the ds:Object elements that hold no
 * QualifyingProperties. Because every step calls update on the same digest, changing their order
 * changes the hash and breaks verification. Reference content other than the signed properties is
 * read from canonicalized files whose names are built from filePath.
 */
package tr.com.quatevio.eimza.xml.large.validators.ts;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.eimza.xml.large.proxies.XMLReferenceProxy;
import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.proxies.ts.XMLTimeStampProxy;
import tr.com.quatevio.eimza.xml.large.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;
import tr.com.quatevio.security.asn1.tsp.TimeStampToken;

public class XMLArchiveTimeStampValidator extends XMLTimeStampValidator
{	
	/**
	 * Base path of the signature; reference files are named filePath + "_c_" + uri + ".dat", and
	 * they must lie under its parent directory.
	 */
	private String filePath;

	public XMLArchiveTimeStampValidator(XMLSignatureProxy xmlSignature,XMLValidationManager xmlValidationManager,String filePath) 
	{
		super(xmlSignature,xmlValidationManager);
		this.filePath=filePath;
	}

	@Override
	protected XMLTimeStampProxy[] zamanDamgalariniAl() 
	{
		// Exactly one stamp is checked: the archive time stamp held by the unsigned properties
		// proxy.
		return new XMLTimeStampProxy[]{xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getArchiveTimeStamp()};
	}
	
	@Override
	protected String zamanDamgasiTipiAl() 
	{
		return "Arşiv Zaman Damgası";
	}
	
	@Override
	protected byte[] calculateHashToBeTimeStamped(String canonAlg,String digestAlg) 
	{
		try
		{
			// The digest algorithm URI is mapped to a JCA name; an unknown name throws, and the
			// catch below turns that into null.
			MessageDigest md = MessageDigest.getInstance(XMLUtils.getSimpleDigestAlgorithmName(digestAlg));
			// Reference bytes must go in first; each later helper appends to the same running
			// digest.
			getArchiveTimeStampReferenceBytes(md,canonAlg);
			getArchiveTimeStampXMLDSIGBytes(md,canonAlg);
			// The date of the stamp being verified is the cutoff for which other archive stamps
			// are counted.
			getArchiveTimeStampUnsignedSignaturePropertiesBytes(md, canonAlg, zamanDamgalariniAl()[0].getTimeStampDate());
			getArchiveTimeStampOtherObjectNodeBytes(md, canonAlg);
			// digest() finishes the hash over everything the four helpers fed in.
			return md.digest();
		}
		catch (Exception exp) 
		{
			exp.printStackTrace();
			// Any failure yields null, which the base class then passes to cryptographicVerify.
			return null;
		}
	}
	
	/**
	 * Feeds each direct ds:Object child of the signature, in the order selectNodes returns them,
	 * except those that hold xades:QualifyingProperties.
	 */
	private void getArchiveTimeStampOtherObjectNodeBytes(MessageDigest md,String canAlg) throws Exception
	{
		NodeList objectNodeList = XMLUtils.selectNodes(xmlSignatureObject.getSignatureNode(), "./ds:Object", XMLUtils.getDefaultNamespaceContext());
				
		for (int i = 0; i < objectNodeList.getLength(); i++)
		{
			boolean hasQualifyingProperties = false;
			Element objectNode = (Element) objectNodeList.item(i);
			String xPath = "./xades:QualifyingProperties";
			NodeList objectChildrenNodeList = XMLUtils.selectNodes(objectNode, xPath, XMLUtils.getDefaultNamespaceContext());
			// A null or empty result means this Object holds no QualifyingProperties, so it is
			// hashed.
			if (objectChildrenNodeList != null && objectChildrenNodeList.getLength() > 0)
				hasQualifyingProperties = true;
					
			if(!hasQualifyingProperties)
			{
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(objectNode, canAlg);
				md.update(thisCanonValue, 0, thisCanonValue.length);
			}
		}
					
	}
	
	/**
	 * Feeds the listed unsigned signature properties, in the order selectNodes returns them,
	 * leaving out archive stamps that are not older than tstDate.
	 */
	private void getArchiveTimeStampUnsignedSignaturePropertiesBytes( MessageDigest md,String canonAlg,Date tstDate) throws Exception
	{
		String xPath="";					
		xPath+="./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CounterSignature";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttributeCertificateRefs";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttributeRevocationRefs";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SigAndRefsTimeStamp";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RefsOnlyTimeStamp";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CertificateValues";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:RevocationValues";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttrAuthoritiesCertValues";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:AttributeRevocationValues";
		// The last two paths use the xades141 prefix, so both it and xades must resolve in the
		// default namespace context.
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:ArchiveTimeStamp";
		xPath+="|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades141:TimeStampValidationData";
		NodeList unsignedNodeList = XMLUtils.selectNodes(xmlSignatureObject.getSignatureNode(),xPath,XMLUtils.getDefaultNamespaceContext());

		for (int i = 0; i < unsignedNodeList.getLength(); i++) 
		{
			Node thisNode = unsignedNodeList.item(i);
			if (thisNode instanceof Element) 
			{
				// contains() also matches prefixed names such as xades141:ArchiveTimeStamp.
				if(thisNode.getNodeName().contains("ArchiveTimeStamp"))
				{
					NodeList encapsulatedTimeStampNodeList=XMLUtils.selectNodes(thisNode, "./xades:EncapsulatedTimeStamp", XMLUtils.getDefaultNamespaceContext());
					// Only the first EncapsulatedTimeStamp child is decoded.
					Node encapsulatedTimeStampNode=encapsulatedTimeStampNodeList.item(0);
					Element encapsulatedTimeStampElement=(Element)encapsulatedTimeStampNode;
					String encapsulatedTimeStampBase64String=encapsulatedTimeStampElement.getTextContent();
					TimeStampToken tst=new TimeStampToken(Utilities.base64Decode(encapsulatedTimeStampBase64String));

					// genTime of this archive stamp is compared with the stamp being verified.
					Date thisTSTDate=tst.getTSTInfo().getGenTime();
					
					// Example: when verifying a stamp dated T, a stamp with genTime T (the
					// verified one itself) or later is skipped, and one dated before T is hashed.
					if(!thisTSTDate.before(tstDate)) 
					{
						//doğrulanan zaman damgasıyla aynı anda ya da sonra alınan arşiv zaman damgası ve ardından gelen doğrulama verisi dahil edilmez
						Node nextNode = unsignedNodeList.item(i+1);
						// Only the node right after the skipped stamp is checked; if it is
						// TimeStampValidationData, i++ plus the loop's increment skips both nodes.
						if(nextNode != null && nextNode.getNodeName().contains("TimeStampValidationData"))
							i++;
						
						continue;
					}
				}
				
				// Each kept element is canonicalized with the stamp's own canonicalization method
				// before hashing.
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode,canonAlg);
				md.update(thisCanonValue, 0, thisCanonValue.length);
			}
		}
	}
	
	private void getArchiveTimeStampXMLDSIGBytes(MessageDigest md, String canonAlg) throws Exception 
	{
		// The three direct children are fed in the order selectNodes returns them; an absent
		// KeyInfo adds nothing.
		String xPath="./ds:SignedInfo|./ds:SignatureValue|./ds:KeyInfo";
		NodeList xmldsigNodeList = XMLUtils.selectNodes(xmlSignatureObject.getSignatureNode(),xPath,	XMLUtils.getDefaultNamespaceContext());

		for (int i = 0; i < xmldsigNodeList.getLength(); i++) 
		{
			Node thisNode = xmldsigNodeList.item(i);
			if (thisNode instanceof Element) 
			{
				byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode,	canonAlg);
				md.update(thisCanonValue, 0, thisCanonValue.length);
			}
		}
	}

	/**
	 * Walks the SignedInfo references in order, so the data bytes enter the digest in reference
	 * order.
	 */
	private void getArchiveTimeStampReferenceBytes(MessageDigest md,String canonAlg) throws Exception 
	{
		XMLReferenceProxy[] references = xmlSignatureObject.getSignedInfo().getReferences();
		int iLen = references.length;
		for ( int i = 0; i < iLen; i++ ) 
		{
			XMLReferenceProxy thisReference = references[i];
			// The SignedProperties reference is hashed from the proxy's canonicalized bytes, not
			// from a file.
			if (thisReference.getType().equals("http://uri.etsi.org/01903#SignedProperties"))
			{
				DigestInputStream dis = new DigestInputStream(new ByteArrayInputStream(xmlSignatureObject.getQualifyingObject().getSignedPropertiesProxy().getCanonicalizedBytes(canonAlg)), md);
				// Reading to the end pushes every byte through md; the values read are discarded.
				int ch;
				while ((ch = dis.read()) != -1);
			} 
			else 
			{
				// Every other reference is read from its pre-canonicalized file next to filePath.
				File canonFile = resolveCanonFile(filePath, thisReference.getURI());
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(canonFile), 1024000);
				DigestInputStream dis = new DigestInputStream(bis, md);
				try
				{
					int ch;
					while ((ch = dis.read()) != -1);
				}
				finally
				{
					// Closing in finally releases the file even when a read fails midway.
					dis.close();
				}
			}
		}
	}

	/**
	 * Builds the reference file and rejects paths that leave the signature's directory. Example:
	 * filePath "/data/sig.xml" and uri "r1" give "/data/sig.xml_c_r1.dat" under "/data". A uri
	 * whose "../" segments normalize outside "/data" throws IOException.
	 */
	private static File resolveCanonFile(String filePath, String uri) throws IOException
	{
		File canonFile = new File(filePath + "_c_" + uri + ".dat");
		Path baseDir = new File(filePath).toPath().toAbsolutePath().normalize().getParent();
		Path target = canonFile.toPath().toAbsolutePath().normalize();
		// baseDir is null only when filePath's absolute form has no parent, and then no check is
		// made.
		if (baseDir != null && !target.startsWith(baseDir))
			throw new IOException("Referans dosyası imza dizini dışında: " + uri);
		return canonFile;
	}

}
