/*
 * Exercises PDF signing and reading with ImzaliPdfPades from start to finish. kartHazirla builds a
 * root and signer certificate pair, loads the signer key into a SoftHSM token and stores the card
 * holding that certificate in the shared static fields. Each test calls imzala, which writes a
 * fresh one-page PDF, opens a card session and signs it with the given parameters. The result is
 * then read back through both ImzaliPdfPades and iText's AcroFields to check validity, page
 * placement, tampering and time stamps. kartHazirla must run before any imzala call, which JUnit's
 * BeforeClass ensures.
 */
package tr.com.quatevio.eimza.api.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import testsupport.LocalPki;
import testsupport.SoftHsmToken;
import testsupport.TestPki;
import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.KartOkuyucu;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;

public class ImzaliPdfPadesTest {

	/**
	 * Signer certificate issued by the test root; the card lookup and the tests compare against
	 * it.
	 */
	private static X509Certificate imzaciSertifikasi;
	/**
	 * Set only when a reader's card has imzaciSertifikasi as its first certificate; otherwise both
	 * fields stay null.
	 */
	private static AkilliKart kart;
	private static Sertifika kartSertifikasi;

	@BeforeClass
	public static void kartHazirla() throws Exception {
		LocalPki.ayarla();
		KeyPair kok = TestPki.rsaKeyPair();
		KeyPair imzaci = TestPki.rsaKeyPair();
		X509Certificate kokSertifikasi = TestPki.caCertificate(kok, "CN=Test Kok,O=Test,C=TR");
		// Serial 2, signed by the root key, with no key purposes given.
		imzaciSertifikasi = TestPki.endEntityCertificate(imzaci, "CN=Test Imzaci,SERIALNUMBER=12345678901,C=TR",
				BigInteger.valueOf(2), kokSertifikasi, kok.getPrivate(), new KeyPurposeId[0]);
		SoftHsmToken.create("pdf", imzaci.getPrivate(), imzaciSertifikasi);

		AkilliKartSeti kartSeti = new AkilliKartSeti();
		kartSeti.kartKutuphanesiniBelirle(SoftHsmToken.LIBRARY_NAME);
		// Every reader is scanned and only the first certificate of each card is compared, so if
		// several cards match, the last one wins.
		for (KartOkuyucu okuyucu : kartSeti.kartOkuyuculariAl()) {
			AkilliKart k = okuyucu.akilliKartiAl();
			Sertifika[] s = k.sertifikalariAl();
			if (s != null && s.length > 0 && imzaciSertifikasi.equals(s[0].signerCertificate)) {
				kart = k;
				kartSertifikasi = s[0];
			}
		}
	}

	@Test
	public void kartlaImzalananPdfDogrulanir() throws Exception {
		byte[] imzali = imzala(parametreler());

		ImzaliPdfPades okunan = new ImzaliPdfPades();
		okunan.belgeBelirle(new ByteArrayInputStream(imzali));
		assertTrue(okunan.isImzali());
		List<ImzaliPdfSignerInfo> imzalar = okunan.imzalariAl();
		assertEquals(1, imzalar.size());
		// One ordinary signature with validity code 0, which the tampering test contrasts with 1.
		assertEquals(ImzaliPdfSignerInfo.IMZA_TIP_IMZA, imzalar.get(0).getImzaTipi());
		assertEquals(0, imzalar.get(0).getImzaGecerlilik());
		assertEquals(imzaciSertifikasi, imzalar.get(0).getImza().imzaciSertifikasiAl().signerCertificate);

		// Cross-checks with iText itself: the signature verifies, and its byte range spans the
		// whole file, so nothing was appended after signing.
		AcroFields alanlar = new PdfReader(imzali).getAcroFields();
		String ad = (String) alanlar.getSignatureNames().get(0);
		assertTrue(alanlar.verifySignature(ad).verify());
		assertTrue(alanlar.signatureCoversWholeDocument(ad));
	}

	@Test
	public void sayfaVerilmezseImzaIlkSayfayaKonur() throws Exception {
		// Unlike parametreler(), no page and no layer-2 text are set, so the default placement is
		// what gets tested.
		PdfImzalamaParametreleri parametreler = new PdfImzalamaParametreleri();
		parametreler.setImzaZamani(Calendar.getInstance());
		parametreler.setImzaAlani(50, 50, 250, 120);
		byte[] imzali = imzala(parametreler);

		AcroFields alanlar = new PdfReader(imzali).getAcroFields();
		String ad = (String) alanlar.getSignatureNames().get(0);
		// The first entry of iText's field position array is the page number, so 1 means the first
		// page.
		assertEquals(1, (int) alanlar.getFieldPositions(ad)[0]);
		assertTrue(alanlar.verifySignature(ad).verify());
	}

	@Test
	public void imzadanSonraDegisenPdfGecersizCikar() throws Exception {
		byte[] imzali = imzala(parametreler());
		// ISO-8859-1 maps each byte to exactly one char, so the index found in the string equals
		// the byte index in the array.
		String metin = new String(imzali, StandardCharsets.ISO_8859_1);
		// Overwriting one byte inside the signed content must make both readers reject the
		// signature.
		imzali[metin.indexOf("1T3XT")] = 'X';

		ImzaliPdfPades okunan = new ImzaliPdfPades();
		okunan.belgeBelirle(new ByteArrayInputStream(imzali));
		assertEquals(1, okunan.imzalariAl().get(0).getImzaGecerlilik());
		AcroFields alanlar = new PdfReader(imzali).getAcroFields();
		assertFalse(alanlar.verifySignature((String) alanlar.getSignatureNames().get(0)).verify());
	}

	@Test
	public void zamanDamgaliImzaDamgaTarihiyleListelenir() throws Exception {
		// Rounded down to a whole second, so 12345 ms becomes 12000; a stamp time kept at second
		// precision and taken within this same second is then not earlier than the lower bound.
		long once = System.currentTimeMillis() / 1000 * 1000;
		PdfImzalamaParametreleri parametreler = parametreler();
		parametreler.setZamanDamgala(true);
		// The local TSA is given empty user and password strings, with the Standart stamper.
		parametreler.setZamanDamgasiParametreleri(new ZamanDamgasiParametreleri(LocalPki.TSA_URL, "", "", "Standart"));
		byte[] imzali = imzala(parametreler);

		ImzaliPdfPades okunan = new ImzaliPdfPades();
		okunan.belgeBelirle(new ByteArrayInputStream(imzali));
		List<ImzaliPdfSignerInfo> imzalar = okunan.imzalariAl();
		assertEquals(1, imzalar.size());
		assertEquals(0, imzalar.get(0).getImzaGecerlilik());
		assertNotNull(imzalar.get(0).getZdTarih());
		long zaman = imzalar.get(0).getZdTarih().getTime();
		// The stamp time must fall between the start of the test and now.
		assertTrue(zaman >= once && zaman <= System.currentTimeMillis());
	}

	private static PdfImzalamaParametreleri parametreler() {
		PdfImzalamaParametreleri parametreler = new PdfImzalamaParametreleri();
		parametreler.setImzaZamani(Calendar.getInstance());
		parametreler.setImzaSayfasi(1);
		parametreler.setImzaAlani(50, 50, 250, 120);
		parametreler.setLayer2Text("İmzalayan: Test İmzacı\nTarih: " + new Date());
		return parametreler;
	}

	private static byte[] imzala(PdfImzalamaParametreleri parametreler) throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document belge = new Document();
		PdfWriter.getInstance(belge, pdf);
		belge.open();
		belge.add(new Paragraph("İmzalanacak belge"));
		belge.close();
		// belgeBelirle is given a File here, so the in-memory PDF is first written to a temporary
		// file that is removed when the JVM exits.
		File dosya = File.createTempFile("imzasiz", ".pdf");
		dosya.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(dosya)) {
			out.write(pdf.toByteArray());
		}

		ImzaliPdfPades imzaliPdf = new ImzaliPdfPades();
		imzaliPdf.belgeBelirle(dosya);
		// A freshly made PDF must read as unsigned before it is signed.
		assertFalse(imzaliPdf.isImzali());
		// A session is opened with the token PIN right before each signing, and the call must
		// return 0.
		assertEquals(0, kart.oturumAc(kartSertifikasi, SoftHsmToken.PIN.toCharArray()));
		imzaliPdf.imzala(kart, parametreler);
		return imzaliPdf.imzaliPdfiAl();
	}
}
