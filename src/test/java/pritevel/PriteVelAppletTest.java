/*
 * Tests PriteVelApplet, which signs SHA-256 digests given by the page. Name-ascending order runs
 * the DO_INIT licence test first, before any test loads the labels. The other tests call
 * uygulama(): init stops at the licence gate, then AppletDurumu puts the parameters into fields,
 * sets the card set and builds the UI. Pencereler.bas is called before each signing to answer its
 * dialogs. The tests then check the page callback against getDetachedSignData and verify each
 * detached signature against its document. One static SayfaSunucusu is shared by all tests.
 */
package pritevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pritevel.lang.Language;
import testsupport.AppletDurumu;
import testsupport.Pencereler;
import testsupport.SayfaSunucusu;
import testsupport.SoftHsmToken;
import testsupport.TestTokens;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.utils.CMSToolkit;

/** The OZET applet: DO_INIT, the licence gate, and behind it the detached signing of the given digests with the card. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PriteVelAppletTest {

	private static final String FIRMA = "42";
	/**
	 * The legal notice and validation are turned off through parameters, as they would come from
	 * the page.
	 */
	private static final String PARAMETRELER = "DO_INIT|OZET##pJSError|hata##pJSAfterUpload|imzalandi"
			+ "##vShowLegalNotice|false##pDoValidation|false";
	private static final String LISANS_HATASI = "TRG_JS|hata(100, \"Lisans Hatası\", \"\")";
	/**
	 * The two documents whose digests are signed; each signature is later checked against its own
	 * document.
	 */
	private static final byte[][] BELGELER = { "birinci belge".getBytes(), "ikinci belge".getBytes() };

	private static SayfaSunucusu sayfa;

	@BeforeClass
	public static void hazirla() throws Exception {
		// Runs once for all tests: creates the test tokens and turns off the ETSI and TK checks.
		TestTokens.create();
		ApiAyarlari.ETSIIbaresiKontroluYapilsin(false);
		ApiAyarlari.TKIbaresiKontroluYapilsin(false);
		sayfa = new SayfaSunucusu();
	}

	private static String dosyaListesi() throws Exception {
		String liste = "";
		// Example for two documents: "d1éSHA256éPéd2éSHA256éP", where d1 and d2 are the base64
		// digests.
		for (byte[] belge : BELGELER)
			liste += (liste.isEmpty() ? "" : "é") + Base64.getEncoder().encodeToString(
					MessageDigest.getInstance("SHA-256").digest(belge)) + "éSHA256éP";
		return liste;
	}

	/** Runs first, before a test loads the labels (static): without them DO_SAD shows no legal notice. */
	@Test
	public void ilkInitLisansHatasiVerirHicbirSeyImzalanmaz() throws Exception {
		// Apart from the licence error, nothing else is sent: GET_DSD and DO_SAD both answer FAIL.
		assertEquals("Ozet Init Done", sayfa.komut(FIRMA, PARAMETRELER + "##pFileList|" + dosyaListesi()));
		assertEquals(LISANS_HATASI, sayfa.bekle(10));
		assertEquals("FAIL", sayfa.komut(FIRMA, "GET_DSD|OZET"));
		assertEquals("FAIL", sayfa.komut(FIRMA, "DO_SAD|OZET"));
		assertNull(sayfa.bekle(2));
	}

	/** init stops at the licence gate; then the state girisIslemleri would give, with the tests' card library. */
	private static PriteVelApplet uygulama(String parametreler) throws Exception {
		// init must report the licence error first; only then is the state girisIslemleri would
		// give set up by hand.
		PriteVelApplet applet = new PriteVelApplet(sayfa, PARAMETRELER + parametreler, FIRMA);
		applet.init();
		assertEquals(LISANS_HATASI, sayfa.bekle(10));
		// The labels are loaded before initComponents builds the UI.
		Language.init("tr");
		AppletDurumu.parametreleriYerlestir(applet);
		AkilliKartSeti kartSeti = new AkilliKartSeti();
		kartSeti.kartKutuphaneleriniBelirle(new String[] { SoftHsmToken.LIBRARY_NAME });
		applet.akilliKartSeti = kartSeti;
		AppletDurumu.calistir(applet, "initComponents");
		return applet;
	}

	private static Imza imza(String b64, byte[] belge) {
		// Rebuilds attached signed data from the detached signature and the original document, and
		// returns its first signature.
		return CMSToolkit.attachedImzaliVeriOlustur(Base64.getDecoder().decode(b64), belge).imzalariAl()[0];
	}

	@Test
	public void ozetlerKartlaAyrikImzalanirImzalarAsilBelgeleriDogrularSeriImzaEklenir() throws Exception {
		PriteVelApplet applet = uygulama("##pFileList|" + dosyaListesi());
		Pencereler.bas(SoftHsmToken.PIN, "Tamam");
		applet.signDocuments();
		String sonuc = sayfa.bekle(60);
		String imzalar = applet.getDetachedSignData();
		assertEquals("TRG_JS|imzalandi(\"" + imzalar + "\")", sonuc);
		// The callback carries the same text as getDetachedSignData: one signature per digest, in
		// list order.
		String[] ayrik = imzalar.split("é");
		assertEquals(2, ayrik.length);
		for (int i = 0; i < ayrik.length; i++) {
			Imza imza = imza(ayrik[i], BELGELER[i]);
			assertEquals(imza.bilgiAl().AciklamaAl(), 0, imza.kriptolojikDogrulamaYap());
			assertTrue(Arrays.asList(TestTokens.TC_NO_1, TestTokens.TC_NO_2, TestTokens.TC_NO_XML).contains(imza.imzaciSertifikasiAl().kimlikNoAl()));
		}
		// The first signature does not verify against the second document, so each signature is
		// bound to its own digest.
		assertNotEquals(0, imza(ayrik[0], BELGELER[1]).kriptolojikDogrulamaYap());

		// The first signature is given back with "S", and the result carries a nested serial
		// signature that also verifies.
		applet = uygulama("##pFileList|" + ayrik[0] + "éSHA256éS");
		Pencereler.bas(SoftHsmToken.PIN, "Tamam");
		applet.signDocuments();
		sonuc = sayfa.bekle(60);
		assertTrue(sonuc, sonuc.startsWith("TRG_JS|imzalandi("));
		assertEquals("TRG_JS|imzalandi(\"" + applet.getDetachedSignData() + "\")", sonuc);
		Imza imza = imza(applet.getDetachedSignData(), BELGELER[0]);
		assertEquals(imza.bilgiAl().AciklamaAl(), 0, imza.kriptolojikDogrulamaYap());
		Imza seri = imza.imzalariAl()[0];
		assertEquals(seri.bilgiAl().AciklamaAl(), 0, seri.kriptolojikDogrulamaYap());
	}

	@Test
	public void tekrarImzalamadaGeriCagriYalnizYeniImzalariTasir() throws Exception {
		// With vEnableAfterSign the Sign button is enabled again, and the test waits for it before
		// signing a second time.
		PriteVelApplet applet = uygulama("##vEnableAfterSign|true##pFileList|" + dosyaListesi());
		Pencereler.bas(SoftHsmToken.PIN, "Tamam");
		applet.signDocuments();
		assertTrue(sayfa.bekle(60).startsWith("TRG_JS|imzalandi(\""));
		JButton imzala = (JButton) AppletDurumu.alanAl(applet, "btnSign");
		while (!imzala.isEnabled())
			Thread.sleep(100);
		Pencereler.bas(SoftHsmToken.PIN, "Tamam");
		applet.signDocuments();
		String sonuc = sayfa.bekle(60);
		// After the second run, the callback matches the data getDetachedSignData returns at that
		// moment.
		assertEquals("TRG_JS|imzalandi(\"" + applet.getDetachedSignData() + "\")", sonuc);
	}

	@Test
	public void yanlisPinVazgecVeBaskaTcknSayfayaHataKoduylaBildirilir() throws Exception {
		PriteVelApplet applet = uygulama("##pFileList|" + dosyaListesi());
		// A wrong PIN, then two Tamam presses, gives error 115 with a login failure text.
		Pencereler.bas("9999", "Tamam", "Tamam");
		applet.signDocuments();
		String sonuc = sayfa.bekle(60);
		assertTrue(sonuc, sonuc.startsWith("TRG_JS|hata(115, \"Could Not Login: "));

		applet = uygulama("##pFileList|" + dosyaListesi());
		// Cancelling the PIN gives error 105.
		Pencereler.bas(null, "Vazgeç");
		applet.signDocuments();
		assertEquals("TRG_JS|hata(105, \"User Cancelled\", \"\")", sayfa.bekle(60));

		// An identity number that differs from the card gives error 114.
		applet = uygulama("##pFileList|" + dosyaListesi() + "##pIdentityNo|99999999999");
		Pencereler.bas(SoftHsmToken.PIN, "Tamam", "Tamam");
		applet.signDocuments();
		assertEquals("TRG_JS|hata(114, \"Could Not Match TCNO\", \"\")", sayfa.bekle(60));
	}
}
