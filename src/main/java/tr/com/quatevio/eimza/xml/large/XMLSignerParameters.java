/*
 * Collects the settings for creating an XML signature in one mutable bean: signing time and role,
 * card access data, the digest, canonicalization and signature algorithm URIs, time-stamp
 * parameters, the element and namespace to sign, a reference URI and an archive type. Fields
 * without a default stay null until set. No setter checks its input, so whatever a caller passes,
 * null included, is returned as is by the matching getter.
 */
package tr.com.quatevio.eimza.xml.large;

import java.util.Date;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;

public class XMLSignerParameters
{
	/**
	 * Defaults to the moment this object is built, not the moment of signing, so set it explicitly
	 * if those must match.
	 */
	private Date signingTime = new Date();
	private String claimedRole;
    /**
     * Held as an array because setCardLibrary wraps one value into a one-element array, while
     * setCardLibraries stores the caller's array itself, so later changes to that array show here.
     */
    private String[] cardLibraries;
    private String cardOwner;
    private String cardPassword;
	/**
	 * The three defaults are the XML-DSig SHA-1 digest, inclusive C14N 1.0 without comments, and
	 * RSA with SHA-1; any string passed to their setters replaces them.
	 */
	private String digestAlgorithm = "http://www.w3.org/2000/09/xmldsig#sha1";
	private String canonicalizationAlgorithm = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	private String signatureAlgorithm = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
	private ZamanDamgasiParametreleri timeStampParameters;
	private String documentElementName;
	private String documentElementNameSpace;
	private String refURI;
	private AkilliKart akilliKart;
	private Sertifika sertifika;
	/**
	 * Starts at 1 unless setTargetArchiveType is called.
	 */
	private int targetArchiveType = 1;
	
	public Date getSigningTime()
	{
		return signingTime;
	}

	public void setSigningTime(Date signingTime)
	{
		this.signingTime = signingTime;
	}

	public String getClaimedRole()
	{
		return claimedRole;
	}

	public void setClaimedRole(String claimedRole)
	{
		this.claimedRole = claimedRole;
	}

	public String[] getCardLibraries()
	{
		return cardLibraries;
	}

	/**
	 * Replaces any earlier list, so setCardLibrary("x") after setCardLibraries makes
	 * getCardLibraries() return the one-element array {"x"}.
	 */
	public void setCardLibrary(String cardLibrary)
	{
		this.cardLibraries = new String[]{cardLibrary};
	}
	
	public void setCardLibraries(String[] cardLibraries)
	{
		this.cardLibraries = cardLibraries;
	}

	public String getCardOwner()
	{
		return cardOwner;
	}

	public void setCardOwner(String cardOwner)
	{
		this.cardOwner = cardOwner;
	}

	public String getCardPassword()
	{
		return cardPassword;
	}

	public void setCardPassword(String cardPassword)
	{
		this.cardPassword = cardPassword;
	}

	public String getDigestAlgorithm()
	{
		return digestAlgorithm;
	}

	public void setDigestAlgorithm(String digestAlgorithm)
	{
		this.digestAlgorithm = digestAlgorithm;
	}

	public String getCanonicalizationAlgorithm()
	{
		return canonicalizationAlgorithm;
	}

	public void setCanonicalizationAlgorithm(String canonicalizationAlgorithm)
	{
		this.canonicalizationAlgorithm = canonicalizationAlgorithm;
	}

	public String getSignatureAlgorithm()
	{
		return signatureAlgorithm;
	}

	public void setSignatureAlgorithm(String signatureAlgorithm)
	{
		this.signatureAlgorithm = signatureAlgorithm;
	}

	public ZamanDamgasiParametreleri getTimeStampParameters()
	{
		return timeStampParameters;
	}

	public void setTimeStampParameters(ZamanDamgasiParametreleri timeStampParameters)
	{
		this.timeStampParameters = timeStampParameters;
	}

	public String getDocumentElementName()
	{
		return documentElementName;
	}

	public void setDocumentElementName(String documentElementName)
	{
		this.documentElementName = documentElementName;
	}

	public String getDocumentElementNameSpace()
	{
		return documentElementNameSpace;
	}

	public void setDocumentElementNameSpace(String documentElementNameSpace)
	{
		this.documentElementNameSpace = documentElementNameSpace;
	}

	public String getRefURI()
	{
		return refURI;
	}

	public void setRefURI(String refURI)
	{
		this.refURI = refURI;
	}

	public void setTargetArchiveType(int archiveType)
	{
		this.targetArchiveType = archiveType;
	}
	
	public int getTargetArchiveType()
	{
		return targetArchiveType;
	}

	public AkilliKart getAkilliKart()
	{
		return akilliKart;
	}

	public void setAkilliKart(AkilliKart akilliKart)
	{
		this.akilliKart = akilliKart;
	}

	public Sertifika getSertifika()
	{
		return sertifika;
	}

	public void setSertifika(Sertifika sertifika)
	{
		this.sertifika = sertifika;
	}
}
