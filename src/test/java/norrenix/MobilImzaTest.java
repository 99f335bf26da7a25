package norrenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import norrenix.dialogs.MobileNumberDialog;
import standin.soap.MssSenderStandIn;
import testsupport.LocalPki;
import testsupport.TestPki;
import tr.com.quatevio.eimza.api.Dogrulayici;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.ImzaliVeri;
import tr.com.quatevio.eimza.api.ZamanDamgasiParametreleri;
import tr.com.quatevio.eimza.api.pdf.ImzaliPdfMobile;
import tr.com.quatevio.eimza.api.pdf.ImzaliPdfPades;
import tr.com.quatevio.eimza.api.pdf.ImzaliPdfSignerInfo;
import tr.com.quatevio.eimza.api.pdf.PdfImzalamaParametreleri;
import tr.com.quatevio.eimza.utils.Utilities;
import tr.com.quatevio.mss_sender.SignatureResult;

/**
 * The applet's mobile signing (NorreNixApplet.handleCmsMobilSign / handlePdfMobilSign): the data
 * goes through MobileNumberDialog and MSS_SenderSoapProxy to the stand-in service, whose phone
 * key has a certificate of the local test CA.
 */
public class MobilImzaTest {

	/**
	 * TC_NO goes into the certificate's SERIALNUMBER, and the results must give it back as the
	 * signer's identity number.
	 */
	private static final String GSM_NO = "05321234567";
	private static final String TC_NO = "12345678901";

	private static MssSenderStandIn servis;

	@BeforeClass
	public static void servisiBaslat() throws Exception {
		// Runs before the certificate is made, which takes the CA, its key and the CRL, OCSP and
		// CA URLs from LocalPki.
		LocalPki.ayarla();
		KeyPair telefon = TestPki.rsaKeyPair();
		// End-entity certificate for the phone key, issued by the local CA with serial 14 and
		// email-protection usage, and pointing at the local revocation and issuer services.
		X509Certificate sertifika = TestPki.endEntityCertificate(telefon, "CN=Mobil Imzaci,SERIALNUMBER=" + TC_NO + ",C=TR",
				BigInteger.valueOf(14), LocalPki.CA, LocalPki.CA_KEYS.getPrivate(),
				new KeyPurposeId[] { KeyPurposeId.id_kp_emailProtection }, LocalPki.CRL_URL, LocalPki.OCSP_URL, LocalPki.CA_URL);
		// The local OCSP responder reports this serial as good, so full validation can succeed.
		LocalPki.OCSP.good(sertifika.getSerialNumber());
		// Service for one phone number with operator 1; mobilImza expects the same number and
		// operator back from the dialog.
		servis = new MssSenderStandIn(GSM_NO, 1, telefon.getPrivate(), sertifika);
	}

	@AfterClass
	public static void servisiDurdur() {
		servis.stop();
	}

	/** As the applet: the modal dialog with the cached number and operator, the user presses İmzala. */
	private static SignatureResult mobilImza(final byte[] veri, final boolean imzaliMi) throws Exception {
		// A one-element array lets the lambda hand the dialog back from its thread; it is read
		// only after join.
		final MobileNumberDialog[] pencere = new MobileNumberDialog[1];
		// The constructor runs on its own thread because it does not return while the dialog is
		// open, and the calling thread meanwhile looks for the window.
		Thread t = new Thread(() -> pencere[0] = new MobileNumberDialog(veri, servis.address(), "Dosyayi Imzaliyorsunuz",
				imzaliMi, "belge", GSM_NO, 1, null, true));
		t.start();
		MobileNumberDialog acik = null;
		// Polls every 50 ms, at most 200 times, about 10 seconds, and stops early if the thread
		// ends without ever showing a dialog.
		for (int i = 0; acik == null && t.isAlive() && i < 200; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof MobileNumberDialog && w.isShowing())
					acik = (MobileNumberDialog) w;
		}
		assertNotNull("dialog not shown", acik);
		final JButton imzala = dugme(acik, "İmzala");
		// The click runs on the event thread, and invokeAndWait returns once it has been handled.
		SwingUtilities.invokeAndWait(() -> imzala.doClick());
		// Gives signing up to 30 seconds to finish. On timeout every window is disposed so the
		// dialog left open does not block later runs, and the run fails.
		t.join(30000);
		if (t.isAlive()) {
			for (Window w : Window.getWindows())
				w.dispose();
			throw new AssertionError("mobile signing did not finish");
		}
		assertEquals(GSM_NO, pencere[0].getMobileNo());
		assertEquals(1, pencere[0].getOperator());
		SignatureResult sonuc = pencere[0].getSignatureResult();
		// The service message is used as the assertion text, so a failure shows why signing
		// failed.
		assertTrue(sonuc.getMessage(), sonuc.isIsSuccessful());
		assertEquals(TC_NO, sonuc.getTcKimlikNo());
		return sonuc;
	}

	/**
	 * Depth-first search of the component tree for the first JButton whose text matches exactly;
	 * returns null if none matches.
	 */
	private static JButton dugme(Container kap, String yazi) {
		for (Component c : kap.getComponents()) {
			if (c instanceof JButton && yazi.equals(((JButton) c).getText()))
				return (JButton) c;
			if (c instanceof Container) {
				JButton b = dugme((Container) c, yazi);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Test
	public void cadesMobilImzaZamanDamgasiVeIkinciImza() throws Exception {
		byte[] belge = "Mobil imzalanacak belge".getBytes("UTF-8");
		// The first signing gets plain data with imzaliMi false, and the second gets already
		// signed data with true.
		assertFalse(Utilities.imzaliVeriMi(belge));
		byte[] imzali = Utilities.base64Decode(mobilImza(belge, false).getSignedData());

		ImzaliVeri iv = new ImzaliBelge();
		iv.imzaliVeriBelirle(imzali);
		Imza imza = iv.imzalariAl()[0];
		assertEquals(TC_NO, imza.imzaciSertifikasiAl().kimlikNoAl());
		// 0 is the success result expected when a timestamp from the local TSA is added to the
		// first signature.
		assertEquals(0, imza.imzaZamanDamgasiEkle(new ZamanDamgasiParametreleri[] {
				new ZamanDamgasiParametreleri(LocalPki.TSA_URL, "", "", "Standart") }));
		// Taken after the timestamp, so the second signing works on data that already holds it.
		imzali = iv.imzaliVeriyiAl();

		assertTrue(Utilities.imzaliVeriMi(imzali));
		ImzaliBelge okunan = new ImzaliBelge();
		// Signing the signed data must give one document with two signatures over the original
		// content.
		assertTrue(okunan.imzaliVeriBelirle(Utilities.base64Decode(mobilImza(imzali, true).getSignedData())));
		assertArrayEquals(belge, okunan.belgeIcerigiAl());
		Imza[] imzalar = okunan.imzalariAl();
		assertEquals(2, imzalar.length);
		for (Imza i : imzalar) {
			// Each signature must pass both the cryptographic check and the full validation with
			// result 0; the description from bilgiAl is used as the failure message.
			assertEquals(i.bilgiAl().AciklamaAl(), 0, i.kriptolojikDogrulamaYap());
			Dogrulayici dogrulayici = new Dogrulayici(i);
			int sonuc = dogrulayici.dogrula();
			assertEquals(dogrulayici.bilgiAl().AciklamaAl(), 0, sonuc);
		}
	}

	@Test
	public void pdfMobilImzaDogrulanir() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document belge = new Document();
		PdfWriter.getInstance(belge, pdf);
		belge.open();
		belge.add(new Paragraph("Mobil imzalanacak PDF"));
		belge.close();

		// Parameters for a visible signature on page 1; the same object is passed to imzaHazirla
		// and to imzayiTamamla.
		PdfImzalamaParametreleri parametreler = new PdfImzalamaParametreleri();
		parametreler.setImzaSayfasi(1);
		parametreler.setImzageScale(Float.valueOf(1.0f));
		parametreler.setLayer2Font("arial unicode ms", "Cp1254", true, 6, 0, Color.BLUE);
		parametreler.setImzaAlani(50, 50, 250, 120);
		parametreler.setImzaZamani(Calendar.getInstance());
		parametreler.setLayer2Text("Mobil İmza\nTest");
		parametreler.setCacheSize(25000);

		ImzaliPdfMobile pdfSigner = new ImzaliPdfMobile(pdf.toByteArray());
		// imzaHazirla returns the bytes to sign, and imzayiTamamla then embeds the mobile
		// signature over them, so both steps use the same signer object.
		byte[] imzalanacak = pdfSigner.imzaHazirla(parametreler);
		pdfSigner.imzayiTamamla(Utilities.base64Decode(mobilImza(imzalanacak, false).getSignedData()), parametreler);

		ImzaliPdfPades okunan = new ImzaliPdfPades();
		// Read back with a separate reader, which must find exactly one signature, validity 0 and
		// the signer's identity number.
		okunan.belgeBelirle(new ByteArrayInputStream(pdfSigner.imzaliPdfiAl()));
		List<ImzaliPdfSignerInfo> imzalar = okunan.imzalariAl();
		assertEquals(1, imzalar.size());
		assertEquals(0, imzalar.get(0).getImzaGecerlilik());
		assertEquals(TC_NO, imzalar.get(0).getImza().imzaciSertifikasiAl().kimlikNoAl());
	}
}
