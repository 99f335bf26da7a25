/*
 * Checks a RefsOnlyTimeStamp by recomputing its hash over the canonicalized
 * CompleteCertificateRefs and CompleteRevocationRefs. The base class's validate calls
 * calculateHashToBeTimeStamped and compares the result with the stamp.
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

public class XMLRefsOnlyTimeStampValidator extends XMLTimeStampValidator
{
	public XMLRefsOnlyTimeStampValidator(XMLSignatureProxy xmlSignature,XMLValidationManager xmlValidationManager) 
	{
		super(xmlSignature,xmlValidationManager);
	}
	
	@Override
	protected XMLTimeStampProxy[] zamanDamgalariniAl() 
	{
		return new XMLTimeStampProxy[]{xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getRefsOnlyTimeStamp()};
	}
	
	@Override
	protected String zamanDamgasiTipiAl() 
	{
		return "Sadece Referanslar Zaman Damgası";
	}
	
	@Override
	protected byte[] calculateHashToBeTimeStamped(String canonAlg, String digestAlg) 
	{
		try 
		{
			// The union is processed in the order selectNodes returns it; a missing element simply
			// adds nothing.
			String xPath="./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteCertificateRefs|./ds:Object/xades:QualifyingProperties/xades:UnsignedProperties/xades:UnsignedSignatureProperties/xades:CompleteRevocationRefs";
			NodeList nodesToBeProcessed = XMLUtils.selectNodes(
					xmlSignatureObject.getSignatureNode(), xPath,
					XMLUtils.getDefaultNamespaceContext());
			
			// Canonical bytes are joined in memory and hashed once, unlike the archive validator's
			// streaming digest.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (int j = 0; j < nodesToBeProcessed.getLength(); j++) 
			{
				Node thisNode = nodesToBeProcessed.item(j);
				if (thisNode instanceof Element) 
				{
					byte[] thisCanonValue = XMLUtils.canonicalizeNode(thisNode,	canonAlg);
					baos.write(thisCanonValue, 0, thisCanonValue.length);
				}
			}
			
			byte[] canonValBytes = baos.toByteArray();
			
			// If neither element is present, this is the hash of zero bytes.
			return XMLUtils.calculateHash(canonValBytes, digestAlg);
		} catch (Exception exp) {
			exp.printStackTrace();
			// null on any failure; the base class passes it on to cryptographicVerify.
			return null;
		}
	}
}
