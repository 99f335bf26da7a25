package tr.com.quatevio.eimza.xml.exp;

import java.util.ArrayList;
import java.util.List;

import tr.com.quatevio.eimza.xml.utils.XMLUtils;

/**
 * This class is the proxy class of SignedInfo element of an XML signature.
 * <br><br>
 * This class stores the contents of SignedInfo element.
 */
public class XMLSignedInfoProxy
{
	
	/**
	 * Canonicalization algorithm of SignedInfo
	 */
	private String canonicalizationAlgorithm;
	
	/**
	 * Signature alorithm of the parent Signature
	 */
	private String signatureMethod;
	
	/**
	 * List of references in the SignedInfo
	 */
	private List referenceList;
	
	/**
	 * Creates a new XMLSignedInfoProxy instance
	 */
	public XMLSignedInfoProxy()
	{
		// Starts empty so getReferences returns a zero-length array rather than null when no
		// Reference is found.
		referenceList = new ArrayList();
	}
	
	/**
	 * Sets canonicalization algorithm 
	 * @param canonicalizationAlgorithm Canonicalization algorithm
	 */
	public void setCanonicalizationAlgorithm(String canonicalizationAlgorithm)
	{
		this.canonicalizationAlgorithm = canonicalizationAlgorithm;
	}
	
	/**
	 * Retrieves the canonicalization algorithm identifier 
	 * @return Canonicalization algorithm identifier 
	 */
	public String getCanonicalizationAlgorithm()
	{
		return canonicalizationAlgorithm;
	}
	
	/**
	 * Sets signature method
	 * @param signatureMethod Signature method
	 */
	public void setSignatureMethod(String signatureMethod)
	{
		this.signatureMethod = signatureMethod;
	}
	
	/**
	 * Retrieves signature method 
	 * @return Signature method 
	 */
	public String getSignatureMethod()
	{
		return signatureMethod;
	}
	
	/**
	 * Adds an Reference to the SignedInfo element
	 * @param reference Reference object which stores the contents of the Reference
	 */
	private void addReference(XMLReferenceProxy reference)
	{
		referenceList.add(reference);
	}

	/**
	 * Retrieves the Reference elements in the SignedInfo element
	 * @return Reference object array containing the information about the references in the SignedInfo.
	 */
	public XMLReferenceProxy[] getReferences()
	{
		// Returns a new array each call; changing it does not change the stored list.
		return (XMLReferenceProxy[])referenceList.toArray(new XMLReferenceProxy[referenceList.size()]);
	}
	
	/**
	 * Creates a new XMLSignedInfoProxy instance from its string representation and returns it 
	 * @param signedInfoText String representation of the SignedInfo element
	 * @return New instance of XMLSignedInfoProxy class
	 */
	public static XMLSignedInfoProxy newInstance(String signedInfoText)
	{
		// The SignedInfo text is read with regular expressions rather than a parser, so attribute
		// order and quoting must match the patterns exactly.
		XMLSignedInfoProxy instance = new XMLSignedInfoProxy();
		
		// The group stops at the closing quote of the Algorithm value, so only that value is
		// captured.
		instance.setSignatureMethod(XMLUtils.regexExtract("<\\w*[:]?SignatureMethod\\s+Algorithm=\"([^\"]+)\"\\s*>", signedInfoText, 1));
		instance.setCanonicalizationAlgorithm(XMLUtils.regexExtract("<\\w*[:]?CanonicalizationMethod\\s+Algorithm=\"([^\"]+)\"\\s*>", signedInfoText, 1));
		
		// The reluctant match takes each Reference up to its nearest closing tag, keeping
		// references in document order.
		String[] referenceTextArray = XMLUtils.regexExtractMultiple("(<\\w*[:]?Reference(.*?)</\\w*[:]?Reference>)", signedInfoText, 1);
		// No match leaves the reference list empty.
		if (referenceTextArray != null && referenceTextArray.length > 0)
		{
			int iLen = referenceTextArray.length;
			for (int i=0;i<iLen;i++)
			{
				instance.addReference(XMLReferenceProxy.newInstance(referenceTextArray[i]));
			}
		}
		
		return instance;
	}

}
