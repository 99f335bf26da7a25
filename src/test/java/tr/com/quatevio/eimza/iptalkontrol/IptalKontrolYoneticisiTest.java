/*
 * Sets up a CA, an OCSP responder and a web server that serves a CRL. It then issues end-entity
 * certificates that differ in status and in which revocation addresses they carry: good, revoked,
 * missing from the CRL, without any addresses, and pointing at a stopped responder. Each test
 * chooses the check type and sources through static ApiAyarlari settings, then validates a
 * certificate at a time shifted from now. The tests expect 0 for valid, 1 for revoked and 2 where
 * no answer is reached. The settings are global, so each test sets the ones it depends on, and
 * tearDown restores the check-type list.
 */
package tr.com.quatevio.eimza.iptalkontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.OcspResponder;
import standin.WebServer;
import testsupport.TestPki;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;

/**
 * Revocation checks as the signature verification runs them (Sertifika.gecerliliginiKontrolEt ->
 * IptalKontrolYoneticisi), once by OCSP and once by CRL, against the local stand-in servers named
 * in the test certificates' extensions and in the settings.
 */
public class IptalKontrolYoneticisiTest {

	private static OcspResponder ocsp;
	private static WebServer web;
	private static X509Certificate good;
	private static X509Certificate revoked;
	/**
	 * Its CRL address points at a path the server never serves, and the responder is never told
	 * its serial.
	 */
	private static X509Certificate unknown;
	/**
	 * Carries no CRL, OCSP or CA address.
	 */
	private static X509Certificate adressiz;
	/**
	 * Names the address of a responder that is stopped during setup.
	 */
	private static X509Certificate cevapsiz;
	private static Sertifika kok;
	private static String ocspUrlAdresi;

	@BeforeClass
	public static void setUp() throws Exception {
		KeyPair caKeys = TestPki.rsaKeyPair();
		X509Certificate ca = TestPki.caCertificate(caKeys, "CN=Iptal Test Kok,O=Test,C=TR");
		ocsp = new OcspResponder(ca, caKeys.getPrivate());
		String ocspUrl = ocsp.start();
		web = new WebServer();
		String base = web.start();
		String crlUrl = base + "/test.crl";
		KeyPurposeId[] usages = { KeyPurposeId.id_kp_emailProtection };
		good = TestPki.endEntityCertificate(TestPki.rsaKeyPair(), "CN=Gecerli Kisi,C=TR", BigInteger.valueOf(2), ca,
				caKeys.getPrivate(), usages, crlUrl, ocspUrl, null);
		revoked = TestPki.endEntityCertificate(TestPki.rsaKeyPair(), "CN=Iptal Kisi,C=TR", BigInteger.valueOf(3), ca,
				caKeys.getPrivate(), usages, crlUrl, ocspUrl, null);
		unknown = TestPki.endEntityCertificate(TestPki.rsaKeyPair(), "CN=Bilinmeyen Kisi,C=TR", BigInteger.valueOf(4),
				ca, caKeys.getPrivate(), usages, base + "/yok.crl", ocspUrl, null);
		adressiz = TestPki.endEntityCertificate(TestPki.rsaKeyPair(), "CN=Adressiz Kisi,C=TR", BigInteger.valueOf(5), ca,
				caKeys.getPrivate(), usages, null, null, null);
		// This responder is started only to obtain an address, then stopped at once, so nothing
		// answers at that address.
		OcspResponder durmus = new OcspResponder(ca, caKeys.getPrivate());
		cevapsiz = TestPki.endEntityCertificate(TestPki.rsaKeyPair(), "CN=Cevapsiz Kisi,C=TR", BigInteger.valueOf(6), ca,
				caKeys.getPrivate(), usages, null, durmus.start(), null);
		durmus.stop();
		// Revoked one hour before now, so any control time after that sees the certificate as
		// revoked.
		Date revocation = new Date(TestPki.now().getTime() - 3600 * 1000L);
		ocsp.good(good.getSerialNumber());
		ocsp.good(adressiz.getSerialNumber());
		ocsp.revoke(revoked.getSerialNumber(), revocation, CRLReason.keyCompromise);
		// The CA signs a CRL that lists only the revoked serial, with keyCompromise as the reason.
		byte[] crl = TestPki.crl(ca, caKeys.getPrivate(), BigInteger.ONE, revoked.getSerialNumber(), revocation,
				CRLReason.keyCompromise).getEncoded();
		web.file("/test.crl", crl);
		// The same CRL is also handed to web.crl; the CRL server and proxy URLs set next point
		// under the same base address.
		web.crl(crl);
		ApiAyarlari.setSilServerUrl(base + "/sil");
		ApiAyarlari.setSilProxyServerUrl(base + "/silproxy");
		kok = new Sertifika(ca.getEncoded());
		// Kept for ocspAddressFromSettings, which registers it as the OCSP address for kok.
		ocspUrlAdresi = ocspUrl;

		// The trusted-root directory holds just this CA certificate.
		File roots = Files.createTempDirectory("kok").toFile();
		Files.write(new File(roots, "kok.crt").toPath(), ca.getEncoded());
		KokSertifikalar.guvenliKokDiziniBelirle(roots.getPath());
		// The qualified-mark and root revocation checks are turned off, so only the end-entity
		// revocation result decides the outcome.
		ApiAyarlari.ETSIIbaresiKontroluYapilsin(false);
		ApiAyarlari.TKIbaresiKontroluYapilsin(false);
		ApiAyarlari.kokIptalKontroluYap(false);
		ApiAyarlari.iptalVerileriniSakla(false);
	}

	@AfterClass
	public static void tearDown() {
		ocsp.stop();
		web.stop();
		// Restores both check kinds, which the tests change through the same global setting.
		ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu, SilIptalKontrolu");
	}

	/** An OCSP answer must be produced after the control time, a CRL published before it. */
	private static void kontrolEt(int beklenen, X509Certificate sertifika, long kontrolZamaniFarki) throws Exception {
		Sertifika s = new Sertifika(sertifika.getEncoded());
		// For example, -60000 puts the control time one minute back, so an OCSP answer made now
		// falls after it; +1000 puts it one second ahead, after the CRL created at setup.
		int sonuc = s.gecerliliginiKontrolEt(new Date(System.currentTimeMillis() + kontrolZamaniFarki), true);
		// The verifier's explanation is used as the assertion message.
		assertEquals(s.bilgiAl().AciklamaAl(), beklenen, sonuc);
	}

	@Test
	public void ocspFindsGoodValidAndRevokedRevoked() throws Exception {
		ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu");
		ApiAyarlari.ocspCevapKaynaklariBelirle("EshsOcspCevapKaynagi");
		kontrolEt(0, good, -60000);
		kontrolEt(1, revoked, -60000);
		kontrolEt(2, unknown, -60000);
	}

	/** Without an OCSP address in the certificate the one set for its root (OcspUrl... setting) is asked. */
	@Test
	public void ocspAddressFromSettings() throws Exception {
		ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu");
		ApiAyarlari.ocspCevapKaynaklariBelirle("EshsOcspCevapKaynagi");
		// Without an address there is no OCSP answer, so the result is 2; once kok has an address
		// the same certificate gives 0.
		kontrolEt(2, adressiz, -60000);
		ApiAyarlari.ocspAdresiBelirle(kok, ocspUrlAdresi);
		try {
			kontrolEt(0, adressiz, -60000);
		} finally {
			// Removed in finally, so other tests never see the address.
			ApiAyarlari.ocspAdresiniSil(kok);
		}
	}

	/** A check named in the settings that doesn't exist is not skipped: the chain is not complete. */
	@Test
	public void unknownCheckInSettingsLeavesTheCheckIncomplete() throws Exception {
		ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu, OcspIptalKontroluYok");
		ApiAyarlari.ocspCevapKaynaklariBelirle("EshsOcspCevapKaynagi");
		// The unknown name makes even the good certificate give 2.
		kontrolEt(2, good, -60000);
	}

	@Test
	public void stoppedOcspResponderLeavesTheCheckIncomplete() throws Exception {
		ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu");
		ApiAyarlari.ocspCevapKaynaklariBelirle("EshsOcspCevapKaynagi");
		Sertifika s = new Sertifika(cevapsiz.getEncoded());
		assertEquals(2, s.gecerliliginiKontrolEt(new Date(System.currentTimeMillis() - 60000), true));
		// The explanation must name the incomplete OCSP check.
		assertTrue(s.bilgiAl().AciklamaAl(), s.bilgiAl().AciklamaAl().contains("ocsp kontrolü tamamlanamadı"));
	}

	/** The CRL from the distribution point, the CRL server (by key id and EGA form) and the CRL proxy. */
	@Test
	public void crlFindsGoodValidAndRevokedRevoked() throws Exception {
		ApiAyarlari.nitelikliIptalKontrolSekliBelirle("SilIptalKontrolu");
		String[] indiriciler = { "EshsSilIndirici", "ServerSilIndirici", "EGASilIndirici", "ProxySilIndirici" };
		// Each downloader is set alone, and every one of them must report good as 0 and revoked as
		// 1.
		for (int i = 0; i < indiriciler.length; i++) {
			ApiAyarlari.silIndiricileriBelirle(indiriciler[i]);
			kontrolEt(0, good, 1000);
			kontrolEt(1, revoked, 1000);
		}
	}

	@Test
	public void missingCrlLeavesTheCheckIncomplete() throws Exception {
		ApiAyarlari.nitelikliIptalKontrolSekliBelirle("SilIptalKontrolu");
		ApiAyarlari.silIndiricileriBelirle("EshsSilIndirici, ProxySilIndirici");
		// Neither downloader yields a CRL for this certificate, so the result is 2.
		kontrolEt(2, unknown, 1000);
	}
}
