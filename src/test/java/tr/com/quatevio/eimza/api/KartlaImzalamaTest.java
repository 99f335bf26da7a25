package tr.com.quatevio.eimza.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.SoftHsmToken;
import testsupport.TestTokens;

/**
 * The applets' card flow (NorreNixApplet.OturumAc / tokenSign): AkilliKartSeti, readers, certificates,
 * oturumAc, ImzaliBelge.imzala and Imza.imzala, then verification of what was signed.
 */
public class KartlaImzalamaTest {

	private static final byte[] ICERIK = "Imzalanacak belge icerigi 0123456789".getBytes();

	@BeforeClass
	public static void tokenlar() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("egahome").toString());
		TestTokens.create();
	}

	/** As OturumAc: scan the readers, take the card whose certificate has the TC number, log in. */
	static AkilliKart oturumAc(String tcNo, String pin, int[] sonuc) {
		AkilliKartSeti kartSeti = new AkilliKartSeti();
		kartSeti.kartKutuphaneleriniBelirle(new String[] { SoftHsmToken.LIBRARY_NAME });
		KartOkuyucu[] okuyucular = kartSeti.kartOkuyuculariAl();
		assertNotNull(okuyucular);
		for (int i = 0; i < okuyucular.length; i++) {
			AkilliKart kart = okuyucular[i].akilliKartiAl();
			Sertifika[] sertifikalar = kart.sertifikalariAl();
			for (int s = 0; sertifikalar != null && s < sertifikalar.length; s++) {
				if (tcNo.equals(sertifikalar[s].kimlikNoAl())) {
					sonuc[0] = kart.oturumAc(sertifikalar[s], pin.toCharArray());
					return kart;
				}
			}
		}
		throw new AssertionError("no card with " + tcNo);
	}

	static AkilliKart oturumAc(String tcNo) {
		int[] sonuc = new int[1];
		AkilliKart kart = oturumAc(tcNo, SoftHsmToken.PIN, sonuc);
		assertEquals(kart.bilgiAl().AciklamaAl(), 0, sonuc[0]);
		return kart;
	}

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
		assertTrue(java.util.Arrays.equals(ICERIK, belge.belgeIcerigiAl()));
		Imza[] imzalar = belge.imzalariAl();
		assertEquals(1, imzalar.length);
		assertEquals(TestTokens.TC_NO_1, imzalar[0].imzaciSertifikasiAl().kimlikNoAl());
		assertEquals(imzalar[0].bilgiAl().AciklamaAl(), 0, imzalar[0].kriptolojikDogrulamaYap());

		int yer = indexOf(imzali, ICERIK) + 3;
		imzali[yer] ^= 1;
		Imza bozuk = oku(imzali).imzalariAl()[0];
		assertEquals(1, bozuk.kriptolojikDogrulamaYap());
	}

	@Test
	public void ikinciImzaciParalelVeSeriImzaEkler() throws Exception {
		ImzaliBelge belge = oku(imzala(ICERIK));
		belge.imzaZamaniBelirle(new Date());
		assertEquals(0, belge.imzala(oturumAc(TestTokens.TC_NO_2)));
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
		assertEquals(null, imza2.imzalariAl());
		for (Imza imza : new Imza[] { imza1, imza2, seri[0] })
			assertEquals(imza.bilgiAl().AciklamaAl(), 0, imza.kriptolojikDogrulamaYap());
	}

	@Test
	public void yanlisPinKartinPinHatasiniVerir() {
		int[] sonuc = new int[1];
		AkilliKart kart = oturumAc(TestTokens.TC_NO_1, "9999", sonuc);
		assertEquals(1005, sonuc[0]);
		assertTrue(kart.bilgiAl().AciklamaAl(), kart.bilgiAl().AciklamaAl().contains("Şifre"));
		assertEquals(null, kart.signatureKey);
		assertNotNull(oturumAc(TestTokens.TC_NO_1).signatureKey);
	}

	private static Imza imzaci(Imza[] imzalar, String tcNo) {
		for (Imza imza : imzalar)
			if (tcNo.equals(imza.imzaciSertifikasiAl().kimlikNoAl()))
				return imza;
		throw new AssertionError("no signature of " + tcNo);
	}

	private static int indexOf(byte[] veri, byte[] aranan) {
		outer: for (int i = 0; i <= veri.length - aranan.length; i++) {
			for (int j = 0; j < aranan.length; j++)
				if (veri[i + j] != aranan[j])
					continue outer;
			return i;
		}
		throw new AssertionError("content not found");
	}
}
