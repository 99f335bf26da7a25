/*
 * Checks the SignatureTimeStamp, whose covered data is only the canonicalized SignatureValue
 * element, hashed with the stamp's algorithms.
 */
package tr.com.quatevio.eimza.xml.large.validators.ts;

import tr.com.quatevio.eimza.xml.large.proxies.XMLSignatureProxy;
import tr.com.quatevio.eimza.xml.large.proxies.ts.XMLTimeStampProxy;
import tr.com.quatevio.eimza.xml.large.validators.XMLValidationManager;
import tr.com.quatevio.eimza.xml.utils.XMLUtils;

public class XMLSignatureTimeStampValidator extends XMLTimeStampValidator
{
	
	public XMLSignatureTimeStampValidator(XMLSignatureProxy xmlSignature,XMLValidationManager xmlValidationManager) 
	{
		super(xmlSignature,xmlValidationManager);
	}
	
	@Override
	protected XMLTimeStampProxy[] zamanDamgalariniAl() 
	{
		// Exactly one stamp is checked: the signature time stamp held by the unsigned properties
		// proxy.
		return new XMLTimeStampProxy[]{xmlSignatureObject.getQualifyingObject().getUnsignedPropertiesProxy().getSignatureTimeStamp()};
	}
	
	@Override
	protected String zamanDamgasiTipiAl() 
	{
		return "İmza Zaman Damgası";
	}
	
	@Override
	protected byte[] calculateHashToBeTimeStamped(String canonAlg,String digestAlg) 
	{
		try 
		{
			// Canonicalizes the SignatureValue node with the stamp's method, then hashes it; any
			// exception yields null.
			return XMLUtils.calculateHash(XMLUtils.canonicalizeNode(xmlSignatureObject.getSignatureValueNode(), canonAlg), digestAlg);
		} catch (Exception exp) {
			exp.printStackTrace();
			return null;
		}
	}

}
