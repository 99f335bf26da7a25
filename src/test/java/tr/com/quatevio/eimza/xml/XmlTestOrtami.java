package tr.com.quatevio.eimza.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.KeyPurposeId;

import standin.OcspResponder;
import standin.TimestampAuthority;
import standin.WebServer;
import testsupport.SoftHsmToken;
import testsupport.TestPki;
import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.KartOkuyucu;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;

/**
 * The XAdES tests' surroundings, made once per test JVM: a test CA as the only trusted root, its
 * OCSP responder and CRL/issuer server and a TSA on this machine (the certificates' extensions name
 * them), and a softhsm2 token with the signer's key and certificate, opened as the applet opens the
 * card (AkilliKartSeti, oturumAc).
 */
public final class XmlTestOrtami {

	static final String TOKEN = "xmlimzaci";
	static final String TC_NO = "11223344556";

	static final KeyPair CA_KEYS;
	static final X509Certificate CA;
	static final X509Certificate SIGNER;
	static final String TSA_URL;

	private static AkilliKart kart;
	private static Sertifika sertifika;

	static {
		try {
			System.setProperty("user.home", Files.createTempDirectory("egahome").toString());
			CA_KEYS = TestPki.rsaKeyPair();
			CA = TestPki.caCertificate(CA_KEYS, "CN=XML Test Kok,O=Test,C=TR");
			OcspResponder ocsp = new OcspResponder(CA, CA_KEYS.getPrivate());
			String ocspUrl = ocsp.start();
			WebServer web = new WebServer();
			web.start();
			String caUrl = web.file("/kok.crt", CA.getEncoded());
			String crlUrl = web.file("/kok.crl", TestPki.crl(CA, CA_KEYS.getPrivate(), BigInteger.ONE,
					BigInteger.valueOf(99), new Date(TestPki.now().getTime() - 3600 * 1000L), 1,
					new Date(TestPki.now().getTime() - 3600 * 1000L)).getEncoded());
			KeyPair tsaKeys = TestPki.rsaKeyPair();
			X509Certificate tsa = TestPki.endEntityCertificate(tsaKeys, "CN=XML Zaman Damgasi,C=TR", BigInteger.valueOf(20),
					CA, CA_KEYS.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_timeStamping }, crlUrl, ocspUrl, caUrl);
			KeyPair signerKeys = TestPki.rsaKeyPair();
			SIGNER = TestPki.endEntityCertificate(signerKeys, "SERIALNUMBER=" + TC_NO + ",CN=XML Imzaci,C=TR",
					BigInteger.valueOf(21), CA, CA_KEYS.getPrivate(),
					new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection }, crlUrl, ocspUrl, caUrl);
			KeyPair responderKeys = TestPki.rsaKeyPair();
			ocsp.responder(responderKeys.getPrivate(), TestPki.endEntityCertificate(responderKeys, "CN=XML OCSP,C=TR",
					BigInteger.valueOf(22), CA, CA_KEYS.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_OCSPSigning },
					crlUrl, null, caUrl));
			ocsp.good(tsa.getSerialNumber());
			ocsp.good(SIGNER.getSerialNumber());
			TSA_URL = new TimestampAuthority(tsaKeys.getPrivate(), tsa, CA).start();
			eskiTokenlariSil();
			SoftHsmToken.create(TOKEN, signerKeys.getPrivate(), SIGNER);

			File kokler = Files.createTempDirectory("kok").toFile();
			Files.write(new File(kokler, "kok.crt").toPath(), CA.getEncoded());
			KokSertifikalar.guvenliKokDiziniBelirle(kokler.getPath());
			ApiAyarlari.ETSIIbaresiKontroluYapilsin(false);
			ApiAyarlari.TKIbaresiKontroluYapilsin(false);
			ApiAyarlari.kokIptalKontroluYap(false);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private XmlTestOrtami() {
	}

	/** Tokens of this label left by an earlier run in the same build folder, with other keys. */
	private static void eskiTokenlariSil() throws Exception {
		if (!new File(System.getenv("SOFTHSM2_CONF")).exists())
			return;
		Process p = new ProcessBuilder("softhsm2-util", "--show-slots").redirectErrorStream(true).start();
		String[] satirlar = new String(p.getInputStream().readAllBytes()).split("\n");
		p.waitFor();
		String seriNo = null;
		for (int i = 0; i < satirlar.length; i++) {
			String satir = satirlar[i].trim();
			if (satir.startsWith("Serial number:"))
				seriNo = satir.substring(satir.indexOf(':') + 1).trim();
			else if (satir.startsWith("Label:") && satir.substring(6).trim().equals(TOKEN))
				new ProcessBuilder("softhsm2-util", "--delete-token", "--serial", seriNo).start().waitFor();
		}
	}

	public static ZamanDamgasiParametreleri zdp() {
		return new ZamanDamgasiParametreleri(TSA_URL, null, null, "Standart");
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
				if (TC_NO.equals(sertifikalar[s].kimlikNoAl())) {
					assertEquals(aday.bilgiAl().AciklamaAl(), 0, aday.oturumAc(sertifikalar[s], SoftHsmToken.PIN.toCharArray()));
					kart = aday;
					sertifika = sertifikalar[s];
					return kart;
				}
			}
		}
		throw new AssertionError("no card with " + TC_NO);
	}

	public static Sertifika sertifika() {
		kart();
		return sertifika;
	}
}
