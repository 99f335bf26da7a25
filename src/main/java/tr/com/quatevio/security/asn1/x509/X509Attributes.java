/*
 * Object identifier constants for X.509 attribute types, currently only the role syntax attribute.
 */
package tr.com.quatevio.security.asn1.x509;

import org.bouncycastle.asn1.DERObjectIdentifier;

public class X509Attributes {
	/**
	 * RoleSyntax OBJECT IDENTIFIER ::= {id-at 72}
	 */
	public static final DERObjectIdentifier RoleSyntax = new DERObjectIdentifier(
			"2.5.4.72");
}
