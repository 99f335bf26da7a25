package tr.com.quatevio.eimza.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.KeyPurposeId;

import standin.TimestampAuthority;
import testsupport.SoftHsmToken;
import testsupport.TestPki;
import testsupport.TestTokens;
import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.KartOkuyucu;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;

/**
 * The XAdES tests' surroundings: the test tokens' CA (TestTokens) as a trusted root, a TSA of that CA on
 * this machine, and the card TestTokens.TOKEN_XML, whose certificate names the OCSP responder and CRL
 * server TestTokens started, opened as the applet opens the card (AkilliKartSeti, oturumAc).
 */
public final class XmlTestOrtami {

	private static final String TSA_URL;

	private static AkilliKart kart;
	private static Sertifika sertifika;

	static {
		try {
			// Set before anything else runs, so whatever this JVM keeps under the home directory
			// goes to a fresh temporary directory.
			System.setProperty("user.home", Files.createTempDirectory("egahome").toString());
			TestTokens.create();
			KeyPair tsaKeys = TestPki.rsaKeyPair();
			// A time-stamping certificate of the test CA with serial 20, naming the same CRL, OCSP
			// and CA addresses as the card's certificate so its chain can be checked the same way.
			X509Certificate tsa = TestPki.endEntityCertificate(tsaKeys, "CN=XML Zaman Damgasi, C=TR", BigInteger.valueOf(20),
					TestTokens.ca, TestTokens.caKeys.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_timeStamping },
					TestTokens.crlUrl, TestTokens.ocspUrl, TestTokens.caUrl);
			// Without a good status at the test OCSP responder, a revocation check of the stamp's
			// signer would not succeed.
			TestTokens.ocsp.good(tsa.getSerialNumber());
			TSA_URL = new TimestampAuthority(tsaKeys.getPrivate(), tsa, TestTokens.ca).start();
		} catch (Exception e) {
			// TSA_URL is final, so the initializer must either assign it or fail the class load
			// here.
			throw new ExceptionInInitializerError(e);
		}
	}

	private XmlTestOrtami() {
	}

	/**
	 * For each test class: the test CA beside the roots already trusted; the test certificates carry no
	 * qualified-certificate statements, so the ETSI/TK checks are off.
	 */
	public static void hazirla() throws Exception {
		// A new directory on each call: test.crt is the test CA, and 0.crt, 1.crt and so on are
		// the roots already known, if any.
		File kokler = Files.createTempDirectory("kok").toFile();
		Files.write(new File(kokler, "test.crt").toPath(), TestTokens.ca.getEncoded());
		for (int i = 0; KokSertifikalar.sertifikalar != null && i < KokSertifikalar.sertifikalar.length; i++)
			Files.write(new File(kokler, i + ".crt").toPath(), KokSertifikalar.sertifikalar[i].signerCertificate.getEncoded());
		KokSertifikalar.guvenliKokDiziniBelirle(kokler.getPath());
		ApiAyarlari.ETSIIbaresiKontroluYapilsin(false);
		ApiAyarlari.TKIbaresiKontroluYapilsin(false);
		// The test CA publishes no revocation data for itself, so the root's revocation check is
		// off too.
		ApiAyarlari.kokIptalKontroluYap(false);
	}

	/**
	 * The "Standart" stamper against the local TSA, with no user or password.
	 */
	public static ZamanDamgasiParametreleri zdp() {
		return new ZamanDamgasiParametreleri(TSA_URL, null, null, "Standart");
	}

	/** A TSA address on this machine where nothing listens. */
	public static ZamanDamgasiParametreleri kapaliZdp() throws Exception {
		// Port 0 lets the system pick a free port; once the socket is closed nothing listens on
		// it, so a connection is refused.
		int port;
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		return new ZamanDamgasiParametreleri("http://127.0.0.1:" + port + "/tsa", null, null, "Standart");
	}

	/** As NorreNixApplet.OturumAc: the reader whose card holds the signer's certificate, logged in. */
	public static synchronized AkilliKart kart() {
		if (kart != null)
			return kart;
		AkilliKartSeti kartSeti = new AkilliKartSeti();
		kartSeti.kartKutuphaneleriniBelirle(new String[] { SoftHsmToken.LIBRARY_NAME });
		KartOkuyucu[] okuyucular = kartSeti.kartOkuyuculariAl();
		assertNotNull(okuyucular);
		for (int i = 0; i < okuyucular.length; i++) {
			AkilliKart aday = okuyucular[i].akilliKartiAl();
			Sertifika[] sertifikalar = aday.sertifikalariAl();
			for (int s = 0; sertifikalar != null && s < sertifikalar.length; s++) {
				if (TestTokens.TC_NO_XML.equals(sertifikalar[s].kimlikNoAl())) {
					// oturumAc returns 0 on success; otherwise the card's description is the
					// failure message.
					assertEquals(aday.bilgiAl().AciklamaAl(), 0, aday.oturumAc(sertifikalar[s], SoftHsmToken.PIN.toCharArray()));
					kart = aday;
					sertifika = sertifikalar[s];
					return kart;
				}
			}
		}
		// Reached only when no reader's card has a certificate with TC_NO_XML.
		throw new AssertionError("no card with " + TestTokens.TC_NO_XML);
	}

	/**
	 * Calls kart() only for its side effect of setting the sertifika field.
	 */
	public static Sertifika sertifika() {
		kart();
		return sertifika;
	}
}
