/*
 * Drives NorreNixApplet without its licence, through the same calls a web page makes, and checks
 * what reaches the page and what the signing produces. Sayfa records every page message. Kullanici
 * is a background thread that answers the applet's PIN and message dialogs. One test sends a real
 * DO_INIT and sees only the licence error. Each of the other tests calls applet(), which builds an
 * applet, sets by reflection the private fields DO_INIT would have set, builds the UI on the event
 * thread and picks the card. It then calls the signing methods and checks their return codes, the
 * page messages, the dialogs that appeared and the verified output. @Before creates a new Sayfa
 * and Kullanici for each test, and @After interrupts that Kullanici.
 */
package norrenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import ixberen.NorreNixAppletFrame;
import norrenix.dialogs.MessageWindow;
import norrenix.dialogs.PinDialog;
import norrenix.lang.Language;
import testsupport.SayfaSunucusu;
import testsupport.SoftHsmToken;
import testsupport.TestTokens;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.Dogrulayici;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.pdf.ImzaliPdfPades;
import tr.com.quatevio.eimza.xml.XMLVerifier;
import tr.com.quatevio.eimza.xml.XmlTestOrtami;

/**
 * The MINI applet under Xvfb. Without a licence, DO_INIT reports error 100 to the page and nothing
 * signs. Behind the check: the applet's fields are given the values girisIslemleri reads from the
 * parameters, its card fields are set as OturumAc sets them (the reader whose card holds
 * TestTokens.TOKEN_XML), and the applet asks the PIN through its real PinDialog, which a watcher
 * thread fills in like a user.
 */
public class NorreNixAppletTest {

	/**
	 * An XML form whose element carries an Id attribute; the mixed test serves it as the third
	 * file and has it signed enveloped.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<Dilekce xmlns=\"urn:test:dilekce\"><Konu Id=\"konu\">Izin talebi</Konu></Dilekce>";

	/** A SocketServer, never started, that keeps what the applet sends to the page. */
	static class Sayfa extends SayfaSunucusu {
		/**
		 * Applet threads add to this list while the test reads it, so it is synchronized;
		 * iterating it still needs a lock on the list itself.
		 */
		final List<String> mesajlar = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * Replaces the socket send, so every text the applet sends to the page ends up in
		 * mesajlar, in arrival order.
		 */
		@Override
		public void sendToAll(String text) {
			mesajlar.add(text);
		}

		/** Waits for a message that starts with the given text and returns it. */
		String bekle(String baslangic) throws InterruptedException {
			// 600 polls 100 ms apart give about 60 seconds; null means no matching message arrived
			// in that time.
			for (int i = 0; i < 600; i++) {
				// Collections.synchronizedList requires a lock on the list while iterating it, or
				// a concurrent add can throw ConcurrentModificationException.
				synchronized (mesajlar) {
					for (String m : mesajlar)
						if (m.startsWith(baslangic))
							return m;
				}
				Thread.sleep(100);
			}
			return null;
		}
	}

	/** Answers the applet's dialogs as a user would: the PIN (null = Vazgeç), the message windows (OK or No). */
	static class Kullanici extends Thread {
		/**
		 * Set to null, this makes the PIN dialog be cancelled instead of filled in.
		 */
		volatile String pin = SoftHsmToken.PIN;
		/**
		 * When false, a message window that has a Vazgeç or Hayır button gets that button;
		 * otherwise Tamam or Evet is clicked.
		 */
		volatile boolean onayla = true;
		/**
		 * The simple class names of the answered dialogs, in order; tests compare this list to the
		 * expected sequence.
		 */
		final List<String> gosterilenler = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Keyed by identity and touched only by this thread; it stops a window that is still
		 * showing from being answered twice.
		 */
		private final Map<Window, Boolean> yanitlanan = new IdentityHashMap<Window, Boolean>();

		Kullanici() {
			// A daemon thread cannot keep the JVM alive if a test ends without interrupting it.
			setDaemon(true);
		}

		@Override
		public void run() {
			// Loops every 100 ms until interrupt() is called, either when the flag is checked here
			// or through the sleep below.
			while (!isInterrupted()) {
				for (final Window w : Window.getWindows()) {
					if (!w.isShowing() || yanitlanan.containsKey(w)
							|| !(w instanceof PinDialog || w instanceof MessageWindow))
						continue;
					// The window is marked before the click is queued, so the next poll cannot
					// queue a second click while this one waits on the event thread.
					yanitlanan.put(w, Boolean.TRUE);
					gosterilenler.add(w.getClass().getSimpleName());
					// Clicks and text entry touch Swing components, so they run on the event
					// dispatch thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// A PIN dialog with a PIN set gets the PIN in its first visible
							// password field, then its Tamam button.
							if (w instanceof PinDialog && pin != null) {
								bul(w, JPasswordField.class, null).setText(pin);
								bul(w, AbstractButton.class, Language.TAMAM).doClick();
							} else {
								// A cancelled PIN dialog always clicks its Vazgeç/Hayır button if
								// it has one. A message window clicks that button only when onayla
								// is false. Example: a window with Evet and Hayır while onayla is
								// true gets Evet.
								AbstractButton hayir = bul(w, AbstractButton.class, Language.VAZGEC + "|" + Language.HAYIR);
								if (hayir != null && (w instanceof PinDialog || !onayla))
									hayir.doClick();
								else
									bul(w, AbstractButton.class, Language.TAMAM + "|" + Language.EVET).doClick();
							}
						}
					});
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		/**
		 * Depth-first search for the first visible component of the given type. A non-null
		 * metinler holds "|"-separated labels, and any one of them matches. In that case the
		 * component is cast to AbstractButton.
		 */
		private static <T extends Component> T bul(Container c, Class<T> tur, String metinler) {
			for (Component k : c.getComponents()) {
				if (tur.isInstance(k) && k.isVisible() && (metinler == null
						|| Arrays.asList(metinler.split("\\|")).contains(((AbstractButton) k).getText())))
					return tur.cast(k);
				// The search also descends into non-matching components, because a button may sit
				// in a nested panel.
				if (k instanceof Container) {
					T t = bul((Container) k, tur, metinler);
					if (t != null)
						return t;
				}
			}
			// Null when nothing matches; the OK branch then dereferences it and throws on the
			// event thread.
			return null;
		}
	}

	private Sayfa sayfa;
	private Kullanici kullanici;
	private NorreNixApplet applet;
	/**
	 * Set by applet() and read by the tests to count the downloaded or signed files.
	 */
	private File tmpdir;

	@BeforeClass
	public static void hazirla() throws Exception {
		// Prepares the XML signing environment once, before any test.
		XmlTestOrtami.hazirla();
	}

	@Before
	public void kullaniciyiBaslat() {
		// A new page and user thread for each test, so mesajlar and gosterilenler start empty.
		sayfa = new Sayfa();
		kullanici = new Kullanici();
		kullanici.start();
	}

	@After
	public void kullaniciyiDurdur() {
		// Stops the user thread; otherwise it would keep answering dialogs in the next test.
		kullanici.interrupt();
	}

	@Test
	public void lisansYokkenInitHata100VerirVeHicbirSeyImzalanmaz() throws Exception {
		// A real DO_INIT with a card library, a file list and sign-at-startup. The first page
		// message is the licence error 100, both GET results are null and no dialog appears.
		try {
			assertEquals("Mini Init Done", sayfa.komut("7", "DO_INIT|MINI##pJSError|hata##pJSOnLoad|yuklendi()##pSmartCardLibs|"
					+ SoftHsmToken.LIBRARY_NAME + "##pFileList|http://127.0.0.1:1/a.txtéa.txtéa##pSignAtStartUp|true"));
			assertEquals(sayfa.mesajlar.toString(), "TRG_JS|hata(100, \"Lisans Hatası\", \"\")", sayfa.mesajlar.get(0));
			assertEquals("GET_RES|GET_SSTRB64|null", sayfa.komut("7", "GET_SSTRB64|MINI"));
			assertEquals("GET_RES|GET_STCKNO|null", sayfa.komut("7", "GET_STCKNO|MINI"));
			assertEquals(Collections.emptyList(), kullanici.gosterilenler);
		} finally {
			// Closes the frame that NorreNixAppletFrame.newInstance holds, if any, even when an
			// assertion fails.
			if (NorreNixAppletFrame.newInstance != null)
				NorreNixAppletFrame.newInstance.close();
		}
	}

	/**
	 * Sets a field declared on NorreNixApplet, private ones included; a wrong name throws
	 * NoSuchFieldException.
	 */
	private static void alan(Object nesne, String ad, Object deger) throws Exception {
		Field f = NorreNixApplet.class.getDeclaredField(ad);
		f.setAccessible(true);
		f.set(nesne, deger);
	}

	/**
	 * Calls the first declared method with this name and argument count. getDeclaredMethods has no
	 * fixed order, so overloads with the same count are ambiguous. An exception inside the method
	 * arrives wrapped in InvocationTargetException.
	 */
	private static Object calistir(Object nesne, String ad, Object... args) throws Exception {
		for (Method m : NorreNixApplet.class.getDeclaredMethods())
			if (m.getName().equals(ad) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(nesne, args);
			}
		throw new NoSuchMethodException(ad);
	}

	/**
	 * The applet after DO_INIT as girisIslemleri leaves it past the licence check: the fields its
	 * parameters set, the UI, and the card as OturumAc picks it; the PIN is still to be asked.
	 */
	private NorreNixApplet applet(String parametreler) throws Exception {
		// The constructor gets the page, the DO_INIT text and firm code "7"; the parameters are
		// appended after the error callback.
		NorreNixApplet a = new NorreNixApplet(sayfa, "DO_INIT|MINI##pJSError|hata" + parametreler, "7");
		// Each call gets its own temporary directory, where downloads and signed files land.
		tmpdir = Files.createTempDirectory("EgaApplet").toFile();
		alan(a, "tmpdir", tmpdir.getPath());
		alan(a, "pJSError", "hata");
		alan(a, "pJSAfterSignString", "imzalandi()");
		alan(a, "pJSAfterUpload", "yuklendi()");
		// The legal notice and validation are off, so signing goes straight to the PIN.
		alan(a, "vShowLegalNotice", Boolean.FALSE);
		alan(a, "pDoValidation", Boolean.FALSE);
		// The labels must be loaded before initComponents; Kullanici finds buttons by these
		// Language texts.
		Language.init("tr");
		// initComponents runs on the event thread and is waited for. Its exceptions are rethrown
		// unchecked, so invokeAndWait reports them as InvocationTargetException.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					calistir(a, "initComponents");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		kartiSec(a);
		return a;
	}

	/**
	 * Stops at the first reader whose card holds a certificate with TestTokens.TC_NO_XML. Among
	 * that card's certificates, the last match wins. If nothing matches, akilliKart keeps the last
	 * reader's card and imzaciSertifikasi stays null.
	 */
	private static void kartiSec(NorreNixApplet a) {
		a.akilliKartSeti = new AkilliKartSeti();
		a.akilliKartSeti.kartKutuphaneleriniBelirle(new String[] { SoftHsmToken.LIBRARY_NAME });
		a.okuyucular = a.akilliKartSeti.kartOkuyuculariAl();
		for (int i = 0; i < a.okuyucular.length && a.imzaciSertifikasi == null; i++) {
			a.akilliKart = a.okuyucular[i].akilliKartiAl();
			Sertifika[] sertifikalar = a.akilliKart.sertifikalariAl();
			for (int s = 0; sertifikalar != null && s < sertifikalar.length; s++)
				if (TestTokens.TC_NO_XML.equals(sertifikalar[s].kimlikNoAl()))
					a.imzaciSertifikasi = sertifikalar[s];
		}
	}

	/**
	 * Checks the signer's identity number, then requires result 0 from Dogrulayici, with the
	 * result description as the failure message.
	 */
	private static void dogrula(Imza imza) throws Exception {
		assertEquals(TestTokens.TC_NO_XML, imza.imzaciSertifikasiAl().kimlikNoAl());
		Dogrulayici dogrulayici = new Dogrulayici(imza);
		assertEquals(dogrulayici.bilgiAl().AciklamaAl(), 0, dogrulayici.dogrula());
	}

	private static ImzaliBelge oku(byte[] imzali) {
		// Fails the test if the bytes are not accepted as signed data.
		ImzaliBelge belge = new ImzaliBelge();
		assertTrue(belge.imzaliVeriBelirle(imzali));
		return belge;
	}

	@Test
	public void signStringVeSignB64StringSeriImzaEklerSonucGetIleAlinir() throws Exception {
		applet = applet("");
		// The returned text is MIME base64, so the MIME decoder is used; it tolerates line breaks.
		// The content must equal the UTF-8 bytes of the signed string.
		assertEquals("OK", applet.signString("Onaylıyorum: 125 TL"));
		assertEquals(TestTokens.TC_NO_XML, applet.getImzaliStringTCKN());
		ImzaliBelge belge = oku(Base64.getMimeDecoder().decode(applet.getImzaliStringBase64()));
		assertArrayEquals("Onaylıyorum: 125 TL".getBytes(StandardCharsets.UTF_8), belge.belgeIcerigiAl());
		dogrula(belge.imzalariAl()[0]);

		// With pSignType "serial", signing the earlier result yields one top-level signature with
		// one nested signature, and both are verified.
		alan(applet, "pSignType", "serial");
		assertEquals("OK", applet.signB64String(applet.getImzaliStringBase64()));
		Imza[] imzalar = oku(Base64.getMimeDecoder().decode(applet.getImzaliStringBase64())).imzalariAl();
		assertEquals(1, imzalar.length);
		assertEquals(1, imzalar[0].imzalariAl().length);
		dogrula(imzalar[0]);
		dogrula(imzalar[0].imzalariAl()[0]);
		// A single PIN dialog across both signings: the second signing does not ask for the PIN
		// again.
		assertEquals(Arrays.asList("PinDialog"), kullanici.gosterilenler);
		assertEquals(Arrays.asList("TRG_JS|imzalandi()", "TRG_JS|imzalandi()"), sayfa.mesajlar);
	}

	@Test
	public void pinVerilmezseYasalUyariReddedilirseKimlikUyusmazsaImzalanmaz() throws Exception {
		applet = applet("");
		// Cancelling the PIN gives COULD_NOT_LOGIN and error 108.
		kullanici.pin = null;
		assertEquals("COULD_NOT_LOGIN", applet.signString("metin"));
		assertEquals("TRG_JS|hata(108, \"PIN Not Entered\", \"\")", sayfa.mesajlar.get(0));

		// The legal notice is shown and refused, which gives TERMS_NOT_ACCEPTED and error 103.
		alan(applet, "vShowLegalNotice", Boolean.TRUE);
		kullanici.onayla = false;
		assertEquals("TERMS_NOT_ACCEPTED", applet.signB64String(Base64.getEncoder().encodeToString(new byte[] { 1, 2 })));
		assertEquals("TRG_JS|hata(103, \"Terms Not Accepted\", \"\")", sayfa.mesajlar.get(1));

		alan(applet, "vShowLegalNotice", Boolean.FALSE);
		// This identity number differs from the card's certificate, which gives TCNO_NOT_MATCHED
		// and error 114.
		alan(applet, "pIdentityNo", "99999999999");
		kullanici.pin = SoftHsmToken.PIN;
		assertEquals("TCNO_NOT_MATCHED", applet.signString("metin"));
		assertEquals("TRG_JS|hata(114, \"TC Numbers Do Not Match\", \"\")", sayfa.mesajlar.get(2));
		assertEquals(3, sayfa.mesajlar.size());
		assertNull(applet.getImzaliStringBase64());
		// In call order: the cancelled PIN dialog, one message window for the refusal, then a PIN
		// dialog and a message window for the mismatch.
		assertEquals(Arrays.asList("PinDialog", "MessageWindow", "PinDialog", "MessageWindow"), kullanici.gosterilenler);
	}

	/**
	 * Builds a one-paragraph PDF in memory with com.lowagie iText; it is served as the file to be
	 * PAdES-signed.
	 */
	private static byte[] pdf() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document belge = new Document();
		PdfWriter.getInstance(belge, pdf);
		belge.open();
		belge.add(new Paragraph("İmzalanacak belge"));
		belge.close();
		return pdf.toByteArray();
	}

	@Test
	public void signAllDocumentsIndirilenCmsPdfVeXmlDosyalariniImzalayipYukler() throws Exception {
		String adres = TestTokens.web.file("/belgeler/dilekce.txt", "Dilekce metni".getBytes(StandardCharsets.UTF_8));
		String pdfAdres = TestTokens.web.file("/belgeler/rapor.pdf", pdf());
		String xmlAdres = TestTokens.web.file("/belgeler/form.xml", XML.getBytes(StandardCharsets.UTF_8));
		String yukleme = adres.substring(0, adres.indexOf("/belgeler")) + "/upload";
		applet = applet("##pXmlMethod|enveloped");
		// Each file takes four "é"-separated fields: address, file name, label and signature type
		// (cms, pdf or xml).
		String dosyalar = adres + "édilekce.txtéDilekçeécmsé" + pdfAdres + "érapor.pdféRaporépdfé" + xmlAdres
				+ "éform.xmléForméxml";
		alan(applet, "pEnableMixedSign", Boolean.TRUE);
		alan(applet, "pFileList", dosyalar);
		// One upload address per file, in list order: the raw field and the split array the upload
		// reads.
		alan(applet, "pUploadUrl", yukleme + "1é" + yukleme + "2é" + yukleme + "3");
		alan(applet, "uploadUrlArray", (yukleme + "1é" + yukleme + "2é" + yukleme + "3").split("é"));
		alan(applet, "pJSSignedNotify", "imzalandi");
		// The visible PDF signature goes on page 1, in the given rectangle, with the given text.
		alan(applet, "pPdfSignPage", new int[] { 1 });
		alan(applet, "pPdfSignArea", new String[] { "50,50,250,120" });
		alan(applet, "pPdfSignText", new String[] { "İmzalayan: XML Imzaci~nl~Test" });
		calistir(applet, "DownloadFiles", dosyalar);
		// An empty invokeAndWait returns only after the event-thread tasks queued before it have
		// run, so the files are counted afterwards.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(3, tmpdir.list().length);

		applet.signAllDocuments();
		// Signing and upload finish asynchronously, so the test waits up to about 60 seconds for
		// the upload callback.
		assertTrue(sayfa.bekle("TRG_JS|yuklendi()") != null);
		// One callback per file, with its name and in list order, then a single upload callback.
		assertEquals(Arrays.asList("TRG_JS|imzalandi(\"dilekce.txt\")", "TRG_JS|imzalandi(\"rapor.pdf\")",
				"TRG_JS|imzalandi(\"form.xml\")", "TRG_JS|yuklendi()"), sayfa.mesajlar);
		// A single PIN serves all three signatures.
		assertEquals(Arrays.asList("PinDialog"), kullanici.gosterilenler);
		Map<String, byte[]> yuklenen = TestTokens.web.uploads();

		// The files arrive at /upload1, /upload2 and /upload3, in the order of uploadUrlArray.
		ImzaliBelge cms = oku(yuklenen.get("/upload1"));
		assertArrayEquals("Dilekce metni".getBytes(StandardCharsets.UTF_8), cms.belgeIcerigiAl());
		dogrula(cms.imzalariAl()[0]);

		ImzaliPdfPades imzaliPdf = new ImzaliPdfPades();
		imzaliPdf.belgeBelirle(new ByteArrayInputStream(yuklenen.get("/upload2")));
		assertEquals(1, imzaliPdf.imzalariAl().size());
		assertEquals(TestTokens.TC_NO_XML, imzaliPdf.imzalariAl().get(0).getImza().imzaciSertifikasiAl().kimlikNoAl());
		// iText checks the PDF signature independently: it must verify and cover the whole
		// document.
		AcroFields alanlar = new PdfReader(yuklenen.get("/upload2")).getAcroFields();
		String ad = (String) alanlar.getSignatureNames().get(0);
		assertTrue(alanlar.verifySignature(ad).verify());
		assertTrue(alanlar.signatureCoversWholeDocument(ad));

		// XMLVerifier reads from a path, so the uploaded bytes are first written to a temporary
		// file.
		File xml = File.createTempFile("form", ".xml");
		Files.write(xml.toPath(), yuklenen.get("/upload3"));
		XMLVerifier verifier = new XMLVerifier();
		assertTrue(verifier.setXmlFile(xml.getPath()));
		assertEquals(0, verifier.verifyDocument());
	}

	/** The exception message in a pJSError call (its third argument is the base64 of class, message, stack). */
	private static String ayrinti(String mesaj) {
		// Takes the text between the last `, "` and the closing `")` of a call such as hata(102,
		// "...", "B64"), decodes it, and returns its second line.
		String b64 = mesaj.substring(mesaj.lastIndexOf(", \"") + 3, mesaj.length() - 2);
		return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8).split("\n")[1];
	}

	@Test
	public void indirmeVeYuklemeHatalariSayfayaBildirilir() throws Exception {
		// The served file's address; the tests below derive a missing file and a bad name from it.
		String adres = TestTokens.web.file("/belgeler/ek.txt", "Ek metni".getBytes(StandardCharsets.UTF_8));
		applet = applet("");
		// A missing file gives error 102, whose detail names the label.
		calistir(applet, "DownloadFiles", adres.replace("ek.txt", "yok.txt") + "éyok.txtéYok Belge");
		assertEquals("'Yok Belge' dosyası indirilirken hata oluştu", ayrinti(sayfa.bekle("TRG_JS|hata(102, ")));
		sayfa.mesajlar.clear();
		// A file name that leads out of the directory is rejected with error 102.
		calistir(applet, "DownloadFiles", adres + "é../disari.txtéDışarı");
		assertEquals("'Dışarı' dosyası için geçersiz dosya adı", ayrinti(sayfa.bekle("TRG_JS|hata(102, ")));
		sayfa.mesajlar.clear();
		// Neither failed download leaves a file behind.
		assertEquals(0, tmpdir.list().length);

		int kapali;
		// Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
		// the upload connection fails.
		try (java.net.ServerSocket soket = new java.net.ServerSocket(0)) {
			kapali = soket.getLocalPort();
		}
		alan(applet, "pFileList", adres + "éek.txtéEk");
		alan(applet, "uploadUrlArray", new String[] { "http://127.0.0.1:" + kapali + "/upload" });
		calistir(applet, "DownloadFiles", adres + "éek.txtéEk");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// The signing itself succeeds; only the upload fails, with error 104 and no upload
		// callback.
		applet.signAllDocuments();
		assertTrue(sayfa.mesajlar.toString(), sayfa.bekle("TRG_JS|hata(104, \"Dosya/Dosyalar gönderilemedi\"") != null);
		assertFalse(sayfa.mesajlar.contains("TRG_JS|yuklendi()"));
		// The signed file stays in tmpdir under the download name and still verifies.
		dogrula(oku(Files.readAllBytes(new File(tmpdir, "ek.txt").toPath())).imzalariAl()[0]);
		// Two message windows for the download errors, the PIN dialog, then one message window for
		// the failed upload.
		assertEquals(Arrays.asList("MessageWindow", "MessageWindow", "PinDialog", "MessageWindow"), kullanici.gosterilenler);
	}
}
