/*
 * Uploads signed files with WebServiceUploader to an in-process Upload SOAP service that writes
 * what it receives into a folder. The first test checks that each file arrives under its own
 * "$$"-separated piece when no splitter is given. The second checks that a piece count differing
 * from the file count throws UploadException and sends nothing. Each test stops the service in
 * finally.
 */
package norrenix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.soap.UploadStandIn;

/**
 * NorreNix's WebServiceUploader: one parameter piece per file, split on "$$" when no splitter is
 * given, each file sent through UploadSoapProxy to the Upload service.
 */
public class WebServiceUploaderTest {

	@Rule
	public TemporaryFolder klasor = new TemporaryFolder();

	@Test
	public void herDosyaKendiParcasiylaGonderilir() throws Exception {
		// 70000 bytes of varying values, compared byte for byte after the upload.
		byte[] birinci = new byte[70000];
		for (int i = 0; i < birinci.length; i++) {
			birinci[i] = (byte) (i * 31);
		}
		byte[] ikinci = "ikinci imzali belge".getBytes("UTF-8");
		File dosya1 = klasor.newFile("a.p7s");
		File dosya2 = klasor.newFile("b.p7s");
		Files.write(dosya1.toPath(), birinci);
		Files.write(dosya2.toPath(), ikinci);
		File sunucu = klasor.newFolder("sunucu");
		UploadStandIn servis = new UploadStandIn(sunucu);
		try {
			new WebServiceUploader("izin 182.pdf.p7s$$lisans 182.pdf.p7s", null)
					.upload(new String[] { dosya1.getPath(), dosya2.getPath() }, servis.address());
			assertArrayEquals(birinci, Files.readAllBytes(new File(sunucu, "izin 182.pdf.p7s").toPath()));
			assertArrayEquals(ikinci, Files.readAllBytes(new File(sunucu, "lisans 182.pdf.p7s").toPath()));
		} finally {
			servis.stop();
		}
	}

	@Test
	public void parcaSayisiDosyaSayisinaUymazsaHicbirSeyGonderilmez() throws Exception {
		File dosya = klasor.newFile("a.p7s");
		File sunucu = klasor.newFolder("sunucu");
		UploadStandIn servis = new UploadStandIn(sunucu);
		try {
			// Two ";" pieces for one file.
			new WebServiceUploader("bir;iki", ";").upload(new String[] { dosya.getPath() }, servis.address());
			fail();
		} catch (UploadException beklenen) {
			assertEquals("Parametre Formatı ile Yüklenecek Dosyalar Sayısı Uyuşmuyor", beklenen.getMessage());
			// The count check happens before anything reaches the service.
			assertEquals(0, sunucu.list().length);
		} finally {
			servis.stop();
		}
	}
}
