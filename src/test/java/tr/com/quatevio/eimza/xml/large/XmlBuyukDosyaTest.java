/*
 * Writes a large namespaced XML file, signs it by streaming with XMLLargeFileSigner into a file
 * next to it ending in ".imzali.xml", and checks it with XMLLargeFileVerifier. validate returns 0
 * for a good signature, and 1 for the file changed after signing. Every test builds its parameters
 * from the card and certificate of XmlTestOrtami, with SHA-256 digests and the root element's name
 * and namespace. The reference URI, time stamp, canonicalization and signature method then vary
 * from test to test. signFile reports failure by returning false, and basarisizlikSebebiniAl gives
 * the reason.
 */
package tr.com.quatevio.eimza.xml.large;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import tr.com.quatevio.eimza.xml.XmlTestOrtami;

/**
 * A large XML file is signed by streaming (XMLLargeFileSigner, the card given by the caller) and
 * checked with XMLLargeFileVerifier.
 */
public class XmlBuyukDosyaTest {

	@BeforeClass
	public static void hazirla() throws Exception {
		// Sets up XmlTestOrtami once, before kart, sertifika or the time stamp parameters are
		// read.
		XmlTestOrtami.hazirla();
	}

	private static final String NS = "urn:test:kayitlar";

	/** About 3 MB of records in an element with an Id, under the root. */
	private static File buyukDosya() throws Exception {
		File dosya = File.createTempFile("buyuk", ".xml");
		dosya.deleteOnExit();
		// The signed output is written to this path, so it is registered for deletion too.
		new File(dosya.getPath() + ".imzali.xml").deleteOnExit();
		try (BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dosya), "UTF-8"))) {
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Kayitlar xmlns=\"" + NS + "\"><Veri Id=\"veri\">");
			for (int i = 0; i < 40000; i++)
				w.write("\n  <Kayit no=\"" + i + "\"><Ad>Kayit adi " + i + "</Ad><Tutar>" + (i * 7 % 1000) + "</Tutar></Kayit>");
			w.write("\n</Veri></Kayitlar>\n");
		}
		return dosya;
	}

	private static XMLSignerParameters parametreler(String refUri) {
		XMLSignerParameters xsp = new XMLSignerParameters();
		xsp.setAkilliKart(XmlTestOrtami.kart());
		xsp.setSertifika(XmlTestOrtami.sertifika());
		xsp.setDigestAlgorithm("http://www.w3.org/2001/04/xmlenc#sha256");
		xsp.setSignatureAlgorithm("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
		xsp.setDocumentElementName("Kayitlar");
		xsp.setDocumentElementNameSpace(NS);
		// null and "" sign the whole document, while "#veri" signs the Veri element by its Id.
		xsp.setRefURI(refUri);
		return xsp;
	}

	private static File imzala(File dosya, String refUri, boolean zamanDamgasi) throws Exception {
		// Output always goes next to the input, with ".imzali.xml" appended to its name.
		File imzali = new File(dosya.getPath() + ".imzali.xml");
		XMLSignerParameters xsp = parametreler(refUri);
		if (zamanDamgasi)
			xsp.setTimeStampParameters(XmlTestOrtami.zdp());
		XMLLargeFileSigner signer = new XMLLargeFileSigner();
		signer.setXMLFile(dosya.getPath());
		signer.setOutputFile(imzali.getPath());
		// On failure, the signer's reason becomes the assertion message.
		assertTrue(signer.basarisizlikSebebiniAl(), signer.signFile(xsp));
		return imzali;
	}

	private static int dogrula(File imzali) {
		XMLLargeFileVerifier verifier = new XMLLargeFileVerifier();
		verifier.setXMLFile(imzali.getPath());
		return verifier.validate();
	}

	@Test
	public void tumBelge() throws Exception {
		assertEquals(0, dogrula(imzala(buyukDosya(), null, false)));
	}

	/** An empty reference URI signs the whole document. */
	@Test
	public void bosRefUriTumBelge() throws Exception {
		assertEquals(0, dogrula(imzala(buyukDosya(), "", false)));
	}

	@Test
	public void idIleVeZamanDamgali() throws Exception {
		File imzali = imzala(buyukDosya(), "#veri", true);
		// A signature with a time stamp carries a SignatureTimeStamp element.
		assertTrue(new String(Files.readAllBytes(imzali.toPath()), "UTF-8").contains("SignatureTimeStamp"));
		assertEquals(0, dogrula(imzali));
	}

	/** With an unreachable TSA the signing fails, says why, and writes no output. */
	@Test
	public void zamanDamgasiAlinamazsaImzalanmaz() throws Exception {
		File dosya = buyukDosya();
		File imzali = new File(dosya.getPath() + ".imzali.xml");
		XMLSignerParameters xsp = parametreler(null);
		xsp.setTimeStampParameters(XmlTestOrtami.kapaliZdp());
		XMLLargeFileSigner signer = new XMLLargeFileSigner();
		signer.setXMLFile(dosya.getPath());
		signer.setOutputFile(imzali.getPath());
		assertFalse(signer.signFile(xsp));
		// The reason names the time stamp step, and the check at the end shows no output file is
		// left behind.
		assertTrue(signer.basarisizlikSebebiniAl().startsWith("Zaman Damga"));
		assertFalse(imzali.exists());
	}

	/** Comments in the document, signed with the with-comments canonicalization. */
	@Test
	public void yorumluBelge() throws Exception {
		File dosya = File.createTempFile("yorumlu", ".xml");
		dosya.deleteOnExit();
		File imzali = new File(dosya.getPath() + ".imzali.xml");
		imzali.deleteOnExit();
		Files.write(dosya.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Kayitlar xmlns=\"" + NS
				+ "\"><!-- not --><Veri Id=\"veri\"><Kayit>1</Kayit></Veri></Kayitlar>\n").getBytes("UTF-8"));
		XMLSignerParameters xsp = parametreler(null);
		// This canonicalization keeps the comment in the signed content.
		xsp.setCanonicalizationAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");
		XMLLargeFileSigner signer = new XMLLargeFileSigner();
		signer.setXMLFile(dosya.getPath());
		signer.setOutputFile(imzali.getPath());
		assertTrue(signer.basarisizlikSebebiniAl(), signer.signFile(xsp));
		assertEquals(0, dogrula(imzali));
	}

	/** SHA-256 references under an RSA-SHA1 SignatureMethod: the value is made with the hash it names. */
	@Test
	public void imzaAlgoritmasiOzettenFarkli() throws Exception {
		File dosya = buyukDosya();
		File imzali = new File(dosya.getPath() + ".imzali.xml");
		XMLSignerParameters xsp = parametreler(null);
		// Only the signature method is changed to RSA-SHA1; the digest method stays SHA-256.
		xsp.setSignatureAlgorithm("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		XMLLargeFileSigner signer = new XMLLargeFileSigner();
		signer.setXMLFile(dosya.getPath());
		signer.setOutputFile(imzali.getPath());
		assertTrue(signer.basarisizlikSebebiniAl(), signer.signFile(xsp));
		assertEquals(0, dogrula(imzali));
	}

	/** One byte of a record's content changed (same length) after signing. */
	@Test
	public void degisenKayitReddedilir() throws Exception {
		File imzali = imzala(buyukDosya(), null, false);
		String xml = new String(Files.readAllBytes(imzali.toPath()), "UTF-8");
		// Finds the first Tutar after record 30000's name, which is that record's own Tutar.
		int yer = xml.indexOf("<Tutar>", xml.indexOf("Kayit adi 30000"));
		try (RandomAccessFile raf = new RandomAccessFile(imzali, "rw")) {
			// The file position is in bytes, so the UTF-8 length of the text up to and including
			// "<Tutar>" (7 characters) is used.
			raf.seek(xml.substring(0, yer + 7).getBytes("UTF-8").length);
			int b = raf.read();
			// read moved the file pointer forward by one, so this steps back to overwrite the same
			// byte.
			raf.seek(raf.getFilePointer() - 1);
			// Record 30000's Tutar starts with '0', so the code writes '9'; the length stays the
			// same, and only the digest no longer matches.
			raf.write(b == '9' ? '8' : '9');
		}
		assertEquals(1, dogrula(imzali));
	}
}
