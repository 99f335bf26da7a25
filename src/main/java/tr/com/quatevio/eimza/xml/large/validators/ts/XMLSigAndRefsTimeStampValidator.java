/*
 * Checks a SigAndRefsTimeStamp. Its hash is rebuilt over the canonicalized SignatureValue,
 * SignatureTimeStamp, CompleteCertificateRefs and CompleteRevocationRefs, joined in the order
 * selectNodes returns them. The base class's validate drives the check and compares the result
 * with the stamp.
 */
package tr.com.quatevio.eimza.xml.large.validators.ts;

import java.io.ByteArrayOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.proxies.ts.XMLTimeStampProxy;
import tr.com.quatevio.eimza.xml.large.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public class XMLSigAndRefsTimeStampValidator extends XMLTimeStampValidator {

	public XMLSigAndRefsTimeStampValidator(XMLSignatureProxy xmlSignature,XMLValidationManager xmlValidationManager) 
	{
		super(xmlSignature,xmlValidationManager);
	}
	
	@Override
	protected XMLTimeStampProxy[] zamanDamgalariniAl() 
	{
		return new XMLTimeStampProxy[]{xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getSigAndRefsTimeStamp()};
	}
	
	@Override
	protected String zamanDamgasiTipiAl() 
	{
		return "İmza ve Referanslar Zaman Damgası";
	}
	
	@Override
	protected byte[] calculateHashToBeTimeStamped(String canonAlg,
			String digestAlg) 
	{
		try 
		{
			// SignatureValue is a direct child of the signature; the other three sit under
			// UnsignedSignatureProperties.
			String xPath="./ds:SignatureValue|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:SignatureTimeStamp|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs";
			NodeList nodesToBeProcessed = XMLUtils.selectNodes(
					xmlSignatureObject.getSignatureNode(), xPath,
					XMLUtils.getDefaultNamespaceContext());
			
			// Only Element nodes are appended, so text or other node kinds in the result add
			// nothing.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (int j = 0; j < nodesToBeProcessed.getLength(); j++) 
			{
				Node thisNode = nodesToBeProcessed.item(j);
				if (thisNode instanceof Element) 
				{
					byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode, canonAlg);
					baos.write(thisCanonValue, 0, thisCanonValue.length);
				}
			}
			
			byte[] canonValBytes = baos.toByteArray();
			
			// Hashed once with the stamp's digest algorithm; an empty selection hashes zero bytes.
			return XMLUtils.calculateHash(canonValBytes, digestAlg);
		} 
		catch (Exception exp) 
		{
			exp.printStackTrace();
			// null on any failure; the base class passes it on to cryptographicVerify.
			return null;
		}
	}
	
	
	
	
	
}
