/*
 * Holds the digest and identifier values of a CRL reference. The digest value and algorithm can be
 * read back, while issuer, issue time and number only have setters.
 */
package tr.com.quatevio.eimza.xml.utils.proxy;

import java.util.Date;

/**
 * Plain holder for the fields of a CRLRef: DigestAlgAndValue and CRLIdentifier.
 */
public class XMLCRLReferenceProxy {
	private String digestValue;
	private String digestAlgorithm;
	private String issuer;
	/**
	 * The setter stores the caller's Date reference.
	 */
	private Date issueTime;
	private String number;
	
	public String getDigestValue() {
		return digestValue;
	}
	public void setDigestValue(String digestValue) {
		this.digestValue = digestValue;
	}
	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}
	public void setDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}
	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}
	public void setNumber(String number) {
		this.number = number;
	}
}
