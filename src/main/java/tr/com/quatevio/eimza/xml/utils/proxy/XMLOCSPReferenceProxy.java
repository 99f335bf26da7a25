/*
 * Holds the fields of an OCSP reference: digest value and algorithm, byName and byKey strings, and
 * a producedAt date. Setters store values as given without checks, so each field stays null until
 * it is set.
 */
package tr.com.quatevio.eimza.xml.utils.proxy;

import java.util.Date;

public class XMLOCSPReferenceProxy {
	private String digestValue;
	private String digestAlgorithm;
	private String byName;
	private String byKey;
	private Date	producedAt;
	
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
	public String getByName() {
		return byName;
	}
	public void setByName(String byName) {
		this.byName = byName;
	}
	public String getByKey() {
		return byKey;
	}
	public void setByKey(String byKey) {
		this.byKey = byKey;
	}
	public Date getProducedAt() {
		return producedAt;
	}
	/**
	 * The Date is stored by reference, so changes the caller makes to it later show through
	 * getProducedAt.
	 */
	public void setProducedAt(Date producedAt) {
		this.producedAt = producedAt;
	}
}
