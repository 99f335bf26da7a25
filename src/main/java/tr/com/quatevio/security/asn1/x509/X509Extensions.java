/*
 * Looks up one extension at a time in a wrapped BouncyCastle extensions structure and turns its
 * raw value into a typed extension object chosen by OID. Each getExtension call decodes afresh and
 * returns a new object. Nothing is cached, and the wrapped structure is only read. Known OIDs go
 * through one of two building paths, and any OID the chain does not name falls back to
 * UnknownExtension.
 */
package tr.com.quatevio.security.asn1.x509;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityInformationAccess;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityKeyIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.CRLDistPoint;
import tr.com.quatevio.security.asn1.x509.extensions.CRLNumber;
import tr.com.quatevio.security.asn1.x509.extensions.CRLReason;
import tr.com.quatevio.security.asn1.x509.extensions.CertificatePolicies;
import tr.com.quatevio.security.asn1.x509.extensions.ExtendedKeyUsage;
import tr.com.quatevio.security.asn1.x509.extensions.KeyUsage;
import tr.com.quatevio.security.asn1.x509.extensions.NameConstraints;
import tr.com.quatevio.security.asn1.x509.extensions.PolicyMappings;
import tr.com.quatevio.security.asn1.x509.extensions.QCStatements;
import tr.com.quatevio.security.asn1.x509.extensions.SubjectAltName;
import tr.com.quatevio.security.asn1.x509.extensions.SubjectDirectoryAttributes;
import tr.com.quatevio.security.asn1.x509.extensions.SubjectKeyIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.UnknownExtension;
import tr.com.quatevio.security.asn1.x509.extensions.X509Extension;

/**
 * The extensions of a certificate or CRL; each one is handed out as the extension class of its
 * OID, or as an UnknownExtension.
 */
public class X509Extensions extends ASN1Encodable {

	/**
	 * Copies of BouncyCastle's extension OIDs under these names. Only InvalidityDate is compared
	 * directly in createExtension; the other branches test each extension class's own oid field.
	 */
	public static final DERObjectIdentifier SubjectDirectoryAttributes_2 = org.bouncycastle.asn1.x509.X509Extensions.SubjectDirectoryAttributes;
	public static final DERObjectIdentifier SubjectKeyIdentifier_2 = org.bouncycastle.asn1.x509.X509Extensions.SubjectKeyIdentifier;
	public static final DERObjectIdentifier KeyUsage_2 = org.bouncycastle.asn1.x509.X509Extensions.KeyUsage;
	public static final DERObjectIdentifier SubjectAlternativeName = org.bouncycastle.asn1.x509.X509Extensions.SubjectAlternativeName;
	public static final DERObjectIdentifier InvalidityDate = org.bouncycastle.asn1.x509.X509Extensions.InvalidityDate;
	public static final DERObjectIdentifier NameConstraints_2 = org.bouncycastle.asn1.x509.X509Extensions.NameConstraints;
	public static final DERObjectIdentifier PolicyMappings_2 = org.bouncycastle.asn1.x509.X509Extensions.PolicyMappings;
	public static final DERObjectIdentifier QCStatements_2 = org.bouncycastle.asn1.x509.X509Extensions.QCStatements;

	private org.bouncycastle.asn1.x509.X509Extensions extensions;

	public X509Extensions(org.bouncycastle.asn1.x509.X509Extensions extensions) {
		this.extensions = extensions;
	}

	/**
	 * Null when the extension is absent.
	 */
	public X509Extension getExtension(DERObjectIdentifier oid) {
		org.bouncycastle.asn1.x509.X509Extension ext = extensions.getExtension(oid);
		if (ext == null) {
			return null;
		}
		try {
			// The octets are the inner DER value carried in the extension's OCTET STRING. The
			// criticality flag of the raw extension is copied onto the typed one.
			return createExtension(oid, ext.getValue().getOctets()).setCritical(ext.isCritical());
		} catch (IOException e) {
			// A value that does not parse as DER becomes an unchecked IllegalArgumentException
			// naming the OID.
			throw new IllegalArgumentException("cannot read extension " + oid.getId() + ": " + e.getMessage());
		}
	}

	/**
	 * The tests run top to bottom and the first match wins. The first group of classes is built by
	 * getInstance from the already parsed value. The second group takes the value wrapped again as
	 * an encoded OCTET STRING, because those constructors unwrap it themselves with
	 * X509ExtensionUtil.fromExtensionValue.
	 */
	private static X509Extension createExtension(DERObjectIdentifier oid, byte[] octets) throws IOException {
		// Parsed before the OID is checked, so malformed octets throw IOException for every OID,
		// including ones that end up as UnknownExtension.
		DERObject value = ASN1Object.fromByteArray(octets);
		// Rebuilds the same encoded OCTET STRING form that X509Certificate.getExtensionValue
		// returns, for the constructors below that expect it.
		byte[] extnValue = new org.bouncycastle.asn1.DEROctetString(octets).getEncoded();
		if (oid.equals(KeyUsage.oid)) {
			return KeyUsage.getInstance(value);
		} else if (oid.equals(SubjectAltName.oid)) {
			return SubjectAltName.getInstance(value);
		} else if (oid.equals(QCStatements.oid)) {
			return QCStatements.getInstance(value);
		} else if (oid.equals(NameConstraints.oid)) {
			return NameConstraints.getInstance(value);
		} else if (oid.equals(PolicyMappings.oid)) {
			return PolicyMappings.getInstance(value);
		} else if (oid.equals(SubjectDirectoryAttributes.oid)) {
			return SubjectDirectoryAttributes.getInstance(value);
		} else if (oid.equals(InvalidityDate)) {
			return tr.com.quatevio.security.asn1.x509.InvalidityDate.getInstance(value);
		} else if (oid.equals(AuthorityInformationAccess.oid)) {
			return new AuthorityInformationAccess(extnValue);
		} else if (oid.equals(AuthorityKeyIdentifier.oid)) {
			return new AuthorityKeyIdentifier(extnValue);
		} else if (oid.equals(SubjectKeyIdentifier.oid)) {
			return new SubjectKeyIdentifier(extnValue);
		} else if (oid.equals(CRLDistPoint.oid)) {
			return new CRLDistPoint(extnValue);
		} else if (oid.equals(CRLNumber.oid)) {
			return new CRLNumber(extnValue);
		} else if (oid.equals(CRLReason.oid)) {
			return new CRLReason(extnValue);
		} else if (oid.equals(CertificatePolicies.oid)) {
			return new CertificatePolicies(extnValue);
		} else if (oid.equals(ExtendedKeyUsage.oid)) {
			return new ExtendedKeyUsage(extnValue);
		}
		// Any OID not matched above keeps its parsed value inside an UnknownExtension instead of
		// failing.
		return new UnknownExtension(oid, value);
	}

	public DERObject toASN1Object() {
		return extensions.toASN1Object();
	}
}
