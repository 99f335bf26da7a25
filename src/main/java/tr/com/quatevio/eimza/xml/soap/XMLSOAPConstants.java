/*
 * Namespace URIs shared by the SOAP signer and verifier: the security extension namespace and the
 * SOAP 1.1 and 1.2 envelope namespaces.
 */
package tr.com.quatevio.eimza.xml.soap;

/**
 * Soap Sign Sabitleri 
 *
 */
public class XMLSOAPConstants {
    public static final String NS_SOAP_SEC = "http://schemas.xmlsoap.org/soap/security/2000-12";
	public static final String NS_SOAP_11 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String NS_SOAP_12 = "http://www.w3.org/2003/05/soap-envelope";
}
