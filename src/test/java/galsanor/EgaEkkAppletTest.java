/*
 * Drives an EgaEkkApplet against a page server (SayfaSunucusu) and a card image (KartImaji)
 * plugged into TCKKProvider. Class setup makes one RSA key pair and a self-signed certificate
 * carrying the TCKN. Before each test a new card is built with the holder's files, that
 * certificate and the private key, so PIN try counts don't carry over from one test to the next.
 * Tests either send commands through the page or build the applet with the uygulama(String) helper
 * and call its methods directly. They then read the JavaScript calls the applet sends back with
 * sayfa.bekle. Tests run in name order, and the first test relies on that order.
 */
package galsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;
import javax.swing.JButton;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERApplicationSpecific;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERNumericString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import galsanor.cardutils.SmartCard_APDUcommand;
import galsanor.lang.Language;
import tckk.KartImaji;
import tckk.TCKKProvider;
import testsupport.AppletDurumu;
import testsupport.Pencereler;
import testsupport.SayfaSunucusu;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.utils.CMSToolkit;

/**
 * The EKK applet with the stand-in Turkish ID card: DO_INIT and the licence gate, and behind it the
 * card holder's data and the detached RSA-PSS signing of the given digests with the card's key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EgaEkkAppletTest {

	private static final String FIRMA = "42";
	private static final String TCKN = "10000000146";
	private static final String PIN = "123456";
	/**
	 * Name|value pairs joined by ##; tests append further pairs, each with a leading ##.
	 */
	private static final String PARAMETRELER = "DO_INIT|EKK##pJSError|hata##pJSAfterUpload|imzalandi"
			+ "##vShowLegalNotice|false##pDoValidation|false##pSmartCardLibs|yok";
	/**
	 * The exact call the applet sends when init stops at the licence check; every applet start
	 * here receives it first.
	 */
	private static final String LISANS_HATASI = "TRG_JS|hata(100, \"Lisans Hatası\", \"\")";
	/**
	 * Their SHA-256 digests form the file list in this order, so signature i must verify against
	 * BELGELER[i].
	 */
	private static final byte[][] BELGELER = { "birinci belge".getBytes(), "ikinci belge".getBytes() };

	/**
	 * Shared by all tests: the card holds the private key and the certificate holds the public
	 * key.
	 */
	private static KeyPair anahtar;
	private static byte[] sertifika;
	private static SayfaSunucusu sayfa;
	/**
	 * Replaced before each test, so the remaining PIN tries start full every time.
	 */
	private KartImaji kart;

	/** The ID certificate is signed with RSA-PSS/SHA-256, whose parameters the applet takes for its signatures. */
	@BeforeClass
	public static void okuyucuyuHazirla() throws Exception {
		// Makes the default smartcardio TerminalFactory resolve to TCKKProvider, so the applet's
		// card access reaches the card plugged in with TCKKProvider.kartTak.
		System.setProperty("javax.smartcardio.TerminalFactory.DefaultType", TCKKProvider.TIP);
		Security.addProvider(new TCKKProvider());
		Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		anahtar = kpg.generateKeyPair();
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		X500Principal ad = new X500Principal("CN=AYSE YILMAZ, SERIALNUMBER=" + TCKN + ", C=TR");
		gen.setSerialNumber(BigInteger.ONE);
		gen.setIssuerDN(ad);
		gen.setSubjectDN(ad);
		// The validity runs from one day back (86400000 ms) to 365 days ahead, so the certificate
		// is valid whenever the tests run.
		gen.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 365));
		gen.setPublicKey(anahtar.getPublic());
		gen.setSignatureAlgorithm("SHA256WITHRSAANDMGF1");
		// Generated with the "BC" provider, which is why BouncyCastle is registered above.
		sertifika = gen.generate(anahtar.getPrivate(), "BC").getEncoded();
		sayfa = new SayfaSunucusu();
	}

	@Before
	public void kartTak() throws IOException {
		// getTCKKCardInfo reads these files back as serial~TCKN~first name~last name, followed by
		// the certificate's CN and SERIALNUMBER.
		Map<String, byte[]> dosyalar = new HashMap<String, byte[]>();
		dosyalar.put(SmartCard_APDUcommand.id_CardSerialNumberFile,
				uygulama(11, new DERUTF8String("A01B23456"), new DEROctetString(new byte[] { 1, 2 })));
		dosyalar.put(SmartCard_APDUcommand.id_IDnumberFile,
				uygulama(1, new DERNumericString(TCKN), new DEROctetString(new byte[] { 3, 4 })));
		dosyalar.put(SmartCard_APDUcommand.id_FullNameFile, uygulama(2, new DERUTF8String("AYŞE"),
				new DERUTF8String("YILMAZ"), new DEROctetString(new byte[] { 5, 6 })));
		dosyalar.put(SmartCard_APDUcommand.id_Certificate, sertifika);
		kart = new KartImaji(dosyalar, PIN, null, (RSAPrivateKey) anahtar.getPrivate());
		TCKKProvider.kartTak(kart);
	}

	/**
	 * Encodes the items in the given order as one application-specific DER structure with the
	 * given tag, and returns its DER bytes.
	 */
	private static byte[] uygulama(int etiket, DEREncodable... ogeler) throws IOException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (DEREncodable o : ogeler)
			v.add(o);
		return new DERApplicationSpecific(etiket, v).getEncoded();
	}

	/**
	 * Builds "d1éSHA256éPéd2éSHA256éP", with each d the Base64 SHA-256 digest of a document. The
	 * same é separates the fields and the entries, so two documents give six fields. The
	 * counter-signature test swaps the P for S and puts a signature in the first field.
	 */
	private static String dosyaListesi() throws Exception {
		String liste = "";
		for (byte[] belge : BELGELER)
			liste += (liste.isEmpty() ? "" : "é") + Base64.getEncoder().encodeToString(
					MessageDigest.getInstance("SHA-256").digest(belge)) + "éSHA256éP";
		return liste;
	}

	/** Runs first, before a test loads the labels (static): without them DO_SAD shows no legal notice. */
	@Test
	public void ilkInitLisansHatasiVerirHicbirSeyImzalanmaz() throws Exception {
		// The DO_INIT command answers at once; the licence error arrives afterwards through the
		// page.
		assertEquals("EKK Init Done", sayfa.komut(FIRMA, PARAMETRELER + "##pCardPin|" + PIN + "##pFileList|" + dosyaListesi()));
		assertEquals(LISANS_HATASI, sayfa.bekle(10));
		// After the licence error, DO_SAD fails and no callback arrives within 2 seconds.
		assertEquals("FAIL", sayfa.komut(FIRMA, "DO_SAD|EKK"));
		assertNull(sayfa.bekle(2));
		// The full try count shows that the PIN never reached the card.
		assertEquals(KartImaji.DENEME_HAKKI, kart.kalanDenemeAl());
	}

	/** init stops at the licence gate; then the state girisIslemleri would give. */
	private static EgaEkkApplet uygulama(String parametreler) throws Exception {
		EgaEkkApplet applet = new EgaEkkApplet(sayfa, PARAMETRELER + parametreler, FIRMA);
		applet.init();
		// The licence error is read here so that it is not mistaken for the result of the call the
		// test makes next.
		assertEquals(LISANS_HATASI, sayfa.bekle(10));
		Language.init("tr");
		AppletDurumu.parametreleriYerlestir(applet);
		AppletDurumu.calistir(applet, "initComponents");
		return applet;
	}

	@Test
	public void kartBilgileriOkunurKartYoksaHataBildirilir() throws Exception {
		EgaEkkApplet applet = uygulama("");
		// The first four fields come from the card files written in kartTak, and the last two from
		// the certificate's CN and SERIALNUMBER.
		assertEquals("A01B23456~" + TCKN + "~AYŞE~YILMAZ~AYSE YILMAZ~" + TCKN, applet.getTCKKCardInfo());

		TCKKProvider.kartCikar();
		// With no card present, the method returns an empty string and reports the failure to the
		// page.
		assertEquals("", applet.getTCKKCardInfo());
		assertTrue(sayfa.bekle(10).startsWith("TRG_JS|hata(116, \"TCKK Kartına erişilemedi\", \""));
	}

	/**
	 * Rebuilds attached signed data from the detached signature and the given document, so
	 * verification checks the signature against that document.
	 */
	private static Imza imza(String b64, byte[] belge) {
		return CMSToolkit.attachedImzaliVeriOlustur(Base64.getDecoder().decode(b64), belge).imzalariAl()[0];
	}

	@Test
	public void ozetlerKartinAnahtariylaPssIleImzalanirImzalarAsilBelgeleriDogrular() throws Exception {
		EgaEkkApplet applet = uygulama("##pCardPin|" + PIN + "##pIdentityNo|" + TCKN + "##pFileList|" + dosyaListesi());
		applet.signDocuments();
		// signDocuments finishes asynchronously; its result is the imzalandi callback, whose
		// argument must equal getDetachedSignData.
		String sonuc = sayfa.bekle(60);
		String imzalar = applet.getDetachedSignData();
		assertEquals("TRG_JS|imzalandi(\"" + imzalar + "\")", sonuc);
		String[] ayrik = imzalar.split("é");
		assertEquals(2, ayrik.length);
		for (int i = 0; i < ayrik.length; i++) {
			Imza imza = imza(ayrik[i], BELGELER[i]);
			assertEquals(imza.bilgiAl().AciklamaAl(), 0, imza.kriptolojikDogrulamaYap());
			assertEquals(TCKN, imza.imzaciSertifikasiAl().kimlikNoAl());
		}
		// Signature 0 checked against document 1 must fail, which shows that each signature covers
		// only its own digest.
		assertNotEquals(0, imza(ayrik[0], BELGELER[1]).kriptolojikDogrulamaYap());
	}

	@Test
	public void ozetlerBesArsiviIleZamanDamgasiParametresiOlmadanImzalanir() throws Exception {
		EgaEkkApplet applet = uygulama("##pCardPin|" + PIN + "##pIdentityNo|" + TCKN + "##pCmsArchiveType|BES##pFileList|" + dosyaListesi());
		applet.signDocuments();
		String sonuc = sayfa.bekle(60);
		assertEquals("TRG_JS|imzalandi(\"" + applet.getDetachedSignData() + "\")", sonuc);
	}

	/** A counter signature that can't be added (EKK opens no PKCS#11 card) is reported, not its input sent back as signed. */
	@Test
	public void seriImzaEklenemezseSayfayaBildirilir() throws Exception {
		EgaEkkApplet applet = uygulama("##pCardPin|" + PIN + "##pFileList|" + dosyaListesi());
		applet.signDocuments();
		assertTrue(sayfa.bekle(60).startsWith("TRG_JS|imzalandi(\""));
		// The new applet is given the first signature, with the S flag, in place of a digest.
		applet = uygulama("##pCardPin|" + PIN + "##pFileList|" + applet.getDetachedSignData().split("é")[0] + "éSHA256éS");
		applet.signDocuments();
		String sonuc = sayfa.bekle(60);
		assertTrue(sonuc, sonuc.startsWith("TRG_JS|hata(107, \"Error Adding Counter Signature\", \""));
	}

	@Test
	public void tekrarImzalamadaGeriCagriYalnizYeniImzalariTasir() throws Exception {
		// vEnableAfterSign|true re-enables btnSign after signing; the loop below waits for that
		// before signing a second time.
		EgaEkkApplet applet = uygulama("##pCardPin|" + PIN + "##vEnableAfterSign|true##pFileList|" + dosyaListesi());
		applet.signDocuments();
		assertTrue(sayfa.bekle(60).startsWith("TRG_JS|imzalandi(\""));
		JButton imzala = (JButton) AppletDurumu.alanAl(applet, "btnSign");
		while (!imzala.isEnabled())
			Thread.sleep(100);
		applet.signDocuments();
		String sonuc = sayfa.bekle(60);
		assertEquals("TRG_JS|imzalandi(\"" + applet.getDetachedSignData() + "\")", sonuc);
	}

	@Test
	public void yanlisPinVeVazgecSayfayaBildirilir() throws Exception {
		EgaEkkApplet applet = uygulama("##pFileList|" + dosyaListesi());
		// Queues "654321" and a press on "Tamam" for the PIN dialog, which opens because no
		// pCardPin is given.
		Pencereler.bas("654321", "Tamam");
		applet.signDocuments();
		String sonuc = sayfa.bekle(60);
		// A single wrong PIN leaves 2 tries on the card.
		assertEquals(2, kart.kalanDenemeAl());
		assertTrue(sonuc, sonuc.startsWith("TRG_JS|hata(104, \"İmzalama Yapılamadı\", \""));

		applet = uygulama("##pFileList|" + dosyaListesi());
		// Cancelling the dialog sends error 108 with an empty detail, and the card is not touched.
		Pencereler.bas(null, "Vazgeç");
		applet.signDocuments();
		assertEquals("TRG_JS|hata(108, \"PIN Not Entered\", \"\")", sayfa.bekle(60));
	}
}
