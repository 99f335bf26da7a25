package testsupport;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import standin.OcspResponder;
import standin.WebServer;

/**
 * The tokens of all tests in the JVM, made once before the PKCS#11 library is first loaded: a CA
 * and two signers, each with its key and certificate on its own token, and a third token whose
 * certificate is for encryption only; every token has a DES3 key (DES3_LABEL). A fourth token holds the
 * signer TOKEN_XML, whose certificate names an OCSP responder (delegated, OCSPSigning) and a web server
 * (CRL, CA certificate) on this machine, started here.
 */
public final class TestTokens {

	public static final String TOKEN_1 = "imzaci1";
	public static final String TOKEN_2 = "imzaci2";
	public static final String TC_NO_1 = "12345678901";
	public static final String TC_NO_2 = "10987654321";
	/** The TC number of the third token's certificate, which allows keyEncipherment only. */
	public static final String TC_NO_3 = "11223344556";
	public static final String DES3_LABEL = "testkey";
	public static final String TOKEN_XML = "xmlimzaci";
	public static final String TC_NO_XML = "22334455667";

	public static KeyPair caKeys;
	public static X509Certificate ca;
	public static OcspResponder ocsp;
	public static WebServer web;
	/** The addresses TOKEN_XML's certificate names. */
	public static String crlUrl;
	public static String ocspUrl;
	public static String caUrl;

	private TestTokens() {
	}

	public static synchronized void create() throws Exception {
		if (ca != null)
			return;
		KeyPair caPair = TestPki.rsaKeyPair();
		X509Certificate caCert = TestPki.caCertificate(caPair, "CN=Test Kok ESHS, O=Test, C=TR");
		signer(TOKEN_1, TC_NO_1, "Imzaci Bir", 11, caPair, caCert);
		signer(TOKEN_2, TC_NO_2, "Imzaci Iki", 12, caPair, caCert);
		ocsp = new OcspResponder(caCert, caPair.getPrivate());
		ocspUrl = ocsp.start();
		web = new WebServer();
		web.start();
		caUrl = web.file("/kok.crt", caCert.getEncoded());
		Date saatOnce = new Date(TestPki.now().getTime() - 3600 * 1000L);
		crlUrl = web.file("/kok.crl", TestPki.crl(caCert, caPair.getPrivate(), BigInteger.ONE, BigInteger.valueOf(99),
				saatOnce, 1, saatOnce).getEncoded());
		KeyPair responder = TestPki.rsaKeyPair();
		ocsp.responder(responder.getPrivate(), TestPki.endEntityCertificate(responder, "CN=Test OCSP, C=TR",
				BigInteger.valueOf(14), caCert, caPair.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_OCSPSigning },
				crlUrl, null, caUrl));
		ocsp.good(signer(TOKEN_XML, TC_NO_XML, "XML Imzaci", 15, caPair, caCert, crlUrl, ocspUrl, caUrl));
		KeyPair encryption = TestPki.rsaKeyPair();
		X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
		generator.setSerialNumber(BigInteger.valueOf(13));
		generator.setIssuerDN(PrincipalUtil.getSubjectX509Principal(caCert));
		generator.setSubjectDN(new X509Name("SERIALNUMBER=" + TC_NO_3 + ", CN=Sifreleme, C=TR"));
		generator.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		generator.setPublicKey(encryption.getPublic());
		generator.setSignatureAlgorithm("SHA256withRSA");
		generator.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyEncipherment));
		SoftHsmToken.create("sifreleme", encryption.getPrivate(), generator.generate(caPair.getPrivate()));
		des3Key("sifreleme");
		caKeys = caPair;
		ca = caCert;
	}

	private static void signer(String token, String tcNo, String name, int serial, KeyPair caPair,
			X509Certificate caCert) throws Exception {
		signer(token, tcNo, name, serial, caPair, caCert, TestPki.CRL_URL, TestPki.OCSP_URL, TestPki.CA_ISSUERS_URL);
	}

	/** Returns the certificate's serial number. */
	private static BigInteger signer(String token, String tcNo, String name, int serial, KeyPair caPair,
			X509Certificate caCert, String crl, String ocsp, String caIssuers) throws Exception {
		KeyPair keyPair = TestPki.rsaKeyPair();
		X509Certificate cert = TestPki.endEntityCertificate(keyPair, "SERIALNUMBER=" + tcNo + ", CN=" + name + ", C=TR",
				BigInteger.valueOf(serial), caCert, caPair.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection },
				crl, ocsp, caIssuers);
		SoftHsmToken.create(token, keyPair.getPrivate(), cert);
		des3Key(token);
		return cert.getSerialNumber();
	}

	private static void des3Key(String token) throws Exception {
		byte[] des3 = new byte[24];
		new SecureRandom().nextBytes(des3);
		SoftHsmToken.des3Key(token, DES3_LABEL, des3);
	}
}
