package tr.com.quatevio.security.asn1.cms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

import testsupport.TestPki;

public class SignedDataTest {

	@Test
	public void signedDataGivesBackContentCertificatesAndSignersAndReencodesTheSame() throws Exception {
		KeyPair caKeys = TestPki.rsaKeyPair();
		X509Certificate ca = TestPki.caCertificate(caKeys, "C=TR,O=Test,CN=Test CA");
		KeyPair keys = TestPki.rsaKeyPair();
		X509Certificate signer = TestPki.endEntityCertificate(keys, "C=TR,CN=Imzaci", BigInteger.valueOf(31), ca,
				caKeys.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection });
		byte[] content = "imzalanacak icerik".getBytes("UTF-8");

		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSigner(keys.getPrivate(), signer, CMSSignedDataGenerator.DIGEST_SHA256);
		generator.addCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Arrays.asList(new X509Certificate[] { signer, ca })),
				BouncyCastleProvider.PROVIDER_NAME));
		byte[] encoded = ASN1Object.fromByteArray(generator.generate(new CMSProcessableByteArray(content), true,
				BouncyCastleProvider.PROVIDER_NAME).getEncoded()).getDEREncoded();

		ContentInfo contentInfo = new ContentInfo(encoded);
		assertEquals(CMSObjectIdentifiers.signedData, contentInfo.getContentType());
		SignedData signedData = (SignedData) contentInfo.getContent();

		assertArrayEquals(content, signedData.getEncapContentInfo().getContentBytes());
		X509Certificate[] certificates = signedData.getX509Certificates();
		assertEquals(2, certificates.length);
		assertTrue(Arrays.asList(certificates).contains(signer));
		assertTrue(Arrays.asList(certificates).contains(ca));
		SignerInfo[] signers = signedData.getSignerInfos();
		assertEquals(1, signers.length);
		assertTrue(signers[0].getSID().identifiesCert(signer));
		assertFalse(signers[0].getSID().identifiesCert(ca));

		assertArrayEquals(encoded, contentInfo.getEncoded());
	}
}
