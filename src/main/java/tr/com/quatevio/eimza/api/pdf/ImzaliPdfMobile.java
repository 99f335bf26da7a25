package tr.com.quatevio.eimza.api.pdf;

import tr.com.quatevio.eimza.api.ImzaliBelge;

/**
 * Mobil imza ile PAdES: önce imza alanı ayrılıp imzalanacak ByteRange içeriği mobil imza servisine
 * verilmek üzere döndürülür, sonra servisten gelen CMS ayrık hale getirilip PDF'e gömülür.
 */
public class ImzaliPdfMobile {

	private ImzaliPdfPades imzaliPdf = new ImzaliPdfPades();

	public ImzaliPdfMobile(byte[] pdf) {
		// Keeps the given array itself. No copy is made here.
		imzaliPdf.pdfBytes = pdf;
	}

	public byte[] imzaHazirla(PdfImzalamaParametreleri parametreler) throws Exception {
		return imzaliPdf.imzaHazirla(parametreler, null);
	}

	public void imzayiTamamla(byte[] imza, PdfImzalamaParametreleri parametreler) throws Exception {
		ImzaliBelge imzaliBelge = new ImzaliBelge();
		// Unparseable service data throws before the PDF signing step runs.
		if (!imzaliBelge.imzaliVeriBelirle(imza)) {
			throw new Exception("Mobil imza verisi çözümlenemedi");
		}
		imzaliPdf.imzayiTamamla(imzaliBelge, parametreler);
	}

	public byte[] imzaliPdfiAl() {
		return imzaliPdf.imzaliPdfiAl();
	}
}
