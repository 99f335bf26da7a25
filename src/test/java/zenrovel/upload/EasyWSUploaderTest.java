/*
 * Checks the DOCUMENTS web-service route against DocumentsStandIn. A CMS signature with the
 * content embedded is made over "dilekce" using a certificate from a test CA, and written to a
 * file named after an existing record's reference. EasyWSUploader sends that file, and
 * EasyWSFileDownloader fetches it back into a tree node.
 */
package zenrovel.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

import standin.soap.DocumentsStandIn;
import testsupport.TestPki;
import zenrovel.NodeData;
import zenrovel.filedownload.EasyWSFileDownloader;

/**
 * The BIG applet's DOCUMENTS route: EasyWSUploader sends a signed file with the signer's details
 * as fields and runs the reference record's script, EasyWSFileDownloader fetches it back.
 */
public class EasyWSUploaderTest {

	@Test
	public void imzaliDosyaGonderilirVeAyniBaytlarlaGeriIndirilir() throws Exception {
		KeyPair kok = TestPki.rsaKeyPair();
		X509Certificate kokSertifikasi = TestPki.caCertificate(kok, "CN=Test ESHS,O=Test,C=TR");
		KeyPair imzaci = TestPki.rsaKeyPair();
		// The signer's SERIALNUMBER and the issuer's CN are what the upload is expected to report
		// as tcKimlikNo and eshs.
		X509Certificate imzaciSertifikasi = TestPki.endEntityCertificate(imzaci,
				"CN=Test Imzaci,SERIALNUMBER=12345678901,C=TR", BigInteger.valueOf(2), kokSertifikasi,
				kok.getPrivate(), new KeyPurposeId[0]);
		CMSSignedDataGenerator uretici = new CMSSignedDataGenerator();
		uretici.addSigner(imzaci.getPrivate(), imzaciSertifikasi, CMSSignedDataGenerator.DIGEST_SHA256);
		uretici.addCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Arrays.asList(imzaciSertifikasi))));
		// true embeds the signed content in the CMS structure.
		byte[] imzali = uretici.generate(new CMSProcessableByteArray("dilekce".getBytes("UTF-8")), true,
				new BouncyCastleProvider()).getEncoded();

		DocumentsStandIn servis = new DocumentsStandIn("kullanici", "ilke", "sifre");
		try {
			String referans = servis.addFile("Basvuru");
			File dizin = Files.createTempDirectory("easyws").toFile();
			// The reference goes before '~' and the document name after it. The stored document is
			// named only "dilekce.txt.p7s".
			File dosya = new File(dizin, referans + "~dilekce.txt.p7s");
			Files.write(dosya.toPath(), imzali);
			// The connection string is 'é'-separated, starting with the service address and
			// followed by the values the service was created with.
			String baglanti = servis.address() + "ékullaniciéilkeésifreékodétr";

			EasyWSUploader gonderici = new EasyWSUploader();
			gonderici.setConnectionParams(baglanti);
			// Upload parameters are '#'-separated name 'é' value pairs. fileType and register go
			// to the new record and its document; script, refAction and refUserName make one
			// script run on the referenced record; the rest become fields.
			gonderici.upload(new String[] { dosya.getPath() }, "fileTypeéDilekce#registeréBelgeler#refFileIdé" + referans
					+ "#scriptéimzaKontrol#refActionéonay#refUserNameéahmet#konuéizin");

			// The test expects the uploaded record under id file2.
			DocumentsStandIn.StoredFile kayit = servis.file("file2");
			assertEquals("Dilekce", kayit.fileType);
			assertEquals("izin", kayit.fields.get("konu"));
			assertEquals(referans, kayit.fields.get("refFileId"));
			assertEquals("12345678901", kayit.fields.get("tcKimlikNo"));
			assertEquals("Test ESHS", kayit.fields.get("eshs"));
			assertEquals("1", kayit.fields.get("actLength"));
			String belgeNo = kayit.documents.keySet().iterator().next();
			assertEquals("dilekce.txt.p7s", kayit.documents.get(belgeNo).name);
			assertEquals("Belgeler", kayit.documents.get(belgeNo).register);
			// The script run is the script name followed by its refAction and refUserName pairs,
			// joined by spaces.
			assertEquals(Arrays.asList("imzaKontrol refAction onay refUserName ahmet"), servis.file(referans).scriptRuns);

			File indirilen = Files.createTempDirectory("easyws-indir").toFile();
			DefaultMutableTreeNode kok2 = new DefaultMutableTreeNode();
			EasyWSFileDownloader indirici = new EasyWSFileDownloader();
			indirici.setConnectionParams(baglanti);
			// The download list gives the record id, the document id, the file name and a label,
			// then one more 'é'-separated field.
			indirici.downloadFiles("file2é" + belgeNo + "édilekce.txt.p7séDilekçeé1", indirilen.getPath(), kok2);

			assertArrayEquals(imzali, Files.readAllBytes(new File(indirilen, "dilekce.txt.p7s").toPath()));
			NodeData dugum = (NodeData) ((DefaultMutableTreeNode) kok2.getChildAt(0)).getUserObject();
			assertTrue(dugum.Dosyami());
			// The fetched file appears as a file node under kok2, with the same bytes as were
			// sent.
			assertEquals(new File(indirilen, "dilekce.txt.p7s").getPath(), dugum.getPath());
		} finally {
			// The service is stopped even when an assertion fails.
			servis.stop();
		}
	}
}
