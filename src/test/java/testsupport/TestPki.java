package testsupport;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.UserNotice;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

/**
 * A small test CA made with BouncyCastle 1.46: key pairs, a self-signed CA certificate, end-entity
 * certificates with the usual extensions and CRLs.
 */
public final class TestPki {

	public static final String CRL_URL = "http://localhost:8080/test.crl";
	public static final String OCSP_URL = "http://localhost:8080/ocsp";
	public static final String CA_ISSUERS_URL = "http://localhost:8080/ca.crt";
	public static final String POLICY_OID = "2.16.792.1.2.1.1.5.7.1.9";
	public static final String CPS_URI = "http://localhost:8080/cps";
	public static final String USER_NOTICE = "Bu sertifika 5070 sayili kanun kapsaminda nitelikli elektronik sertifikadir";

	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
	private static final long DAY = 24L * 60 * 60 * 1000;

	private TestPki() {
	}

	/**
	 * A time without milliseconds, as ASN.1 times keep it.
	 */
	public static Date now() {
		return new Date(System.currentTimeMillis() / 1000 * 1000);
	}

	public static KeyPair rsaKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	public static X509Certificate caCertificate(KeyPair keyPair, String dn) throws Exception {
		X509V3CertificateGenerator generator = generator(new X509Name(dn), new X509Name(dn), BigInteger.ONE,
				keyPair);
		generator.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		generator.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		generator.addExtension(X509Extensions.SubjectKeyIdentifier, false,
				new SubjectKeyIdentifierStructure(keyPair.getPublic()));
		return generator.generate(keyPair.getPrivate());
	}

	/**
	 * A signing certificate: digitalSignature and nonRepudiation key usage, the given extended
	 * key usages (critical when timeStamping is among them, as RFC 3161 asks), key identifiers, CRL distribution point (CRL_URL), authority information access
	 * (OCSP_URL, CA_ISSUERS_URL) and a policy (POLICY_OID with CPS_URI and USER_NOTICE).
	 */
	public static X509Certificate endEntityCertificate(KeyPair keyPair, String dn, BigInteger serial,
			X509Certificate ca, PrivateKey caKey, KeyPurposeId[] extendedKeyUsages) throws Exception {
		return endEntityCertificate(keyPair, dn, serial, ca, caKey, extendedKeyUsages, CRL_URL, OCSP_URL, CA_ISSUERS_URL);
	}

	/**
	 * The same, with the CRL distribution point and the OCSP and caIssuers addresses given (a
	 * null address leaves that entry out).
	 */
	public static X509Certificate endEntityCertificate(KeyPair keyPair, String dn, BigInteger serial,
			X509Certificate ca, PrivateKey caKey, KeyPurposeId[] extendedKeyUsages, String crlUrl, String ocspUrl,
			String caIssuersUrl) throws Exception {
		X509V3CertificateGenerator generator = generator(PrincipalUtil.getSubjectX509Principal(ca), new X509Name(dn),
				serial, keyPair);
		generator.addExtension(X509Extensions.KeyUsage, true,
				new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		Vector usages = new Vector();
		for (int i = 0; i < extendedKeyUsages.length; i++) {
			usages.add(extendedKeyUsages[i]);
		}
		generator.addExtension(X509Extensions.ExtendedKeyUsage, usages.contains(KeyPurposeId.id_kp_timeStamping),
				new ExtendedKeyUsage(usages));
		generator.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(ca));
		generator.addExtension(X509Extensions.SubjectKeyIdentifier, false,
				new SubjectKeyIdentifierStructure(keyPair.getPublic()));
		if (crlUrl != null)
			generator.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
					new DistributionPoint(new DistributionPointName(new GeneralNames(uri(crlUrl))), null, null) }));
		ASN1EncodableVector access = new ASN1EncodableVector();
		if (ocspUrl != null)
			access.add(new AccessDescription(AccessDescription.id_ad_ocsp, uri(ocspUrl)));
		if (caIssuersUrl != null)
			access.add(new AccessDescription(AccessDescription.id_ad_caIssuers, uri(caIssuersUrl)));
		if (access.size() > 0)
			generator.addExtension(X509Extensions.AuthorityInfoAccess, false, new DERSequence(access));
		generator.addExtension(X509Extensions.CertificatePolicies, false, new DERSequence(new PolicyInformation(
				new DERObjectIdentifier(POLICY_OID), new DERSequence(new ASN1Encodable[] {
						new PolicyQualifierInfo(CPS_URI),
						new PolicyQualifierInfo(PolicyQualifierId.id_qt_unotice, new UserNotice(null, USER_NOTICE)) }))));
		return generator.generate(caKey);
	}

	/**
	 * A CRL of the CA with a CRL number, revoking one serial number with the given reason.
	 */
	public static X509CRL crl(X509Certificate ca, PrivateKey caKey, BigInteger crlNumber, BigInteger revokedSerial,
			Date revocationDate, int reason) throws Exception {
		return crl(ca, caKey, crlNumber, revokedSerial, revocationDate, reason, now());
	}

	/**
	 * The same, published at the given time (thisUpdate; nextUpdate a day later).
	 */
	public static X509CRL crl(X509Certificate ca, PrivateKey caKey, BigInteger crlNumber, BigInteger revokedSerial,
			Date revocationDate, int reason, Date thisUpdate) throws Exception {
		X509V2CRLGenerator generator = new X509V2CRLGenerator();
		generator.setIssuerDN(ca.getSubjectX500Principal());
		Date now = thisUpdate;
		generator.setThisUpdate(now);
		generator.setNextUpdate(new Date(now.getTime() + DAY));
		generator.setSignatureAlgorithm(SIGNATURE_ALGORITHM);
		generator.addCRLEntry(revokedSerial, revocationDate, reason);
		generator.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(ca));
		generator.addExtension(X509Extensions.CRLNumber, false, new DERInteger(crlNumber));
		return generator.generate(caKey);
	}

	private static GeneralName uri(String uri) {
		return new GeneralName(GeneralName.uniformResourceIdentifier, uri);
	}

	private static X509V3CertificateGenerator generator(X509Name issuer, X509Name subject, BigInteger serial,
			KeyPair keyPair) {
		X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
		Date now = now();
		generator.setSerialNumber(serial);
		generator.setIssuerDN(issuer);
		generator.setSubjectDN(subject);
		generator.setNotBefore(new Date(now.getTime() - DAY));
		generator.setNotAfter(new Date(now.getTime() + 365 * DAY));
		generator.setPublicKey(keyPair.getPublic());
		generator.setSignatureAlgorithm(SIGNATURE_ALGORITHM);
		return generator;
	}
}
