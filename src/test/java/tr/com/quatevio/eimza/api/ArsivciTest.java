package tr.com.quatevio.eimza.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.KeyPurposeId;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.LocalPki;
import testsupport.TestPki;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.iptalkontrol.arsiv.ArchiveManager;

/**
 * Arsivci turns a CAdES-BES signature into the archive forms the applets ask for (pCmsArchiveType
 * est, xlong, xlongtype1, esa, in the steps NorreNixApplet.archiveCmsSignature takes) with the
 * stand-in TSA, OCSP responder and CRL server, and the stored result verifies.
 */
public class ArsivciTest {

	private static final ZamanDamgasiParametreleri[] ZDP = {
			new ZamanDamgasiParametreleri(LocalPki.TSA_URL, null, null, "Standart") };

	/**
	 * Arsivci keeps an OCSP answer produced within the grace period around the time stamp (it asks
	 * again while the answer is older); with the default 0 no answer can qualify.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		LocalPki.ayarla();
		ApiAyarlari.ocspGracePeriodBelirle(60000);
	}

	@AfterClass
	public static void tearDown() {
		ApiAyarlari.ocspGracePeriodBelirle(0);
	}

	private static Imza imza() throws Exception {
		return LocalPki.imzala("arsivlenecek belge".getBytes("UTF-8"), new Date(System.currentTimeMillis() - 5000))
				.imzalariAl()[0];
	}

	private static void dogrula(Imza imza) throws Exception {
		Dogrulayici dogrulayici = new Dogrulayici(imza);
		int sonuc = dogrulayici.dogrula();
		assertEquals(dogrulayici.bilgiAl().AciklamaAl(), 0, sonuc);
	}

	/** Stores the signature and reads it back, as the applet's result is read by the verifier. */
	private static Imza yenidenOku(Imza imza) {
		ImzaliBelge okunan = new ImzaliBelge();
		assertTrue(okunan.imzaliVeriBelirle(imza.imzaliVeriyiAl().imzaliVeriyiAl()));
		return okunan.imzalariAl()[0];
	}

	/** The applet verifies the time-stamped signature before archiving it; a revoked signer stops there. */
	@Test
	public void revokedSignerFailsBeforeArchiving() throws Exception {
		KeyPair anahtarlar = TestPki.rsaKeyPair();
		X509Certificate iptal = TestPki.endEntityCertificate(anahtarlar, "CN=Iptal Imzaci,C=TR", BigInteger.valueOf(99),
				LocalPki.CA, LocalPki.CA_KEYS.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection },
				LocalPki.CRL_URL, LocalPki.OCSP_URL, LocalPki.CA_URL);
		LocalPki.OCSP.revoke(iptal.getSerialNumber(), new Date(System.currentTimeMillis() - 3600 * 1000L), 1);
		Imza imza = LocalPki.imzala("belge".getBytes("UTF-8"), new Date(System.currentTimeMillis() - 5000), anahtarlar,
				iptal).imzalariAl()[0];
		Arsivci.cadesTFormatinaCevir(imza, ZDP);
		assertEquals(1, new Dogrulayici(imza).dogrula());
	}

	/** ES-C through imzala's path: one revocation reference list a certificate, the root's empty. */
	@Test
	public void escHerSertifikaIcinIptalReferansi() throws Exception {
		KeyPair anahtarlar = TestPki.rsaKeyPair();
		X509Certificate yalnizSil = TestPki.endEntityCertificate(anahtarlar, "CN=Sil Imzaci,C=TR", BigInteger.valueOf(98),
				LocalPki.CA, LocalPki.CA_KEYS.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection },
				LocalPki.CRL_URL, null, LocalPki.CA_URL);
		Imza imza = LocalPki.imzala("belge".getBytes("UTF-8"), new Date(System.currentTimeMillis() - 5000), anahtarlar,
				yalnizSil).imzalariAl()[0];
		Arsivci.cadesTFormatinaCevir(imza, ZDP);
		ApiAyarlari.iptalVerileriniSakla(true);
		try {
			dogrula(imza);
			imza.imzala(null, Imza.IMZA_TIPI_ESC, imza.SIGNATUREPATH_BES_X, ZDP[0]);
		} finally {
			ApiAyarlari.iptalVerileriniSakla(false);
		}
		Imza okunan = yenidenOku(imza);
		assertEquals(Imza.IMZA_TIPI_ESC, okunan.imzaFormatiniAl());
		assertTrue(okunan.sertifikaVeIptalReferansSayisiUyumluMu());
		assertEquals(2, okunan.sertifikaIptalReferansEslestirmeleriniAl().length);
	}

	@Test
	public void est() throws Exception {
		Imza imza = imza();
		Arsivci.cadesTFormatinaCevir(imza, ZDP);
		Imza okunan = yenidenOku(imza);
		assertEquals(Imza.IMZA_TIPI_EST, okunan.imzaFormatiniAl());
		dogrula(okunan);
	}

	@Test
	public void xlong() throws Exception {
		Imza imza = imza();
		Arsivci.cadesTFormatinaCevir(imza, ZDP);
		dogrula(imza);
		Arsivci.cadesXLongFormatinaCevir(imza, ZDP);
		Imza okunan = yenidenOku(imza);
		assertEquals(Imza.IMZA_TIPI_ES_X_LONG, okunan.imzaFormatiniAl());
		assertNotNull(okunan.iptalOcspDegerleriniAl());
		dogrula(okunan);
	}

	@Test
	public void xlongType1() throws Exception {
		Imza imza = imza();
		Arsivci.cadesTFormatinaCevir(imza, ZDP);
		dogrula(imza);
		Arsivci.cadesXLongType1FormatinaCevir(imza, ZDP);
		Imza okunan = yenidenOku(imza);
		assertEquals(Imza.IMZA_TIPI_ES_X_LONG_TYPE1, okunan.imzaFormatiniAl());
		dogrula(okunan);
	}

	@Test
	public void esa() throws Exception {
		Imza imza = imza();
		Arsivci.cadesTFormatinaCevir(imza, ZDP);
		dogrula(imza);
		Arsivci.cadesXLongType1FormatinaCevir(imza, ZDP);
		Arsivci.arsivZamanDamgasiEkle(imza, ZDP);
		Imza okunan = yenidenOku(imza);
		assertEquals(Imza.IMZA_TIPI_ARCHIEVE, okunan.imzaFormatiniAl());
		assertEquals(1, okunan.arsivZamanDamgalariniAl().length);
		ArchiveManager arsiv = new ArchiveManager(okunan);
		int sonuc = arsiv.dogrula();
		assertEquals(arsiv.bilgiAl().AciklamaAl(), 0, sonuc);
	}
}
