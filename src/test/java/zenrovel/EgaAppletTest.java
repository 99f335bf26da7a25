/*
 * Drives EgaApplet end to end against a local web server that serves a text file, a PDF and an
 * .eyp package, and against the test tokens that TestTokens creates. Each test builds its applet
 * through applet(), which runs init and strips the licence error that init reports. It then reads
 * the parameters, builds the components on the event thread and downloads the listed files. The
 * job methods return "OK" or "FAIL" and report to a Sayfa, whose sent messages the assertions
 * read. A daemon thread started once answers every modal dialog, steered by the static pin and
 * secilecekTcNo, which sifirla resets before each test.
 */
package zenrovel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import cbddo.eYazisma.tipler.Paket;
import cbddo.eYazisma.tipler.PaketModu;
import cbddo.eYazisma.tipler.Ustveri;
import eyazisma.ortak.XmlEsleyici;
import ixberen.EgaAppletFrame;
import ixberen.SocketServer;
import standin.WebServer;
import testsupport.LocalPki;
import testsupport.SoftHsmToken;
import testsupport.TestTokens;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.pdf.ImzaliPdfPades;
import tr.com.quatevio.eimza.utils.Utilities;
import urn.cbddo.eyazisma.schema.xsd.codelist.IdentifierType;
import urn.cbddo.eyazisma.schema.xsd.codelist.NameType;
import urn.cbddo.eyazisma.schema.xsd.codelist.TextType;
import urn.cbddo.eyazisma.schema.xsd.koddagitimturu.STKodDagitimTuru;
import urn.cbddo.eyazisma.schema.xsd.kodguvenlik.STKodGuvenlikKodu;
import urn.cbddo.eyazisma.schema.xsd.kodivedilik.STKodIvedilik;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTDagitim;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTImza;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTKurumKurulus;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTOlusturan;
import zenrovel.eyp.EypAgac;
import zenrovel.eyp.EypPaket;
import zenrovel.eyp.NodeDataEYP;
import zenrovel.eyp.panels.MainPanelDagitim;
import zenrovel.eyp.panels.MainPanelUstVeri;
import zenrovel.lang.Language;
import zenrovel.window.dialogs.MessageWindow;
import zenrovel.window.dialogs.SertifikaSecimEkrani;

/**
 * The BIG applet: its start ends at the licence check; behind it, the jobs run with the state its
 * parameters give (download, sign with the token, hand out, upload). The modal certificate, PIN and
 * message dialogs are driven from another thread as a user would.
 */
public class EgaAppletTest {

	/**
	 * KONU and KURUM are written into the served package by eyp() and are later looked for in its
	 * metadata panel. METIN is the served text file.
	 */
	private static final String KONU = "Toplanti Cagrisi";
	private static final String KURUM = "Test Bakanligi";
	private static final byte[] METIN = "BIG applet imza denemesi".getBytes();

	/**
	 * These are set once in hazirla and shared by all tests. The served PDF and .eyp bytes are
	 * kept so the downloaded copies can be compared with them.
	 */
	private static WebServer web;
	private static String adres;
	private static byte[] sunulanPdf;
	private static byte[] sunulanEyp;
	/**
	 * Both are written by the test thread and read on the event thread by the dialog driver, so
	 * they are volatile.
	 */
	private static volatile String pin = SoftHsmToken.PIN;
	private static volatile String secilecekTcNo = TestTokens.TC_NO_1;
	/**
	 * These are the console streams as they were when the class loaded. They are put back before
	 * each init so later output goes to them.
	 */
	private static final java.io.PrintStream OUT = System.out;
	private static final java.io.PrintStream ERR = System.err;
	/**
	 * Holds the text of each MessageWindow the driver closes. It is filled on the event thread and
	 * read by the test thread, hence the synchronized list.
	 */
	private static final List<String> mesajlar = Collections.synchronizedList(new ArrayList<String>());

	/** A WebSocket server that is never started; what the applet sends to the page is kept. */
	static class Sayfa extends SocketServer {
		/**
		 * Keeps every message the applet sends to the page, in the order sent.
		 */
		final List<String> giden = Collections.synchronizedList(new ArrayList<String>());

		Sayfa() {
			// Port 0 lets the system pick any free port.
			super(new InetSocketAddress("127.0.0.1", 0));
		}

		@Override
		public void sendToAll(String text) {
			giden.add(text);
			super.sendToAll(text);
		}
	}

	@BeforeClass
	public static void hazirla() throws Exception {
		// A fresh temporary home directory, so anything the code under test keeps under the user's
		// home starts empty on each run.
		System.setProperty("user.home", Files.createTempDirectory("egahome").toString());
		TestTokens.create();
		web = new WebServer();
		// start returns the base URL. Every file and upload URL in the parameters is built on it.
		adres = web.start();
		web.file("/belge.txt", METIN);
		web.file("/belge.pdf", sunulanPdf = pdf());
		web.file("/paket.eyp", sunulanEyp = eyp());
		// The driver thread is a daemon, so its endless loop does not keep the JVM alive after the
		// tests end.
		Thread surucu = new Thread(EgaAppletTest::pencereleriSur);
		surucu.setDaemon(true);
		surucu.start();
	}

	@Before
	public void sifirla() {
		// The fields are static and shared with the driver thread. Without this reset, a test that
		// changes the PIN or the signer would affect the tests after it.
		pin = SoftHsmToken.PIN;
		secilecekTcNo = TestTokens.TC_NO_1;
		mesajlar.clear();
	}

	@Test
	public void baslangicLisansHatasiniSayfayaBildirir() {
		Sayfa sayfa = new Sayfa();
		// Parameters are name|value pairs joined by "##". The error callback is named hataVar, so
		// the licence error should come out as a call to hataVar with code 100.
		EgaApplet applet = new EgaApplet(sayfa, "DO_INIT|BIG##pJSError|hataVar##pFileList|" + adres + "/belge.txtébelge.txtéBelge",
				null, "1");
		System.setOut(OUT);
		System.setErr(ERR);
		// Only init runs here. The single message must be the licence error, and the applet must
		// not be marked OK.
		applet.init();
		assertEquals(Collections.singletonList("TRG_JS|hataVar(100, \"Lisans Hatası\", \"\")"), sayfa.giden);
		assertFalse(EgaAppletFrame.isAppletOK);
	}

	@Test
	public void belgelerIndirilirImzalanirVeGonderilir() throws Exception {
		Sayfa sayfa = new Sayfa();
		EgaApplet applet = applet(sayfa, "");
		DefaultMutableTreeNode kok = kok(applet);
		// There is one child node per listed file, in list order: text, PDF, .eyp.
		assertEquals(3, kok.getChildCount());
		byte[][] sunulan = { METIN, sunulanPdf, sunulanEyp };
		for (int i = 0; i < 3; i++) {
			assertFalse(dugum(kok, i).ImzaliDosyami());
			assertArrayEquals(sunulan[i], Files.readAllBytes(new File(dugum(kok, i).getPath()).toPath()));
		}

		// Reads the metadata and distribution panels of the unsigned package. The package-digest
		// check is expected to be valid, and the signed-data check "unsigned".
		String panel = ustVeriPaneli(dugum(kok, 2));
		for (String satir : new String[] { "Konu:\n" + KONU, "Dosya Adı:\nustyazi.pdf", "Oluşturan:\n" + KURUM,
				"Paket Özeti Kontrol Sonucu:\nGeçerli", "Paket Özeti-İmzalanan Veri Kontrolü:\nİmzasız", "Dağıtım Türü:\nGereği" })
			assertTrue(panel, panel.contains(satir));

		// The messages sent so far are the failure text, so a "FAIL" shows what the page was told.
		assertEquals(sayfa.giden.toString(), "OK", applet.signAllDocuments());
		for (int i = 0; i < 3; i++)
			assertTrue(dugum(kok, i).ImzaliDosyami() && dugum(kok, i).KullaniciImzaladimi());
		assertEquals(TestTokens.TC_NO_1, applet.imzaciTCKNOAl());

		// Index 0 is the text file. It comes back as CMS signed data that carries METIN as its
		// content and one signature by TC_NO_1.
		byte[] txt = Utilities.base64Decode(applet.imzaliVeriyiAlBase64(0));
		ImzaliBelge belge = new ImzaliBelge();
		assertTrue(belge.imzaliVeriBelirle(txt));
		assertArrayEquals(METIN, belge.belgeIcerigiAl());
		imzaDogrulanir(belge.imzalariAl());

		// Index 1 is the PDF. It should carry one PAdES signature, which is checked through the
		// signing API and again with the PDF library's AcroFields.
		byte[] pdf = Utilities.base64Decode(applet.imzaliVeriyiAlBase64(1));
		ImzaliPdfPades imzaliPdf = new ImzaliPdfPades();
		imzaliPdf.belgeBelirle(new ByteArrayInputStream(pdf));
		assertEquals(1, imzaliPdf.imzalariAl().size());
		assertEquals(TestTokens.TC_NO_1, imzaliPdf.imzalariAl().get(0).getImza().imzaciSertifikasiAl().kimlikNoAl());
		AcroFields alanlar = new PdfReader(pdf).getAcroFields();
		assertTrue(alanlar.verifySignature((String) alanlar.getSignatureNames().get(0)).verify());

		// Index 2 is the package. Its package signature is CMS over the package digest, and the
		// returned bytes are the same as the file on disk.
		byte[] eyp = Utilities.base64Decode(applet.imzaliVeriyiAlBase64(2));
		EypPaket paket = new EypPaket();
		paket.belgeBelirle(dugum(kok, 2).getPath());
		ImzaliBelge paketImzasi = new ImzaliBelge();
		assertTrue(paketImzasi.imzaliVeriBelirle(paket.paketImzaAl()));
		assertArrayEquals(paket.paketOzetiAl(), paketImzasi.belgeIcerigiAl());
		imzaDogrulanir(paketImzasi.imzalariAl());
		assertArrayEquals(Files.readAllBytes(new File(dugum(kok, 2).getPath()).toPath()), eyp);
		// After signing, the same panel reports the signed-data check as successful.
		panel = ustVeriPaneli(dugum(kok, 2));
		assertTrue(panel, panel.contains("Paket Özeti Kontrol Sonucu:\nGeçerli")
				&& panel.contains("Paket Özeti-İmzalanan Veri Kontrolü:\nBaşarılı"));
		// The no-argument form joins the Base64 of each signed file with 'é', in tree order.
		assertEquals(Utilities.base64Encode(txt) + "é" + Utilities.base64Encode(pdf) + "é" + Utilities.base64Encode(eyp),
				applet.imzaliVeriyiAlBase64());

		// ServletUploader posts one zip to pUploadUrl. It should hold the three signed files under
		// their list names plus a sonuc.xml, four entries in all, and the page should get the
		// pJSAfterUpload callback.
		assertEquals(sayfa.giden.toString(), "OK", applet.uploadAllDocuments());
		Map<String, byte[]> zip = zip(web.uploads().get("/upload/big"));
		assertEquals(zip.keySet().toString(), 4, zip.size());
		assertArrayEquals(txt, zip.get("belge.txt"));
		assertArrayEquals(pdf, zip.get("belge.pdf"));
		assertArrayEquals(eyp, zip.get("paket.eyp"));
		assertTrue(new String(zip.get("sonuc.xml"), "UTF-8").contains("<Documents"));
		assertTrue(sayfa.giden.toString(), sayfa.giden.contains("TRG_JS|yuklendi()"));
	}

	/** With pAddTimeStamp the package signature of an .eyp gets its signature timestamp, as a file's signature does. */
	@Test
	public void paketImzasinaZamanDamgasiEklenir() throws Exception {
		Sayfa sayfa = new Sayfa();
		// The extra parameters come after the defaults, and the test reads node 0 as the .eyp. So
		// a pFileList given again in ek takes the place of the default list.
		EgaApplet applet = applet(sayfa, "##pFileList|" + adres + "/paket.eypépaket.eypéPaketécms##pAddTimeStamp|true"
				+ "##pTimeStampProvider|Standart##pTimeStampUrl|" + LocalPki.TSA_URL + "##pTimeStampUser|-##pTimeStampPassword|-");
		assertEquals(sayfa.giden.toString(), "OK", applet.signAllDocuments());
		EypPaket paket = new EypPaket();
		paket.belgeBelirle(dugum(kok(applet), 0).getPath());
		ImzaliBelge paketImzasi = new ImzaliBelge();
		assertTrue(paketImzasi.imzaliVeriBelirle(paket.paketImzaAl()));
		assertNotNull(paketImzasi.imzalariAl()[0].imzaZamanDamgasiAl());
	}

	/** A second signer of a signed .eyp is written to the package's final metadata after the first. */
	@Test
	public void paketinIkinciImzacisiNihaiUstveriyeEklenir() throws Exception {
		EgaApplet applet = applet(new Sayfa(), "##pFileList|" + adres + "/paket.eypépaket.eypéPaketécms");
		assertEquals("OK", applet.signAllDocuments());
		// The package signed by TC_NO_1 is served again as /imzali.eyp. It is then signed by
		// TC_NO_2, with pIdentityNo changed to match so the identity check passes.
		web.file("/imzali.eyp", Files.readAllBytes(new File(dugum(kok(applet), 0).getPath()).toPath()));
		secilecekTcNo = TestTokens.TC_NO_2;
		applet = applet(new Sayfa(), "##pFileList|" + adres + "/imzali.eypéimzali.eypéPaketécms##pIdentityNo|" + TestTokens.TC_NO_2);
		assertEquals("OK", applet.signAllDocuments());
		Paket paket = Paket.ac(Files.newInputStream(new File(dugum(kok(applet), 0).getPath()).toPath()));
		List<CTImza> imzalar = paket.getNihaiUstveri().getNihaiUstveri().getBelgeImzalar().getImza();
		assertEquals(2, imzalar.size());
		// The second signature is appended after the first, not written over it.
		assertEquals(TestTokens.TC_NO_2, imzalar.get(1).getImzalayan().getTCKN());
	}

	@Test
	public void metinImzalanir() throws Exception {
		Sayfa sayfa = new Sayfa();
		// An empty file list means nothing is downloaded; only the string-signing jobs are used.
		EgaApplet applet = applet(sayfa, "##pFileList|");
		ImzaliBelge belge = new ImzaliBelge();
		// signString signs the UTF-8 bytes of the text. For example, "ü" must arrive as its two
		// UTF-8 bytes inside the signed content.
		assertTrue(belge.imzaliVeriBelirle(applet.signString("imzalanacak metin ü")));
		assertArrayEquals("imzalanacak metin ü".getBytes("UTF-8"), belge.belgeIcerigiAl());
		imzaDogrulanir(belge.imzalariAl());

		belge = new ImzaliBelge();
		// signStringBase64 takes Base64 input and returns Base64 output. Its signed content is the
		// decoded bytes.
		assertTrue(belge.imzaliVeriBelirle(Utilities.base64Decode(applet.signStringBase64(Utilities.base64Encode(METIN)))));
		assertArrayEquals(METIN, belge.belgeIcerigiAl());
		imzaDogrulanir(belge.imzalariAl());
		assertTrue(sayfa.giden.contains("TRG_JS|metinImzalandi()"));
	}

	/** Archive type bes adds nothing to the signature, so it needs no timestamp parameters. */
	@Test
	public void besArsivTipiZamanDamgasiParametresiIstemez() throws Exception {
		// No timestamp parameters are given, so signing must succeed without them when the archive
		// type is bes.
		EgaApplet applet = applet(new Sayfa(), "##pFileList|##pCmsArchiveType|bes");
		ImzaliBelge belge = new ImzaliBelge();
		assertTrue(belge.imzaliVeriBelirle(applet.signString("imzalanacak metin")));
		imzaDogrulanir(belge.imzalariAl());
	}

	@Test
	public void yanlisPinGirisHatasiVerir() throws Exception {
		// With a wrong PIN the signing fails with code 115, and the driver closes exactly one
		// message window.
		pin = "9999";
		Sayfa sayfa = new Sayfa();
		EgaApplet applet = applet(sayfa, "");
		assertEquals("FAIL", applet.signAllDocuments());
		assertTrue(sayfa.giden.toString(), sayfa.giden.get(sayfa.giden.size() - 1).startsWith("TRG_JS|hata(115, "));
		assertEquals(1, mesajlar.size());
		// Because nothing was signed, an upload is refused with code 104.
		assertEquals("FAIL", applet.uploadAllDocuments());
		assertTrue(sayfa.giden.get(sayfa.giden.size() - 1).startsWith("TRG_JS|hata(104, \"No Signed File To Upload\""));
	}

	@Test
	public void pinGirilmezseVeKimlikUyusmazsaImzalanmaz() throws Exception {
		// With pin null the driver cancels the PIN dialog, which gives code 108.
		pin = null;
		Sayfa sayfa = new Sayfa();
		EgaApplet applet = applet(sayfa, "");
		assertEquals("FAIL", applet.signAllDocuments());
		assertEquals("TRG_JS|hata(108, \"PIN Not Entered\", \"\")", sayfa.giden.get(sayfa.giden.size() - 1));

		pin = SoftHsmToken.PIN;
		// The chosen certificate now belongs to TC_NO_2 while pIdentityNo is still TC_NO_1. This
		// gives code 114, and the first message closed in this test is the identity mismatch.
		secilecekTcNo = TestTokens.TC_NO_2;
		assertEquals("FAIL", applet.signAllDocuments());
		assertEquals("TRG_JS|hata(114, \"Could Not Match TCNO\", \"\")", sayfa.giden.get(sayfa.giden.size() - 1));
		assertTrue(mesajlar.toString(), mesajlar.get(0).contains(Language.KIMLIK_BILGISI_UYUSMUYOR));
	}

	@Test
	public void imzadanSonraGonderilemeyenBelgeHataVerir() throws Exception {
		Sayfa sayfa = new Sayfa();
		// Uploading right after signing is sent to port 1 on the loopback interface. The test
		// expects that send to fail, so the whole signing job reports FAIL with code 104.
		EgaApplet applet = applet(sayfa, "##pUploadAfterSign|true##pUploadUrl|http://127.0.0.1:1/upload/big");
		assertEquals("FAIL", applet.signAllDocuments());
		assertTrue(sayfa.giden.toString(),
				sayfa.giden.get(sayfa.giden.size() - 1).startsWith("TRG_JS|hata(104, \"" + Language.DOSYA_GONDERILEMEDI + "\""));
		assertTrue(mesajlar.toString(), mesajlar.get(0).contains(Language.UPLOAD_HATA));
	}

	/** The institution's HTTP upload parameters may end with an empty value; the files are still sent. */
	@Test
	public void bosDegerleBitenKurumParametreleriyleGonderilir() throws Exception {
		Sayfa sayfa = new Sayfa();
		// httpPosterParameters is a '#'-separated list of names and values. "kurum#bakanlik#not#"
		// gives kurum=bakanlik and not with an empty value.
		EgaApplet applet = applet(sayfa, "##pFileList|" + adres + "/belge.txtébelge.txtéBelgeécms##pUploadType|HttpUploader"
				+ "##pUploadUrl|" + adres + "/upload/http##httpPosterParameters|kurum#bakanlik#not#");
		assertEquals(sayfa.giden.toString(), "OK", applet.signAllDocuments());
		assertEquals(sayfa.giden.toString(), "OK", applet.uploadAllDocuments());
		// ISO-8859-1 turns every byte of the multipart body into one character, so the field names
		// can be searched as text.
		String govde = new String(web.uploads().get("/upload/http"), "ISO-8859-1");
		assertTrue(govde, govde.contains("name=\"kurum\"") && govde.contains("name=\"not\""));
	}

	@Test
	public void indirilemeyenDosyaHataVerir() throws Exception {
		Sayfa sayfa = new Sayfa();
		// /yok.txt is never served, so the download fails with code 102 and one message window.
		applet(sayfa, "##pFileList|" + adres + "/yok.txtéyok.txtéYokécms");
		assertTrue(sayfa.giden.toString(), sayfa.giden.get(sayfa.giden.size() - 1).startsWith("TRG_JS|hata(102, \"error downloading files\""));
		assertEquals(1, mesajlar.size());
	}

	/** As init, but the state behind the licence check is set by the applet's own steps. */
	private static EgaApplet applet(Sayfa sayfa, String ek) throws Exception {
		// Each file takes four 'é'-separated fields: URL, file name, label, and cms or pdf. The
		// files are also joined by 'é'.
		String liste = adres + "/belge.txtébelge.txtéBelgeécmsé" + adres + "/belge.pdfébelge.pdféPDFépdfé" + adres
				+ "/paket.eypépaket.eypéPaketécms";
		// Validation, the legal notice and upload after signing are turned off here. Tests that
		// need them set them through ek.
		final EgaApplet applet = new EgaApplet(sayfa, "DO_INIT|BIG##pJSError|hata##pSmartCardLibs|" + SoftHsmToken.LIBRARY_NAME
				+ "##pFileListType|CmsPdfFileListType##pFileList|" + liste + "##pIdentityNo|" + TestTokens.TC_NO_1
				+ "##vShowLegalNotice|false##pDoValidation|false##pUploadAfterSign|false##pUploadType|ServletUploader"
				+ "##pSaverType|XMLSaver##pUploadUrl|" + adres + "/upload/big##pJSAfterUpload|yuklendi()"
				+ "##pJSAfterSignString|metinImzalandi()" + ek, null, "1");
		System.setOut(OUT);
		System.setErr(ERR);
		applet.init();
		assertFalse(EgaAppletFrame.isAppletOK);
		// remove returns true only if the licence error was sent. Taking it out leaves the list
		// holding only what the later jobs send.
		assertTrue(sayfa.giden.toString(), sayfa.giden.remove("TRG_JS|hata(100, \"Lisans Hatası\", \"\")"));
		applet.parametreleriOku();
		// The components are built on the event thread and waited for, so the tree exists before
		// the downloads fill it.
		EventQueue.invokeAndWait(applet::initComponents);
		applet.dosyalariIndir();
		return applet;
	}

	/** As the applet's package view: the package tree, and the metadata panel of its root. */
	private static String ustVeriPaneli(NodeData paket) throws Exception {
		// A fresh model with no root; EypAgac is expected to set the root while building the
		// package tree.
		DefaultTreeModel model = new DefaultTreeModel(null);
		new EypAgac(paket, model);
		NodeDataEYP ustVeri = (NodeDataEYP) ((DefaultMutableTreeNode) model.getRoot()).getUserObject();
		assertEquals(NodeDataEYP.NODE_TIPI_USTVERI, ustVeri.getTip());
		StringBuilder metin = new StringBuilder();
		metinler(new MainPanelUstVeri(ustVeri, null, new JFrame()), metin);
		// The root's first child lists the distributions, and its first child is the one
		// distribution that eyp() adds.
		DefaultMutableTreeNode dagitimlar = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) model.getRoot()).getChildAt(0);
		NodeDataEYP dagitim = (NodeDataEYP) ((DefaultMutableTreeNode) dagitimlar.getChildAt(0)).getUserObject();
		assertEquals(NodeDataEYP.NODE_TIPI_DAGITIM_LISTESI_DETAIL, dagitim.getTip());
		// Both panels' texts go into one string, one line per label or text field, in component
		// order.
		metinler(new MainPanelDagitim(dagitim), metin);
		return metin.toString();
	}

	private static DefaultMutableTreeNode kok(EgaApplet applet) {
		// The tree is read from the first component of the content pane, a scroll pane, as built
		// by initComponents.
		JTree agac = (JTree) ((JScrollPane) applet.getContentPane().getComponent(0)).getViewport().getView();
		return (DefaultMutableTreeNode) agac.getModel().getRoot();
	}

	private static NodeData dugum(DefaultMutableTreeNode kok, int i) {
		return (NodeData) ((DefaultMutableTreeNode) kok.getChildAt(i)).getUserObject();
	}

	private static void imzaDogrulanir(Imza[] imzalar) {
		// Expects exactly one signature, by TC_NO_1, whose cryptographic check returns 0. The
		// signature's own description is the failure message.
		assertEquals(1, imzalar.length);
		assertEquals(TestTokens.TC_NO_1, imzalar[0].imzaciSertifikasiAl().kimlikNoAl());
		assertEquals(imzalar[0].bilgiAl().AciklamaAl(), 0, imzalar[0].kriptolojikDogrulamaYap());
	}

	private static Map<String, byte[]> zip(byte[] veri) throws Exception {
		assertNotNull(veri);
		Map<String, byte[]> girdiler = new HashMap<String, byte[]>();
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(veri));
		// readAllBytes reads to the end of the current entry only. If two entries have the same
		// name, the map keeps the later one.
		for (ZipEntry e; (e = zin.getNextEntry()) != null;)
			girdiler.put(e.getName(), zin.readAllBytes());
		return girdiler;
	}

	static byte[] pdf() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document belge = new Document();
		// The writer collects into the byte stream. The PDF is complete only after close.
		PdfWriter.getInstance(belge, pdf);
		belge.open();
		belge.add(new Paragraph("Imzalanacak PDF"));
		belge.close();
		return pdf.toByteArray();
	}

	/** A new-format package with its metadata and cover letter; its package digest made by the API. */
	static byte[] eyp() throws Exception {
		// The metadata objects are filled field by field through alan. The package carries a
		// subject, ids, a security code, the cover letter's file name and type, a language, a
		// creating institution, and one distribution of type GRG to that same institution.
		Ustveri ustveri = new Ustveri();
		TextType konu = new TextType();
		alan(konu, "value", KONU);
		alan(ustveri, "konu", konu);
		IdentifierType ozId = new IdentifierType();
		alan(ozId, "value", "5c0d3f2b-0000-4000-8000-000000000002");
		alan(ustveri, "ozId", ozId);
		alan(ustveri, "guvenlikKodu", STKodGuvenlikKodu.HZO);
		alan(ustveri, "belgeId", "6f1c2e4a-0000-4000-8000-000000000001");
		alan(ustveri, "dosyaAdi", "ustyazi.pdf");
		alan(ustveri, "mimeTuru", "application/pdf");
		alan(ustveri, "dil", "tur");
		NameType kurumAdi = new NameType();
		kurumAdi.setValue(KURUM);
		CTKurumKurulus kurum = new CTKurumKurulus();
		alan(kurum, "kkk", "12345678");
		alan(kurum, "adi", kurumAdi);
		CTOlusturan olusturan = new CTOlusturan();
		alan(olusturan, "kurumKurulus", kurum);
		alan(ustveri, "olusturan", olusturan);
		CTDagitim dagitim = new CTDagitim();
		alan(dagitim, "kurumKurulus", kurum);
		alan(dagitim, "ivedilik", STKodIvedilik.GNL);
		alan(dagitim, "dagitimTuru", STKodDagitimTuru.GRG);
		ustveri.dagitimlariAl().add(dagitim);
		// The zip holds a content-types part, Ustveri/Ustveri.xml and the cover letter PDF, under
		// the paths the package reader opens.
		File dosya = File.createTempFile("paket", ".eyp");
		try (ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(dosya.toPath()))) {
			zout.putNextEntry(new ZipEntry("[Content_Types].xml"));
			zout.write("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"/>".getBytes());
			zout.putNextEntry(new ZipEntry("Ustveri/Ustveri.xml"));
			zout.write(XmlEsleyici.yaz(ustveri, "Ustveri", Paket.AD_ALANI));
			zout.putNextEntry(new ZipEntry("UstYazi/ustyazi.pdf"));
			zout.write(pdf());
		}
		// Reopening in update mode and creating the package digest is what makes the digest check
		// in the panel report valid.
		Paket paket = Paket.ac(dosya.getPath(), PaketModu.Guncelle);
		paket.paketOzetiOlustur();
		paket.kapat();
		return Files.readAllBytes(dosya.toPath());
	}

	private static void alan(Object nesne, String ad, Object deger) throws Exception {
		// getDeclaredField looks only at fields declared on the object's own class. An inherited
		// or misspelt name throws NoSuchFieldException.
		Field f = nesne.getClass().getDeclaredField(ad);
		f.setAccessible(true);
		f.set(nesne, deger);
	}

	/** The user at the screen: picks the certificate, types the PIN (or cancels), reads and closes messages. */
	private static void pencereleriSur() {
		while (true) {
			try {
				// Every 150 ms it visits the open dialogs on the event thread. A failure is
				// printed and the loop goes on, so one bad pass does not stop the driver.
				Thread.sleep(150);
				EventQueue.invokeAndWait(() -> {
					for (Window w : Window.getWindows())
						if (w.isShowing() && w instanceof Dialog)
							sur((Dialog) w);
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void sur(Dialog d) {
		if (d instanceof SertifikaSecimEkrani) {
			JTree agac = bul(d, JTree.class);
			// Walks the whole certificate tree. Each node whose certificate's identity number
			// equals secilecekTcNo is selected, so with several matches the last one visited wins.
			Enumeration<?> e = ((DefaultMutableTreeNode) agac.getModel().getRoot()).depthFirstEnumeration();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (n.getUserObject() instanceof Sertifika && secilecekTcNo.equals(((Sertifika) n.getUserObject()).kimlikNoAl()))
					agac.setSelectionPath(new TreePath(n.getPath()));
			}
			dugme(d, Language.SEC).doClick();
			return;
		}
		JOptionPane secenek = bul(d, JOptionPane.class);
		// A PIN prompt is recognised as a JOptionPane holding a password field. Dialogs that are
		// neither this, the certificate screen nor a MessageWindow are left alone.
		JPasswordField sifre = secenek == null ? null : bul(secenek, JPasswordField.class);
		if (sifre != null) {
			if (pin == null) {
				// Setting the value of the option pane ends its dialog with that choice, as
				// pressing the button would.
				secenek.setValue(JOptionPane.CANCEL_OPTION);
			} else {
				sifre.setText(pin);
				secenek.setValue(JOptionPane.OK_OPTION);
			}
		} else if (d instanceof MessageWindow) {
			StringBuilder metin = new StringBuilder();
			// The text is recorded before OK is clicked, so tests can check what the user was
			// told.
			metinler(d, metin);
			mesajlar.add(metin.toString());
			dugme(d, Language.TAMAM).doClick();
		}
	}

	private static AbstractButton dugme(Container c, String yazi) {
		// A depth-first search that returns the first button with exactly this text, or null if
		// there is none.
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && yazi.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = dugme((Container) k, yazi);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static <T> T bul(Container c, Class<T> tur) {
		for (Component k : c.getComponents()) {
			// The first component of the given type in depth-first order, or null.
			if (tur.isInstance(k))
				return tur.cast(k);
			if (k instanceof Container) {
				T t = bul((Container) k, tur);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private static void metinler(Container c, StringBuilder metin) {
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel)
				metin.append(((JLabel) k).getText()).append('\n');
			else if (k instanceof JTextComponent)
				metin.append(((JTextComponent) k).getText()).append('\n');
			// JLabel and the text components are containers too, so the walk also enters them.
			if (k instanceof Container)
				metinler((Container) k, metin);
		}
	}
}
