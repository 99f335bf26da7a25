package tr.com.quatevio.eimza.api.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import testsupport.SoftHsmToken;
import testsupport.TestPki;
import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.AkilliKartSeti;
import tr.com.quatevio.eimza.api.KartOkuyucu;
import tr.com.quatevio.eimza.api.Sertifika;

public class ImzaliPdfPadesTest {

	@Test
	public void kartlaImzalananPdfDogrulanir() throws Exception {
		KeyPair kok = TestPki.rsaKeyPair();
		KeyPair imzaci = TestPki.rsaKeyPair();
		X509Certificate kokSertifikasi = TestPki.caCertificate(kok, "CN=Test Kok,O=Test,C=TR");
		X509Certificate imzaciSertifikasi = TestPki.endEntityCertificate(imzaci, "CN=Test Imzaci,SERIALNUMBER=12345678901,C=TR",
				BigInteger.valueOf(2), kokSertifikasi, kok.getPrivate(), new KeyPurposeId[0]);
		SoftHsmToken.create("pdf", imzaci.getPrivate(), imzaciSertifikasi);

		AkilliKartSeti kartSeti = new AkilliKartSeti();
		kartSeti.kartKutuphanesiniBelirle(SoftHsmToken.LIBRARY_NAME);
		AkilliKart kart = null;
		Sertifika[] sertifikalar = null;
		for (KartOkuyucu okuyucu : kartSeti.kartOkuyuculariAl()) {
			AkilliKart k = okuyucu.akilliKartiAl();
			Sertifika[] s = k.sertifikalariAl();
			if (s != null && s.length > 0 && imzaciSertifikasi.equals(s[0].signerCertificate)) {
				kart = k;
				sertifikalar = s;
			}
		}
		assertEquals(0, kart.oturumAc(sertifikalar[0], SoftHsmToken.PIN.toCharArray()));

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document belge = new Document();
		PdfWriter.getInstance(belge, pdf);
		belge.open();
		belge.add(new Paragraph("İmzalanacak belge"));
		belge.close();
		File dosya = File.createTempFile("imzasiz", ".pdf");
		dosya.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(dosya)) {
			out.write(pdf.toByteArray());
		}

		PdfImzalamaParametreleri parametreler = new PdfImzalamaParametreleri();
		parametreler.setImzaZamani(Calendar.getInstance());
		parametreler.setImzaSayfasi(1);
		parametreler.setImzaAlani(50, 50, 250, 120);
		parametreler.setLayer2Text("İmzalayan: Test İmzacı\nTarih: " + new Date());
		ImzaliPdfPades imzaliPdf = new ImzaliPdfPades();
		imzaliPdf.belgeBelirle(dosya);
		imzaliPdf.imzala(kart, parametreler);
		byte[] imzali = imzaliPdf.imzaliPdfiAl();

		ImzaliPdfPades okunan = new ImzaliPdfPades();
		okunan.belgeBelirle(new ByteArrayInputStream(imzali));
		assertTrue(okunan.isImzali());
		List<ImzaliPdfSignerInfo> imzalar = okunan.imzalariAl();
		assertEquals(1, imzalar.size());
		assertEquals(ImzaliPdfSignerInfo.IMZA_TIP_IMZA, imzalar.get(0).getImzaTipi());
		assertEquals(imzaciSertifikasi, imzalar.get(0).getImza().imzaciSertifikasiAl().signerCertificate);

		AcroFields alanlar = new PdfReader(imzali).getAcroFields();
		String ad = (String) alanlar.getSignatureNames().get(0);
		assertTrue(alanlar.verifySignature(ad).verify());
		assertTrue(alanlar.signatureCoversWholeDocument(ad));
	}
}
