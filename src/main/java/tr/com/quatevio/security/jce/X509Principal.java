package tr.com.quatevio.security.jce;

import org.bouncycastle.asn1.x509.X509Name;

public class X509Principal extends org.bouncycastle.jce.X509Principal {

	public X509Principal(X509Name name) {
		super(name);
	}

	/**
	 * The name with its RDNs in reverse order (last RDN first, e.g. CN=..., O=..., C=...).
	 */
	public String getNameReversed() {
		// true reverses the RDN order; DefaultSymbols supplies attribute labels such as CN.
		return toString(true, X509Name.DefaultSymbols);
	}
}
