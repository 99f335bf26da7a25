/*
 * Contract for an X.500 naming convention: it parses strings into RDNs and attribute values, maps
 * attribute names to OIDs, and compares, hashes and prints names.
 */
package tr.com.quatevio.security.asn1.x500;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;

public interface X500NameStyle {
	ASN1Encodable stringToValue(ASN1ObjectIdentifier oid, String value);
	ASN1ObjectIdentifier attrNameToOID(String attrName);
	boolean areEqual(X500Name dn1, X500Name dn2);
	RDN[] fromString(String dirName);
	int calculateHashCode(X500Name name);
	String toString(X500Name name);
}
