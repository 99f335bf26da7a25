package testsupport;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bouncycastle.asn1.x509.KeyPurposeId;

/**
 * The tokens of all tests in the JVM, made once before the PKCS#11 library is first loaded: a CA
 * and two signers, each with its key, certificate and a DES3 key (DES3_LABEL) on its own token.
 */
public final class TestTokens {

	public static final String TOKEN_1 = "imzaci1";
	public static final String TOKEN_2 = "imzaci2";
	public static final String TC_NO_1 = "12345678901";
	public static final String TC_NO_2 = "10987654321";
	public static final String DES3_LABEL = "testkey";

	public static KeyPair caKeys;
	public static X509Certificate ca;
	public static X509Certificate signer1;
	public static X509Certificate signer2;

	private TestTokens() {
	}

	public static synchronized void create() throws Exception {
		if (ca != null)
			return;
		File tokens = new File(new File(System.getenv("SOFTHSM2_CONF")).getParentFile(), "softhsm-tokens");
		if (tokens.exists())
			try (Stream<Path> paths = Files.walk(tokens.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		KeyPair caPair = TestPki.rsaKeyPair();
		X509Certificate caCert = TestPki.caCertificate(caPair, "CN=Test Kok ESHS, O=Test, C=TR");
		signer1 = signer(TOKEN_1, TC_NO_1, "Imzaci Bir", 11, caPair, caCert);
		signer2 = signer(TOKEN_2, TC_NO_2, "Imzaci Iki", 12, caPair, caCert);
		caKeys = caPair;
		ca = caCert;
	}

	private static X509Certificate signer(String token, String tcNo, String name, int serial, KeyPair caPair,
			X509Certificate caCert) throws Exception {
		KeyPair keyPair = TestPki.rsaKeyPair();
		X509Certificate cert = TestPki.endEntityCertificate(keyPair, "SERIALNUMBER=" + tcNo + ", CN=" + name + ", C=TR",
				BigInteger.valueOf(serial), caCert, caPair.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection });
		SoftHsmToken.create(token, keyPair.getPrivate(), cert);
		byte[] des3 = new byte[24];
		new java.security.SecureRandom().nextBytes(des3);
		SoftHsmToken.des3Key(token, DES3_LABEL, des3);
		return cert;
	}
}
