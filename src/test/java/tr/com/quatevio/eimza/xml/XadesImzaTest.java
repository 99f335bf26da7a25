/*
 * Signs a small XML petition with the shared test token in the XAdES-BES, -T, X-Long and -A forms.
 * It checks that XMLVerifier returns 0 for each written file and 1 after tampering. imzala creates
 * a fresh temp file per call and signs it with parameters built by parametreler. It optionally
 * adds time stamps and validation data through the signature object or XmlArchiver, then writes
 * the document back over the same file. dogrula reads that file anew. hazirla must run first so
 * the test CA is trusted and the ETSI/TK checks are off.
 */
package tr.com.quatevio.eimza.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;

/**
 * XAdES through the steps of NorreNixApplet.handleXMLSign (pXmlMethod, pXmlNodesToBeSigned,
 * pXmlArchiveType): the card signs XAdES-BES, then -T or the archive forms are added with the
 * stand-in servers, and XMLVerifier accepts the written file.
 */
public class XadesImzaTest {

	@BeforeClass
	public static void hazirla() throws Exception {
		XmlTestOrtami.hazirla();
	}

	/**
	 * Konu carries Id="konu", the target of the "#konu" reference; Tutar is the value the
	 * tampering test changes.
	 */
	private static final String BELGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<Dilekce xmlns=\"urn:test:dilekce\"><Konu Id=\"konu\">Izin talebi</Konu><Tutar>125</Tutar></Dilekce>";

	/** The applet's parameters turned into signer parameters, as handleXMLSign does. */
	private static XMLSignerParameters parametreler(int imzaTipi, String imzalanacakNodlar) {
		XMLSignerParameters xsp = new XMLSignerParameters();
		// Node references arrive as one string separated by "é" and are split into the reference
		// URI array.
		xsp.setRefURIs(imzalanacakNodlar.split("é"));
		xsp.setEnvelopingNode("");
		xsp.setSigningCertificate(XmlTestOrtami.sertifika());
		xsp.setSmartCard(XmlTestOrtami.kart());
		xsp.setCanonicalizationAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
		xsp.setAddSignedProperties(true);
		xsp.setSignatureDescription(imzaTipi);
		// The SHA-256 digest URI is set only when the API digest setting is "SHA256"; otherwise
		// the parameter is left as created.
		if (ApiAyarlari.getDigestAlgorithm().equals("SHA256"))
			xsp.setDigestAlgorithm("http://www.w3.org/2001/04/xmlenc#sha256");
		return xsp;
	}

	/** Signs the file, adds the archive form (null for BES) and writes the result over the file. */
	private static File imzala(int imzaTipi, String imzalanacakNodlar, String arsivTipi) throws Exception {
		File dosya = File.createTempFile("belge", ".xml");
		Files.write(dosya.toPath(), BELGE.getBytes("UTF-8"));
		XMLSignerParameters xsp = parametreler(imzaTipi, imzalanacakNodlar);
		XMLSigner xmlSigner = new XMLSigner();
		// Type 1, the enveloped form in these tests, loads the file with setXmlFile; any other
		// type uses addXmlFile with true.
		if (imzaTipi == 1)
			assertTrue(xmlSigner.setXmlFile(dosya.getPath()));
		else
			assertTrue(xmlSigner.addXmlFile(dosya.getPath(), true));
		assertTrue(xmlSigner.signXML(xsp));
		// A null archive type means plain BES, with no time stamp and no archive data.
		if (arsivTipi != null) {
			List<XMLSignatureObject> imzalar = xmlSigner.getXmlSignatures();
			assertEquals(1, imzalar.size());
			XMLSignatureObject imza = imzalar.get(0);
			XmlArchiver archiver = new XmlArchiver(imza);
			// "xadest" adds only the signature time stamp. "xadesxlong" runs xadexlt1 alone, and
			// "xadesa" runs xadexlt1 followed by the archive time stamp.
			if (arsivTipi.equals("xadest")) {
				assertTrue(imza.addTimestamp(XmlTestOrtami.zdp(), xsp));
			} else {
				archiver.xadexlt1(XmlTestOrtami.zdp(), xsp);
				if (arsivTipi.equals("xadesa"))
					archiver.arsivZamanDamgasiEkle(XmlTestOrtami.zdp(), xsp);
			}
		}
		// The signed document overwrites the unsigned input, so the returned file is what dogrula
		// reads.
		try (FileOutputStream out = new FileOutputStream(dosya)) {
			assertTrue(xmlSigner.getXmlFile(out));
		}
		return dosya;
	}

	private static int dogrula(File dosya) {
		XMLVerifier verifier = new XMLVerifier();
		assertTrue(verifier.setXmlFile(dosya.getPath()));
		// The result codes used in these tests are 0 for accepted and 1 for rejected.
		int sonuc = verifier.verifyDocument();
		return sonuc;
	}

	@Test
	public void envelopedBes() throws Exception {
		assertEquals(0, dogrula(imzala(1, "", null)));
	}

	@Test
	public void envelopingBes() throws Exception {
		assertEquals(0, dogrula(imzala(2, "", null)));
	}

	@Test
	public void secilenNodBes() throws Exception {
		assertEquals(0, dogrula(imzala(1, "#konu", null)));
	}

	@Test
	public void xadesT() throws Exception {
		File dosya = imzala(1, "", "xadest");
		// The written XML must hold the time stamp element, not just pass verification.
		assertTrue(new String(Files.readAllBytes(dosya.toPath()), "UTF-8").contains("SignatureTimeStamp"));
		assertEquals(0, dogrula(dosya));
	}

	@Test
	public void xadesXLong() throws Exception {
		File dosya = imzala(1, "", "xadesxlong");
		String xml = new String(Files.readAllBytes(dosya.toPath()), "UTF-8");
		// X-Long output must carry both the SigAndRefs time stamp and the certificate values.
		assertTrue(xml.contains("SigAndRefsTimeStamp"));
		assertTrue(xml.contains("CertificateValues"));
		assertEquals(0, dogrula(dosya));
	}

	@Test
	public void xadesA() throws Exception {
		File dosya = imzala(1, "", "xadesa");
		assertTrue(new String(Files.readAllBytes(dosya.toPath()), "UTF-8").contains("ArchiveTimeStamp"));
		assertEquals(0, dogrula(dosya));
	}

	/** A second enveloped signature over the whole document, beside one over a node, is accepted. */
	@Test
	public void ikinciParalelImza() throws Exception {
		// The file already holds a signature over #konu; a second signer reloads it and adds
		// another with parametreler(1, "").
		File dosya = imzala(1, "#konu", null);
		XMLSigner xmlSigner = new XMLSigner();
		assertTrue(xmlSigner.setXmlFile(dosya.getPath()));
		assertTrue(xmlSigner.signXML(parametreler(1, "")));
		try (FileOutputStream out = new FileOutputStream(dosya)) {
			assertTrue(xmlSigner.getXmlFile(out));
		}
		assertEquals(0, dogrula(dosya));
	}

	/** A changed element of the signed content, or of the signed properties, breaks the signature. */
	@Test
	public void degisenElemanReddedilir() throws Exception {
		File dosya = imzala(1, "", "xadest");
		String xml = new String(Files.readAllBytes(dosya.toPath()), "UTF-8");
		// Changing 125 to 925 alters the signed content after the -T stamp was added.
		Files.write(dosya.toPath(), xml.replace("<Tutar>125</Tutar>", "<Tutar>925</Tutar>").getBytes("UTF-8"));
		assertEquals(1, dogrula(dosya));

		dosya = imzala(1, "", null);
		xml = new String(Files.readAllBytes(dosya.toPath()), "UTF-8");
		// Replaces the four-digit year of the first SigningTime, a signed property, with 1999.
		String degisen = xml.replaceFirst("SigningTime>(\\d{4})", "SigningTime>1999");
		// Makes sure the pattern matched, so the check below really tests a changed file.
		assertFalse(xml.equals(degisen));
		Files.write(dosya.toPath(), degisen.getBytes("UTF-8"));
		assertEquals(1, dogrula(dosya));
	}

	/** XAdES-T with an unreachable TSA is refused; the BES signature stays as it was and valid. */
	@Test
	public void zamanDamgasiAlinamazsaTOlmaz() throws Exception {
		File dosya = File.createTempFile("belge", ".xml");
		Files.write(dosya.toPath(), BELGE.getBytes("UTF-8"));
		XMLSignerParameters xsp = parametreler(1, "");
		XMLSigner xmlSigner = new XMLSigner();
		assertTrue(xmlSigner.setXmlFile(dosya.getPath()));
		assertTrue(xmlSigner.signXML(xsp));
		// kapaliZdp points to a local port with no listener, and addTimestamp must return false
		// there.
		assertFalse(xmlSigner.getXmlSignatures().get(0).addTimestamp(XmlTestOrtami.kapaliZdp(), xsp));
		try (FileOutputStream out = new FileOutputStream(dosya)) {
			assertTrue(xmlSigner.getXmlFile(out));
		}
		// Nothing from the failed stamp reaches the file, and the BES signature still verifies.
		assertFalse(new String(Files.readAllBytes(dosya.toPath()), "UTF-8").contains("SignatureTimeStamp"));
		assertEquals(0, dogrula(dosya));
	}

	@Test
	public void bilinmeyenNodImzalanamaz() throws Exception {
		File dosya = File.createTempFile("belge", ".xml");
		Files.write(dosya.toPath(), BELGE.getBytes("UTF-8"));
		XMLSigner xmlSigner = new XMLSigner();
		assertTrue(xmlSigner.setXmlFile(dosya.getPath()));
		// "#yok" matches no Id in BELGE, so signXML must return false.
		assertFalse(xmlSigner.signXML(parametreler(1, "#yok")));
	}
}
