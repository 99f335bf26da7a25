package tr.com.quatevio.eimza.zamandamgasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.Test;

import standin.TimestampAuthority;
import testsupport.LocalPki;
import testsupport.TestPki;
import tr.com.quatevio.eimza.api.Dogrulayici;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.ImzaliVeri;
import tr.com.quatevio.eimza.api.ZamanDamgasi;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.exceptions.ZamanDamgasiHatasi;

/**
 * A CAdES signature gets its signature time stamp from the stand-in TSA (RFC 3161 over HTTP) and
 * the verification reads its time back.
 */
public class ImzaZamanDamgasiTest {

	private static Imza damgaliImza(ZamanDamgasiParametreleri zdp) throws Exception {
		ImzaliVeri imzali = LocalPki.imzala("zaman damgali belge".getBytes("UTF-8"), new Date(System.currentTimeMillis() - 5000));
		assertEquals(0, imzali.imzalariAl()[0].imzaZamanDamgasiEkle(zdp));
		ImzaliBelge okunan = new ImzaliBelge();
		assertTrue(okunan.imzaliVeriBelirle(imzali.imzaliVeriyiAl()));
		return okunan.imzalariAl()[0];
	}

	@Test
	public void signatureTimeStampIsAddedAndVerified() throws Exception {
		long once = System.currentTimeMillis() / 1000 * 1000;
		Imza imza = damgaliImza(new ZamanDamgasiParametreleri(LocalPki.TSA_URL, null, null, "Standart"));
		ZamanDamgasi damga = imza.imzaZamanDamgasiAl();
		assertNotNull(damga);
		long zaman = damga.zamaniAl().getTimeInMillis();
		assertTrue(zaman >= once && zaman <= System.currentTimeMillis());
		int sonuc = damga.gecerliliginiKontrolEt();
		assertEquals(damga.bilgiAl().AciklamaAl(), 0, sonuc);
		assertEquals(Imza.IMZA_TIPI_EST, imza.imzaFormatiniAl());
		Dogrulayici dogrulayici = new Dogrulayici(imza);
		sonuc = dogrulayici.dogrula();
		assertEquals(dogrulayici.bilgiAl().AciklamaAl(), 0, sonuc);
	}

	@Test
	public void timeStampOverOtherDataIsRejected() throws Exception {
		Imza imza = damgaliImza(new ZamanDamgasiParametreleri(LocalPki.TSA_URL, null, null, "Standart"));
		ZamanDamgasi baskasi = new ImzaZamanDamgasi(TimeStamperFactory.getTimeStamper("Standart")
				.getTimeStamp(LocalPki.TSA_URL, null, null, "baska veri".getBytes("UTF-8")), imza);
		assertEquals(1, baskasi.gecerliliginiKontrolEt());
	}

	@Test
	public void kamuSmStamperSendsIdentityTheTsaAccepts() throws Exception {
		KeyPair keys = TestPki.rsaKeyPair();
		X509Certificate cert = TestPki.endEntityCertificate(keys, "CN=Kamu SM Test ZD,C=TR", BigInteger.valueOf(12),
				LocalPki.CA, LocalPki.CA_KEYS.getPrivate(), new KeyPurposeId[] { KeyPurposeId.id_kp_timeStamping });
		TimestampAuthority tsa = new TimestampAuthority(keys.getPrivate(), cert, LocalPki.CA);
		tsa.requireIdentity(1234, "gizli");
		String url = tsa.start();
		try {
			TimeStamper stamper = TimeStamperFactory.getTimeStamper(TimeStamperFactory.TUBITAK_V2);
			assertNotNull(stamper.getTimeStamp(url, "1234", "gizli", "veri".getBytes("UTF-8")));
			try {
				stamper.getTimeStamp(url, "1234", "yanlis", "veri".getBytes("UTF-8"));
				throw new AssertionError("wrong password accepted");
			} catch (ZamanDamgasiHatasi expected) {
			}
		} finally {
			tsa.stop();
		}
	}

	@Test
	public void unreachableTsaFailsTheStamp() throws Exception {
		ImzaliVeri imzali = LocalPki.imzala("belge".getBytes("UTF-8"), new Date());
		assertEquals(1, imzali.imzalariAl()[0].imzaZamanDamgasiEkle(
				new ZamanDamgasiParametreleri("http://127.0.0.1:1/tsa", null, null, "Standart")));
		assertEquals(null, imzali.imzalariAl()[0].imzaZamanDamgasiAl());
	}
}
