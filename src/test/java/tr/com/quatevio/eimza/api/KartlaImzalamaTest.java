package tr.com.quatevio.eimza.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import testsupport.SoftHsmToken;
import testsupport.TestPki;
import testsupport.TestTokens;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;

/**
 * The applets' card flow (NorreNixApplet.OturumAc / tokenSign): AkilliKartSeti, readers, certificates,
 * oturumAc, ImzaliBelge.imzala and Imza.imzala, then verification of what was signed.
 */
public class KartlaImzalamaTest {

	/**
	 * The tamper test finds this content verbatim inside the encoded signature, so it must stay
	 * embedded and be at least 4 bytes long.
	 */
	private static final byte[] ICERIK = "Imzalanacak belge icerigi 0123456789".getBytes();

	private static HttpServer silSunucusu;

	/**
	 * The tokens; the test CA as a trusted root beside those already set, and its CRL at the
	 * certificates' distribution point (TestPki.CRL_URL), published a second before the signing
	 * (the OCSP address answers 404, so the check falls back to the CRL). The test certificates
	 * carry no qualified-certificate statements, so the ETSI/TK checks are off.
	 */
	@BeforeClass
	public static void tokenlar() throws Exception {
		// Points user.home at a fresh directory before the tokens are made, so every run starts
		// from an empty home.
		System.setProperty("user.home", Files.createTempDirectory("egahome").toString());
		TestTokens.create();
		File kokler = Files.createTempDirectory("kok").toFile();
		// The test CA is added as test.crt beside any roots already loaded. Those roots are
		// written under their index, so the names never clash.
		Files.write(new File(kokler, "test.crt").toPath(), TestTokens.ca.getEncoded());
		// The null check lets this run when no roots were loaded yet.
		for (int i = 0; KokSertifikalar.sertifikalar != null && i < KokSertifikalar.sertifikalar.length; i++)
			Files.write(new File(kokler, i + ".crt").toPath(),
					KokSertifikalar.sertifikalar[i].signerCertificate.getEncoded());
		KokSertifikalar.guvenliKokDiziniBelirle(kokler.getPath());
		ApiAyarlari.ETSIIbaresiKontroluYapilsin(false);
		ApiAyarlari.TKIbaresiKontroluYapilsin(false);
		ApiAyarlari.kokIptalKontroluYap(false);
		// CRL number 1 revokes only serial 99, published at TestPki.now(). The signing tests
		// expect 0, so no token certificate may carry serial 99.
		final byte[] sil = TestPki.crl(TestTokens.ca, TestTokens.caKeys.getPrivate(), BigInteger.ONE,
				BigInteger.valueOf(99), TestPki.now(), 1).getEncoded();
		URL silUrl = new URL(TestPki.CRL_URL);
		// Listens on localhost at the port of TestPki.CRL_URL, so the distribution point in the
		// certificates reaches this server.
		silSunucusu = HttpServer.create(new InetSocketAddress("localhost", silUrl.getPort()), 0);
		silSunucusu.createContext(silUrl.getPath(), new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Every request under the CRL path gets the same bytes, with the length sent
				// before the body.
				exchange.sendResponseHeaders(200, sil.length);
				exchange.getResponseBody().write(sil);
				exchange.close();
			}
		});
		silSunucusu.start();
		// Lets a second pass, so the CRL's publication time lies before any signing time set by
		// the tests.
		Thread.sleep(1000);
	}

	@AfterClass
	public static void sunucuyuKapat() {
		// Null when setup failed before the server was made.
		if (silSunucusu != null)
			silSunucusu.stop(0);
	}

	/**
	 * The verifier's description is the assertion message, so a failure shows why the result
	 * differed.
	 */
	private static void dogrula(int beklenen, Imza imza) throws Exception {
		Dogrulayici dogrulayici = new Dogrulayici(imza);
		int sonuc = dogrulayici.dogrula();
		assertEquals(dogrulayici.bilgiAl().AciklamaAl(), beklenen, sonuc);
	}

	/** As OturumAc: scan the readers, take the card whose certificate has the TC number, log in. */
	static AkilliKart oturumAc(String tcNo, String pin, int[] sonuc) {
		AkilliKartSeti kartSeti = new AkilliKartSeti();
		// Only the SoftHSM library is scanned, so only the test tokens appear as readers.
		kartSeti.kartKutuphaneleriniBelirle(new String[] { SoftHsmToken.LIBRARY_NAME });
		KartOkuyucu[] okuyucular = kartSeti.kartOkuyuculariAl();
		assertNotNull(okuyucular);
		for (int i = 0; i < okuyucular.length; i++) {
			AkilliKart kart = okuyucular[i].akilliKartiAl();
			Sertifika[] sertifikalar = kart.sertifikalariAl();
			// sertifikalariAl may give null, as this guard allows.
			for (int s = 0; sertifikalar != null && s < sertifikalar.length; s++) {
				if (tcNo.equals(sertifikalar[s].kimlikNoAl())) {
					sonuc[0] = kart.oturumAc(sertifikalar[s], pin.toCharArray());
					return kart;
				}
			}
		}
		throw new AssertionError("no card with " + tcNo);
	}

	/**
	 * Logs in with the right PIN and requires result 0.
	 */
	static AkilliKart oturumAc(String tcNo) {
		int[] sonuc = new int[1];
		AkilliKart kart = oturumAc(tcNo, SoftHsmToken.PIN, sonuc);
		assertEquals(kart.bilgiAl().AciklamaAl(), 0, sonuc[0]);
		return kart;
	}

	/**
	 * The content goes through a temporary file because belgeIcerigiBelirle takes a stream. The
	 * signing time is set before imzala.
	 */
	private static byte[] imzala(byte[] icerik) throws Exception {
		File dosya = File.createTempFile("belge", ".txt");
		Files.write(dosya.toPath(), icerik);
		ImzaliBelge belge = new ImzaliBelge();
		belge.belgeIcerigiBelirle(new FileInputStream(dosya));
		belge.imzaZamaniBelirle(new Date());
		assertEquals(0, belge.imzala(oturumAc(TestTokens.TC_NO_1)));
		dosya.delete();
		return belge.imzaliVeriyiAl();
	}

	private static ImzaliBelge oku(byte[] imzali) {
		ImzaliBelge belge = new ImzaliBelge();
		assertTrue(belge.imzaliVeriBelirle(imzali));
		return belge;
	}

	@Test
	public void kartlaImzalananBelgeDogrulanirIcerikDegisinceReddedilir() throws Exception {
		byte[] imzali = imzala(ICERIK);
		ImzaliBelge belge = oku(imzali);
		assertArrayEquals(ICERIK, belge.belgeIcerigiAl());
		Imza[] imzalar = belge.imzalariAl();
		assertEquals(1, imzalar.length);
		assertEquals(TestTokens.TC_NO_1, imzalar[0].imzaciSertifikasiAl().kimlikNoAl());
		assertEquals(imzalar[0].bilgiAl().AciklamaAl(), 0, imzalar[0].kriptolojikDogrulamaYap());
		dogrula(0, imzalar[0]);

		// Flips the low bit of the 4th content byte inside the encoding, e.g. 'a' (0x61) becomes
		// 0x60. The structure still parses, so only the cryptographic check fails, with 1.
		int yer = indexOf(imzali, ICERIK) + 3;
		imzali[yer] ^= 1;
		Imza bozuk = oku(imzali).imzalariAl()[0];
		assertEquals(1, bozuk.kriptolojikDogrulamaYap());
		dogrula(1, bozuk);
	}

	@Test
	public void ikinciImzaciParalelVeSeriImzaEkler() throws Exception {
		ImzaliBelge belge = oku(imzala(ICERIK));
		// A second parallel signature on the document, with its own signing time.
		belge.imzaZamaniBelirle(new Date());
		assertEquals(0, belge.imzala(oturumAc(TestTokens.TC_NO_2)));
		// Index 0 is still the first signer's. The assertions on imza1 below require the serial
		// signature to hang under it.
		Imza ilk = belge.imzalariAl()[0];
		ilk.imzaZamaniBelirle(new Date());
		assertEquals(0, ilk.imzala(oturumAc(TestTokens.TC_NO_2)));

		ImzaliBelge okunan = oku(belge.imzaliVeriyiAl());
		Imza[] paralel = okunan.imzalariAl();
		assertEquals(2, paralel.length);
		Imza imza1 = imzaci(paralel, TestTokens.TC_NO_1);
		Imza imza2 = imzaci(paralel, TestTokens.TC_NO_2);
		Imza[] seri = imza1.imzalariAl();
		assertEquals(1, seri.length);
		assertEquals(TestTokens.TC_NO_2, seri[0].imzaciSertifikasiAl().kimlikNoAl());
		// A signature without serial signatures gives null, not an empty array.
		assertEquals(null, imza2.imzalariAl());
		for (Imza imza : new Imza[] { imza1, imza2, seri[0] }) {
			assertEquals(imza.bilgiAl().AciklamaAl(), 0, imza.kriptolojikDogrulamaYap());
			dogrula(0, imza);
		}
	}

	/**
	 * A signature made by another tool names its signer by subject key identifier and carries a
	 * version 1 certificate (one without extensions) before the signer's.
	 */
	@Test
	public void anahtarKimligiIleAdlandirilanImzaciBulunur() throws Exception {
		KeyPair anahtarlar = TestPki.rsaKeyPair();
		X509Certificate imzaci = TestPki.endEntityCertificate(anahtarlar, "CN=Baska Imzaci,C=TR", BigInteger.valueOf(7),
				TestTokens.ca, TestTokens.caKeys.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection });
		KeyPair kokAnahtarlari = TestPki.rsaKeyPair();
		X509V1CertificateGenerator v1 = new X509V1CertificateGenerator();
		v1.setSerialNumber(BigInteger.ONE);
		v1.setIssuerDN(new X500Principal("CN=Eski Kok,C=TR"));
		v1.setSubjectDN(new X500Principal("CN=Eski Kok,C=TR"));
		// A validity of one hour on either side of now.
		v1.setNotBefore(new Date(System.currentTimeMillis() - 3600 * 1000L));
		v1.setNotAfter(new Date(System.currentTimeMillis() + 3600 * 1000L));
		v1.setPublicKey(kokAnahtarlari.getPublic());
		v1.setSignatureAlgorithm("SHA256withRSA");
		X509Certificate eskiKok = v1.generate(kokAnahtarlari.getPrivate());
		CMSSignedDataGenerator uretici = new CMSSignedDataGenerator();
		// The signer is named by subject key identifier, not by issuer and serial number.
		uretici.addSigner(anahtarlar.getPrivate(), new SubjectKeyIdentifierStructure(anahtarlar.getPublic()).getKeyIdentifier(),
				CMSSignedDataGenerator.DIGEST_SHA256);
		// The version 1 certificate comes first, so the signer lookup must pass over a certificate
		// with no extensions.
		uretici.addCertificates(new JcaCertStore(Arrays.asList(eskiKok, imzaci)));
		byte[] imzali = uretici.generate(new CMSProcessableByteArray(ICERIK), true, new BouncyCastleProvider()).getEncoded();
		Imza imza = oku(imzali).imzalariAl()[0];
		assertArrayEquals(imzaci.getEncoded(), imza.imzaciSertifikasiAl().signerCertificate.getEncoded());
		assertEquals(imza.bilgiAl().AciklamaAl(), 0, imza.kriptolojikDogrulamaYap());
	}

	@Test
	public void yanlisPinKartinPinHatasiniVerir() {
		int[] sonuc = new int[1];
		AkilliKart kart = oturumAc(TestTokens.TC_NO_1, "9999", sonuc);
		assertEquals(1005, sonuc[0]);
		assertTrue(kart.bilgiAl().AciklamaAl(), kart.bilgiAl().AciklamaAl().contains("Şifre"));
		// A wrong PIN leaves no signature key set. A new login with the right PIN must then still
		// get one.
		assertEquals(null, kart.signatureKey);
		assertNotNull(oturumAc(TestTokens.TC_NO_1).signatureKey);
	}

	@Test
	public void baskaKartinSertifikasiylaOturumAcilmaz() {
		AkilliKart kart = oturumAc(TestTokens.TC_NO_1);
		Sertifika baskasi = new Sertifika(oturumAc(TestTokens.TC_NO_2).signerCertificate);
		// A certificate from another card is refused with 0x7D9 (2009), and the key stays unset.
		assertEquals(0x7D9, kart.oturumAc(baskasi, SoftHsmToken.PIN.toCharArray()));
		assertEquals(null, kart.signatureKey);
	}

	@Test
	public void yalnizImzalamaSertifikalariListelenir() {
		AkilliKartSeti kartSeti = new AkilliKartSeti();
		kartSeti.kartKutuphaneleriniBelirle(new String[] { SoftHsmToken.LIBRARY_NAME });
		KartOkuyucu[] okuyucular = kartSeti.kartOkuyuculariAl();
		java.util.List<String> listelenen = new java.util.ArrayList<String>();
		int uygunSertifikasiz = 0;
		for (int i = 0; i < okuyucular.length; i++) {
			AkilliKart kart = okuyucular[i].akilliKartiAl();
			Sertifika[] sertifikalar = kart.sertifikalariAl();
			for (int s = 0; sertifikalar != null && s < sertifikalar.length; s++)
				listelenen.add(sertifikalar[s].kimlikNoAl());
			// Counts the cards that report no certificate fit for signing. Exactly one is
			// expected.
			if (kart.bilgiAl().AciklamaAl().contains("İmzalama İşlemi İçin Uygun Sertifika Bulunamadı"))
				uygunSertifikasiz++;
		}
		assertTrue(listelenen.toString(), listelenen.contains(TestTokens.TC_NO_1));
		assertTrue(listelenen.toString(), listelenen.contains(TestTokens.TC_NO_2));
		assertFalse(listelenen.toString(), listelenen.contains(TestTokens.TC_NO_3));
		assertEquals(1, uygunSertifikasiz);
	}

	private static Imza imzaci(Imza[] imzalar, String tcNo) {
		for (Imza imza : imzalar)
			if (tcNo.equals(imza.imzaciSertifikasiAl().kimlikNoAl()))
				return imza;
		throw new AssertionError("no signature of " + tcNo);
	}

	private static int indexOf(byte[] veri, byte[] aranan) {
		// The last start tried is veri.length - aranan.length; e.g. for 10 and 4 bytes, start 6.
		// The first match is returned.
		outer: for (int i = 0; i <= veri.length - aranan.length; i++) {
			for (int j = 0; j < aranan.length; j++)
				if (veri[i + j] != aranan[j])
					continue outer;
			return i;
		}
		throw new AssertionError("content not found");
	}
}
