package tr.com.quatevio.security.jce.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.x509.extension.X509ExtensionUtil;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestPki;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityInformationAccess;
import tr.com.quatevio.security.asn1.x509.extensions.AuthorityKeyIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.CRLDistPoint;
import tr.com.quatevio.security.asn1.x509.extensions.CertificatePolicies;
import tr.com.quatevio.security.asn1.x509.extensions.ExtendedKeyUsage;
import tr.com.quatevio.security.asn1.x509.extensions.KeyUsage;
import tr.com.quatevio.security.asn1.x509.extensions.SubjectKeyIdentifier;
import tr.com.quatevio.security.asn1.x509.extensions.structure.DistributionPoint;
import tr.com.quatevio.security.asn1.x509.extensions.structure.PolicyInformation;
import tr.com.quatevio.security.asn1.x509.extensions.structure.UserNotice;
import tr.com.quatevio.security.jce.X509Principal;

public class X509CertificateObjectTest {

	private static X509Certificate ca;
	private static KeyPair userKeys;
	private static X509CertificateObject cert;

	@BeforeClass
	public static void makeCertificates() throws Exception {
		KeyPair caKeys = TestPki.rsaKeyPair();
		ca = TestPki.caCertificate(caKeys, "C=TR,O=Test,CN=Test CA");
		userKeys = TestPki.rsaKeyPair();
		X509Certificate user = TestPki.endEntityCertificate(userKeys, "C=TR,O=Test,CN=Ali Veli", BigInteger.valueOf(7),
				ca, caKeys.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_OCSPSigning, KeyPurposeId.id_kp_emailProtection });
		cert = new X509CertificateObject(user.getEncoded());
	}

	private static byte[] keyIdentifier(X509Certificate certificate, String oid) throws Exception {
		return ASN1OctetString.getInstance(X509ExtensionUtil.fromExtensionValue(certificate.getExtensionValue(oid))).getOctets();
	}

	@Test
	public void keyUsageGivesTheBitsSet() {
		boolean[] usage = ((KeyUsage) cert.getExtension(KeyUsage.oid)).getKeyUsage();
		assertTrue(usage[0]);
		assertTrue(usage[1]);
		assertFalse(usage[2]);
		assertFalse(usage[5]);
		assertTrue(cert.getExtension(KeyUsage.oid).isCritical());
	}

	@Test
	public void extendedKeyUsageGivesThePurposes() {
		ExtendedKeyUsage eku = (ExtendedKeyUsage) cert.getExtension(ExtendedKeyUsage.oid);
		assertEquals(2, eku.getUsages().length);
		assertEquals(ExtendedKeyUsage.id_kp_OCSPSigning, eku.getUsages()[0]);
		assertTrue(eku.hasKeyPurposeId(KeyPurposeId.id_kp_emailProtection));
		assertFalse(eku.hasKeyPurposeId(ExtendedKeyUsage.id_kp_timeStamping));
	}

	@Test
	public void keyIdentifiersLinkTheCertificateToItsCa() throws Exception {
		byte[] caKeyId = keyIdentifier(ca, SubjectKeyIdentifier.oid.getId());
		assertArrayEquals(caKeyId, ((AuthorityKeyIdentifier) cert.getExtension(AuthorityKeyIdentifier.oid)).getKeyIdentifier());
		assertArrayEquals(keyIdentifier(cert, SubjectKeyIdentifier.oid.getId()),
				((SubjectKeyIdentifier) cert.getExtension(SubjectKeyIdentifier.oid)).getKeyIdentifier());
		assertArrayEquals(caKeyId, new AuthorityKeyIdentifier(cert.getExtensionValue(AuthorityKeyIdentifier.oid.getId())).getKeyIdentifier());
	}

	@Test
	public void crlDistributionPointGivesTheUri() {
		DistributionPoint[] points = ((CRLDistPoint) cert.getExtension(CRLDistPoint.oid)).getDistributionPoints();
		assertEquals(1, points.length);
		assertArrayEquals(new String[] { TestPki.CRL_URL }, points[0].getDistributionPointNameURIs());
		assertTrue(points[0].containsHttpDpName());
		assertFalse(new DistributionPoint("ldap://localhost/cn=crl").containsHttpDpName());
	}

	@Test
	public void authorityInformationAccessGivesEachLocation() {
		AuthorityInformationAccess aia = (AuthorityInformationAccess) cert.getExtension(AuthorityInformationAccess.oid);
		assertEquals(TestPki.OCSP_URL, aia.getAccessDescription(AccessDescription.id_ad_ocsp).getUriAccessLocation());
		assertEquals(TestPki.CA_ISSUERS_URL, aia.getAccessDescription(AccessDescription.id_ad_caIssuers).getUriAccessLocation());
	}

	@Test
	public void certificatePoliciesGiveThePolicyAndItsQualifiers() {
		PolicyInformation[] policies = ((CertificatePolicies) cert.getExtension(CertificatePolicies.oid)).getPolicyInformation();
		assertEquals(1, policies.length);
		assertEquals(TestPki.POLICY_OID, policies[0].getPolicyIdentifier().getId());
		PolicyQualifierInfo[] qualifiers = policies[0].getPolicyQualifiers();
		assertEquals(PolicyQualifierId.id_qt_cps, qualifiers[0].getPolicyQualifierId());
		assertEquals(TestPki.CPS_URI, DERIA5String.getInstance(qualifiers[0].getQualifier()).getString());
		assertEquals(TestPki.USER_NOTICE, UserNotice.getInstance(qualifiers[1].getQualifier()).getExplicitText().getString());
	}

	@Test
	public void absentExtensionIsNull() {
		assertNull(cert.getExtension(tr.com.quatevio.security.asn1.x509.X509Extensions.SubjectAlternativeName));
		assertFalse(cert.hasExtension(tr.com.quatevio.security.asn1.x509.X509Extensions.SubjectAlternativeName));
		assertTrue(cert.hasExtension(CRLDistPoint.oid));
	}

	@Test
	public void issuerNameComesBackReversed() {
		assertEquals("CN=Test CA,O=Test,C=TR", ((X509Principal) cert.getIssuerDN()).getNameReversed());
		assertEquals(userKeys.getPublic(), cert.getPublicKey());
	}
}
