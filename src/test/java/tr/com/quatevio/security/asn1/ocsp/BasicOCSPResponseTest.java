package tr.com.quatevio.security.asn1.ocsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestPki;

public class BasicOCSPResponseTest {

	private static X509Certificate ca;
	private static X509Certificate good;
	private static X509Certificate revoked;
	private static X509Certificate other;
	private static Date producedAt;
	private static Date revocationTime;
	private static OCSPResponse response;

	@BeforeClass
	public static void makeResponse() throws Exception {
		KeyPair caKeys = TestPki.rsaKeyPair();
		ca = TestPki.caCertificate(caKeys, "C=TR,O=Test,CN=Test CA");
		KeyPurposeId[] usages = new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection };
		KeyPair keys = TestPki.rsaKeyPair();
		good = TestPki.endEntityCertificate(keys, "CN=Good", BigInteger.valueOf(10), ca, caKeys.getPrivate(), usages);
		revoked = TestPki.endEntityCertificate(keys, "CN=Revoked", BigInteger.valueOf(11), ca, caKeys.getPrivate(), usages);
		other = TestPki.endEntityCertificate(keys, "CN=Other", BigInteger.valueOf(12), ca, caKeys.getPrivate(), usages);
		producedAt = TestPki.now();
		revocationTime = new Date(producedAt.getTime() - 3600 * 1000);
		response = new OCSPResponse(TestPki.ocspResponse(ca, caKeys.getPrivate(), good, revoked, revocationTime,
				CRLReason.keyCompromise, producedAt));
	}

	@Test
	public void goodAndRevokedCertificatesAreReported() throws Exception {
		assertTrue(response.isSuccessful());
		assertEquals("successful", response.getResponseStatusName());
		BasicOCSPResponse basic = (BasicOCSPResponse) response.getResponse();
		assertEquals(producedAt, basic.getProducedAt());

		SingleResponse goodResponse = basic.getSingleResponse(good, ca);
		assertEquals(0, goodResponse.getCertStatus().getCertStatus());
		assertNull(goodResponse.getCertStatus().getRevokedInfo());

		CertStatus status = basic.getSingleResponse(revoked, ca).getCertStatus();
		assertEquals(1, status.getCertStatus());
		assertEquals(revocationTime, status.getRevokedInfo().getRevocationTime());
		assertEquals("keyCompromise", status.getRevokedInfo().getRevocationReason().getReasonCodeName());

		assertNull(basic.getSingleResponse(other, ca));
		assertFalse(basic.getSingleResponse(good, ca).isResponseFor(good, good));
	}

	@Test
	public void signatureVerifiesOnlyUnchanged() throws Exception {
		BasicOCSPResponse basic = (BasicOCSPResponse) response.getResponse();
		assertTrue(basic.verify(ca.getPublicKey()));
		assertNotNull(basic.getResponderCertificate());
		assertTrue(basic.verify());

		org.bouncycastle.asn1.ocsp.BasicOCSPResponse asn1 = org.bouncycastle.asn1.ocsp.BasicOCSPResponse.getInstance(
				ASN1Object.fromByteArray(basic.getEncoded()));
		byte[] signature = asn1.getSignature().getBytes();
		signature[signature.length / 2] ^= 0x01;
		org.bouncycastle.asn1.ocsp.BasicOCSPResponse changed = new org.bouncycastle.asn1.ocsp.BasicOCSPResponse(
				asn1.getTbsResponseData(), asn1.getSignatureAlgorithm(), new DERBitString(signature), asn1.getCerts());
		assertFalse(new BasicOCSPResponse(changed.getEncoded()).verify(ca.getPublicKey()));
	}
}
