package tr.com.quatevio.eimza.iptalkontrol.sil;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.soap.CrlServiceStandIn;
import testsupport.TestPki;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.iptalkontrol.KokSertifikalar;

/**
 * The CRL check with the web-service downloader (silIndiriciler = WebServiceSilIndirici): the CRL
 * comes from the CRL service named by the crlWebService setting, not from the certificate's
 * distribution point.
 */
public class WebServiceSilIndiriciTest {

	private static CrlServiceStandIn servis;
	private static X509Certificate gecerli;
	private static X509Certificate iptal;

	@BeforeClass
	public static void setUp() throws Exception {
		KeyPair kok = TestPki.rsaKeyPair();
		X509Certificate kokSertifikasi = TestPki.caCertificate(kok, "CN=WS Sil Test Kok,O=Test,C=TR");
		// Both certificates get the e-mail protection key purpose.
		KeyPurposeId[] kullanim = { KeyPurposeId.id_kp_emailProtection };
		gecerli = TestPki.endEntityCertificate(TestPki.rsaKeyPair(), "CN=Gecerli Kisi,C=TR", BigInteger.valueOf(2),
				kokSertifikasi, kok.getPrivate(), kullanim);
		iptal = TestPki.endEntityCertificate(TestPki.rsaKeyPair(), "CN=Iptal Kisi,C=TR", BigInteger.valueOf(3),
				kokSertifikasi, kok.getPrivate(), kullanim);
		// The CRL lists serial 3 with reason keyCompromise and carries a date one hour (3600 *
		// 1000 ms) before TestPki.now(); the service's second list is empty.
		servis = new CrlServiceStandIn(Arrays.asList(TestPki.crl(kokSertifikasi, kok.getPrivate(), BigInteger.ONE,
				iptal.getSerialNumber(), new Date(TestPki.now().getTime() - 3600 * 1000L), CRLReason.keyCompromise)),
				Collections.<X509Certificate>emptyList());

		// A temporary directory holding only this root becomes the trusted-root directory.
		File kokler = Files.createTempDirectory("kok").toFile();
		Files.write(new File(kokler, "kok.crt").toPath(), kokSertifikasi.getEncoded());
		KokSertifikalar.guvenliKokDiziniBelirle(kokler.getPath());
		ApiAyarlari.ETSIIbaresiKontroluYapilsin(false);
		ApiAyarlari.TKIbaresiKontroluYapilsin(false);
		ApiAyarlari.kokIptalKontroluYap(false);
		ApiAyarlari.iptalVerileriniSakla(false);
		ApiAyarlari.nitelikliIptalKontrolSekliBelirle("SilIptalKontrolu");
		ApiAyarlari.silIndiricileriBelirle("WebServiceSilIndirici");
		ApiAyarlari.crlWebServiceUrlBelirle(servis.address());
	}

	@AfterClass
	public static void tearDown() {
		servis.stop();
		// These static settings outlive the class, so they are set back to the lists given here
		// once the service stops.
		ApiAyarlari.nitelikliIptalKontrolSekliBelirle("OcspIptalKontrolu, SilIptalKontrolu");
		ApiAyarlari.silIndiricileriBelirle("LokalSilIndirici, EshsSilIndirici, ArsivSilIndirici");
	}

	private static void kontrolEt(int beklenen, X509Certificate sertifika, long kontrolZamaniFarki) throws Exception {
		Sertifika s = new Sertifika(sertifika.getEncoded());
		// The control time is now plus the shift: +1000 ms is one second ahead, and -3600 * 1000
		// ms is one hour back.
		int sonuc = s.gecerliliginiKontrolEt(new Date(System.currentTimeMillis() + kontrolZamaniFarki), true);
		// On failure, the assertion message is the certificate's info description.
		assertEquals(s.bilgiAl().AciklamaAl(), beklenen, sonuc);
	}

	@Test
	public void servistenGelenSilIleGecerliGecerliIptalEdilenIptal() throws Exception {
		// Expected codes are 0 for the valid certificate and 1 for the revoked one.
		kontrolEt(0, gecerli, 1000);
		kontrolEt(1, iptal, 1000);
	}

	/** The service gives only CRLs issued by the control time; without one the check cannot finish. */
	@Test
	public void kontrolZamanindanOnceSilYoksaTamamlanamaz() throws Exception {
		// One hour back, the check returns 2 rather than 0 or 1.
		kontrolEt(2, gecerli, -3600 * 1000L);
	}
}
