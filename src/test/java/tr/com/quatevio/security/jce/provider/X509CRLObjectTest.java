package tr.com.quatevio.security.jce.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.Test;

import testsupport.TestPki;
import tr.com.quatevio.security.asn1.x509.extensions.CRLNumber;
import tr.com.quatevio.security.jce.X509Principal;

public class X509CRLObjectTest {

	@Test
	public void crlGivesItsNumberAndTheReasonOfAnEntry() throws Exception {
		KeyPair caKeys = TestPki.rsaKeyPair();
		X509Certificate ca = TestPki.caCertificate(caKeys, "C=TR,O=Test,CN=Test CA");
		KeyPurposeId[] usages = new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection };
		KeyPair keys = TestPki.rsaKeyPair();
		X509Certificate revoked = TestPki.endEntityCertificate(keys, "CN=Revoked", BigInteger.valueOf(21), ca,
				caKeys.getPrivate(), usages);
		X509Certificate good = TestPki.endEntityCertificate(keys, "CN=Good", BigInteger.valueOf(22), ca,
				caKeys.getPrivate(), usages);
		Date revocationDate = new Date(TestPki.now().getTime() - 60000);

		X509CRLObject crl = new X509CRLObject(TestPki.crl(ca, caKeys.getPrivate(), BigInteger.valueOf(42),
				revoked.getSerialNumber(), revocationDate, CRLReason.cessationOfOperation).getEncoded());

		assertEquals(BigInteger.valueOf(42), ((CRLNumber) crl.getExtension(CRLNumber.oid)).getCRLNumber());
		X509CRLEntryObject entry = (X509CRLEntryObject) crl.getRevokedCertificate(revoked);
		assertEquals(revocationDate, entry.getRevocationDate());
		assertEquals("cessationOfOperation", entry.getReason().getReasonCodeName());
		assertNull(crl.getRevokedCertificate(good));
		assertEquals("CN=Test CA,O=Test,C=TR", ((X509Principal) crl.getIssuerDN()).getNameReversed());
		crl.verify(ca.getPublicKey());
	}
}
