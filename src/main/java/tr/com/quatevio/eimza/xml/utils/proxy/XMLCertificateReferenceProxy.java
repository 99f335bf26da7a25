/*
 * Holds the four strings of one certificate reference, a digest value with its digest method plus
 * an issuer name and serial number, without any validation; every field stays null until its
 * setter is called.
 */
package tr.com.quatevio.eimza.xml.utils.proxy;

/**
 * Plain holder for the fields of a xades:Cert: CertDigest and IssuerSerial.
 */
public class XMLCertificateReferenceProxy {
	private String digestValue;
	private String digestMethod;
	private String x509IssuerName;
	private String x509SerialNumber;
	
	public String getDigestValue() {
		return digestValue;
	}
	public void setDigestValue(String digestValue) {
		this.digestValue = digestValue;
	}
	public String getDigestMethod() {
		return digestMethod;
	}
	public void setDigestMethod(String digestMethod) {
		this.digestMethod = digestMethod;
	}
	public void setX509IssuerName(String x509IssuerName) {
		this.x509IssuerName = x509IssuerName;
	}
	public void setX509SerialNumber(String x509SerialNumber) {
		this.x509SerialNumber = x509SerialNumber;
	}
}
