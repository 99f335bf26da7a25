/*
 * Holds the ETSI other-signing-certificate attribute value. It is only made through getInstance,
 * since there is no public constructor. It reports its attribute OID and name like the other
 * attribute values. It checks a certificate by turning the first stored entry into this package's
 * OtherCertID and using that class's hash and serial comparison.
 */
package tr.com.quatevio.security.asn1.ess;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import tr.com.quatevio.security.asn1.pkcs.PKCSObjectIdentifiers;
import tr.com.quatevio.security.asn1.structures.AttributeValue;
import tr.com.quatevio.security.asn1.x509.CertificateIdentifier;

/**
 * Other signing certificate attribute (ETSI ES 201 733): the signer's certificate as an
 * OtherCertID.
 */
public class OtherSigningCertificate extends AttributeValue implements CertificateIdentifier {

	public static final DERObjectIdentifier OID = PKCSObjectIdentifiers.id_aa_ets_otherSigCert;

	private org.bouncycastle.asn1.ess.OtherSigningCertificate otherSigningCertificate;

	private OtherSigningCertificate(org.bouncycastle.asn1.ess.OtherSigningCertificate otherSigningCertificate) {
		this.otherSigningCertificate = otherSigningCertificate;
	}

	public static OtherSigningCertificate getInstance(DEREncodable obj) {
		if (obj instanceof OtherSigningCertificate) {
			return (OtherSigningCertificate) obj;
		}
		// Any other encodable is parsed as the Bouncy Castle structure.
		return new OtherSigningCertificate(org.bouncycastle.asn1.ess.OtherSigningCertificate.getInstance(obj));
	}

	/**
	 * Checked against the first OtherCertID, the one of the signer's certificate.
	 */
	public boolean identifiesCert(X509Certificate cert) {
		// The entry is re-read from its encoding so that the local identifiesCert runs. An empty
		// certs array would throw ArrayIndexOutOfBoundsException here.
		return OtherCertID.getInstance(otherSigningCertificate.getCerts()[0].toASN1Object()).identifiesCert(cert);
	}

	public DERObjectIdentifier getAttributeType() {
		return OID;
	}

	public String getName() {
		return "OtherSigningCertificate";
	}

	public boolean multipleAllowed() {
		// At most one value of this attribute is allowed.
		return false;
	}

	public String toString() {
		return getName();
	}

	public DERObject toASN1Object() {
		return otherSigningCertificate.toASN1Object();
	}
}
