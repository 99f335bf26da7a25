/*
 * Signs a PDF with a detached CMS made on the smart card and embeds it as a PAdES signature; it
 * also reads back the signatures of a PDF. imzala calls imzaHazirla, which opens an
 * incremental-update stamper, reserves /Contents and returns the ByteRange bytes. It then signs
 * those bytes and calls imzayiTamamla, which writes the CMS into the reserved gap through the same
 * sap and cikti fields, so both steps must run in that order on one instance. With archiving, a
 * further revision holding an RFC 3161 document time stamp is appended.
 */
package tr.com.quatevio.eimza.api.pdf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;

import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;

import tr.com.quatevio.eimza.api.AkilliKart;
import tr.com.quatevio.eimza.api.Arsivci;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.api.ZamanDamgasi;

/**
 * PAdES imzası: PDF'in ByteRange içeriği üzerine akıllı kart ile ayrık CMS (ImzaliBelge) oluşturulur
 * ve görünür imza alanıyla PDF'e gömülür. İsteğe bağlı olarak imza zaman damgası alınır, arşivlemede
 * imza CAdES-X-Long'a çevrilir ve belgeye bir belge zaman damgası eklenir.
 */
public class ImzaliPdfPades {

	/**
	 * SubFilter values marking a revision as a CAdES-based signature or an RFC 3161 document time
	 * stamp; imzalariAl uses the second to tell the two apart.
	 */
	static final PdfName ETSI_CADES_DETACHED = new PdfName("ETSI.CAdES.detached");
	static final PdfName ETSI_RFC3161 = new PdfName("ETSI.RFC3161");
	static final PdfName DOC_TIME_STAMP = new PdfName("DocTimeStamp");
	/**
	 * Byte capacities reserved for the DER value in /Contents; the archived size is larger because
	 * a CAdES-X-Long signature carries certificate and revocation values inside the CMS.
	 */
	static final int IMZA_BOYUTU = 32768;
	static final int ARSIVLI_IMZA_BOYUTU = 524288;
	static final int ZAMAN_DAMGASI_BOYUTU = 16384;

	/**
	 * Input PDF. Signing never replaces it, so imzalariAl and isImzali keep reading the unsigned
	 * input until belgeBelirle is called again.
	 */
	byte[] pdfBytes;
	/**
	 * Result of imzala; null until imzayiTamamla has finished.
	 */
	private byte[] imzaliPdf;
	/**
	 * Opened by imzaHazirla and closed by imzayiTamamla; between the two calls the PDF is held
	 * open with its /Contents gap unfilled.
	 */
	private PdfSignatureAppearance sap;
	private ByteArrayOutputStream cikti;

	public ImzaliPdfPades() {
	}

	public void belgeBelirle(File belge) {
		try {
			pdfBytes = Files.readAllBytes(belge.toPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void belgeBelirle(InputStream belge) throws IOException {
		pdfBytes = belge.readAllBytes();
	}

	public void imzala(AkilliKart akilliKart, PdfImzalamaParametreleri parametreler) throws Exception {
		X509Certificate imzaciSertifikasi = akilliKart.signerCertificate;
		// imzalanacak is the prepared file without the /Contents gap, the content the detached CMS
		// covers.
		byte[] imzalanacak = imzaHazirla(parametreler, imzaciSertifikasi);
		ImzaliBelge imzaliBelge = new ImzaliBelge();
		imzaliBelge.belgeIcerigiBelirle(imzalanacak);
		// Same Calendar that imzaHazirla wrote as the dictionary's /M date, so the PDF and CMS
		// signing times agree.
		imzaliBelge.imzaZamaniBelirle(parametreler.getImzaZamani().getTime());
		if (imzaliBelge.imzala(akilliKart) != 0) {
			throw new Exception("İmza oluşturulamadı: " + imzaliBelge.bilgiAl().AciklamaAl());
		}
		imzayiTamamla(imzaliBelge, parametreler);
	}

	public byte[] imzaliPdfiAl() {
		return imzaliPdf;
	}

	public List<ImzaliPdfSignerInfo> imzalariAl() throws Exception {
		PdfReader reader = new PdfReader(pdfBytes);
		AcroFields acroFields = reader.getAcroFields();
		ArrayList isimler = acroFields.getSignatureNames();
		// The file counts as LTV when its catalog has a DSS dictionary or any field is a document
		// time stamp; that one type is then reported for every signature.
		boolean ltv = reader.getCatalog().get(new PdfName("DSS")) != null;
		for (Object isim : isimler) {
			if (ETSI_RFC3161.equals(acroFields.getSignatureDictionary((String) isim).getAsName(PdfName.SUBFILTER))) {
				ltv = true;
			}
		}
		int padesTipi = ltv ? ImzaliPdfSignerInfo.PADES_TIP_LTV : ImzaliPdfSignerInfo.PADES_TIP_BES;
		List<ImzaliPdfSignerInfo> imzalar = new ArrayList<ImzaliPdfSignerInfo>();
		for (Object nesne : isimler) {
			String isim = (String) nesne;
			PdfDictionary imzaSozlugu = acroFields.getSignatureDictionary(isim);
			// /Contents is zero-padded to the reserved size; reading one ASN.1 object and
			// re-encoding it drops the padding and leaves only the DER token or CMS.
			byte[] icerik = new ASN1InputStream(imzaSozlugu.getAsString(PdfName.CONTENTS).getOriginalBytes())
					.readObject().getEncoded();
			ImzaliPdfSignerInfo bilgi;
			if (ETSI_RFC3161.equals(imzaSozlugu.getAsName(PdfName.SUBFILTER))) {
				ZamanDamgasi zamanDamgasi = new ImzaliBelge().zamanDamgasiDegeriBelirle(icerik);
				// 0 when the token's message imprint equals the hash of its ByteRange content,
				// otherwise 1.
				int gecerlilik = belgeZamanDamgasiUyuyorMu(icerik, aralikIcerigiAl(imzaSozlugu)) ? 0 : 1;
				bilgi = new ImzaliPdfSignerInfo(zamanDamgasi.imzalariAl()[0], ImzaliPdfSignerInfo.IMZA_TIP_ZD,
						gecerlilik, padesTipi);
				bilgi.setZdTarih(zamanDamgasi.zamaniAl().getTime());
			} else {
				ImzaliBelge imzaliBelge = new ImzaliBelge();
				imzaliBelge.imzaliVeriBelirle(icerik);
				Imza imza = imzaliBelge.imzalariAl()[0];
				bilgi = new ImzaliPdfSignerInfo(imza, ImzaliPdfSignerInfo.IMZA_TIP_IMZA,
						imza.kriptolojikDogrulamaYap(aralikIcerigiAl(imzaSozlugu)), padesTipi);
				ZamanDamgasi imzaZamanDamgasi = imza.imzaZamanDamgasiAl();
				if (imzaZamanDamgasi != null) {
					bilgi.setZdTarih(imzaZamanDamgasi.zamaniAl().getTime());
				}
			}
			imzalar.add(bilgi);
		}
		return imzalar;
	}

	public boolean isImzali() throws IOException {
		return !new PdfReader(pdfBytes).getAcroFields().getSignatureNames().isEmpty();
	}

	/**
	 * İmza sözlüğünü ve görünümü kurar, /Contents için yer ayırır ve imzalanacak ByteRange içeriğini
	 * döndürür. Sertifika null ise (mobil imza) görünüm metni yalnızca parametrelerden gelir.
	 */
	byte[] imzaHazirla(PdfImzalamaParametreleri parametreler, X509Certificate imzaciSertifikasi) throws Exception {
		PdfReader reader = new PdfReader(pdfBytes);
		cikti = new ByteArrayOutputStream();
		// Append mode adds the signature as an incremental update, leaving earlier revisions and
		// their signatures byte-identical; '\0' keeps the PDF version and null keeps the output in
		// memory.
		PdfStamper stamper = PdfStamper.createSignature(reader, cikti, '\0', null, true);
		sap = stamper.getSignatureAppearance();
		if (imzaciSertifikasi != null) {
			// The certificate is given only so the appearance can describe the signer; no private
			// key is passed, because signing happens on the card.
			sap.setCrypto(null, new Certificate[] { imzaciSertifikasi }, null, PdfSignatureAppearance.SELF_SIGNED);
		}
		sap.setReason(parametreler.getImzaAmaci());
		sap.setSignDate(parametreler.getImzaZamani());
		sap.setAcro6Layers(parametreler.getAcro6Layers());
		if (parametreler.getLayer2Text() != null) {
			sap.setLayer2Text(parametreler.getLayer2Text());
		}
		// Cp1254 is the Windows Turkish code page, so Turkish letters in the layer 2 text map to
		// Helvetica glyphs.
		sap.setLayer2Font(new Font(BaseFont.createFont(BaseFont.HELVETICA, "Cp1254", BaseFont.NOT_EMBEDDED)));
		if (parametreler.getImzaResmi() != null) {
			Image resim = Image.getInstance(parametreler.getImzaResmi());
			if (parametreler.getResimArkaPlan()) {
				sap.setImage(resim);
				sap.setImageScale(parametreler.getImageScale().floatValue());
			} else {
				sap.setSignatureGraphic(resim);
				sap.setRender(PdfSignatureAppearance.SignatureRenderGraphicAndDescription);
			}
		}
		// The area is llx, lly, urx, ury, and without it the signature is invisible; the page
		// parameter is zero-based while iText counts from 1.
		float[] alan = parametreler.getImzaAlani();
		if (alan != null) {
			sap.setVisibleSignature(new Rectangle(alan[0], alan[1], alan[2], alan[3]),
					parametreler.getImzaSayfasi() + 1, null);
		}
		PdfSignature imzaSozlugu = new PdfSignature(PdfName.ADOBE_PPKLITE, ETSI_CADES_DETACHED);
		imzaSozlugu.setReason(parametreler.getImzaAmaci());
		imzaSozlugu.setDate(new PdfDate(parametreler.getImzaZamani()));
		if (imzaciSertifikasi != null) {
			imzaSozlugu.setName(PdfPKCS7.getSubjectFields(imzaciSertifikasi).getField("CN"));
		}
		sap.setCryptoDictionary(imzaSozlugu);
		// This size must match the one imzayiTamamla passes to icerigiYaz; both follow getArsivle.
		return yerAyirVeAralikAl(sap, parametreler.getArsivle() ? ARSIVLI_IMZA_BOYUTU : IMZA_BOYUTU);
	}

	/**
	 * İmzaya zaman damgası ya da arşiv bilgileri eklenir, ayrık CMS /Contents'e yazılır; arşivlemede
	 * belgeye belge zaman damgası eklenir.
	 */
	void imzayiTamamla(ImzaliBelge imzaliBelge, PdfImzalamaParametreleri parametreler) throws Exception {
		Imza imza = imzaliBelge.imzalariAl()[0];
		// Archiving takes precedence, so the time stamp branch runs only when archiving is off.
		if (parametreler.getArsivle()) {
			Arsivci.cadesXLongFormatinaCevir(imza, parametreler.getZamanDamgasiParametreleri(),
					parametreler.getArsivlemeTipi() != PdfImzalamaParametreleri.LTV_METHOD_FOR_SIGNER_IS_OCSP);
		} else if (parametreler.isZamanDamgala()) {
			if (imza.imzaZamanDamgasiEkle(parametreler.getZamanDamgasiParametreleri()) != 0) {
				throw new Exception("Zaman Damgası Alınamadı");
			}
		}
		// Closing through sap fills the gap and finishes cikti, so the byte array is taken only
		// after this call.
		icerigiYaz(sap, imzaliBelge.imzaliVeriyiAl(false), parametreler.getArsivle() ? ARSIVLI_IMZA_BOYUTU : IMZA_BOYUTU);
		imzaliPdf = cikti.toByteArray();
		if (parametreler.getArsivle()) {
			imzaliPdf = belgeZamanDamgasiEkle(imzaliPdf, parametreler);
		}
	}

	private static byte[] belgeZamanDamgasiEkle(byte[] pdf, PdfImzalamaParametreleri parametreler) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PdfStamper stamper = PdfStamper.createSignature(new PdfReader(pdf), out, '\0', null, true);
		PdfSignatureAppearance zdSap = stamper.getSignatureAppearance();
		PdfSignature sozluk = new PdfSignature(PdfName.ADOBE_PPKLITE, ETSI_RFC3161);
		// Type DocTimeStamp together with the RFC 3161 SubFilter marks this revision as a document
		// time stamp, not a signature.
		sozluk.put(PdfName.TYPE, DOC_TIME_STAMP);
		zdSap.setCryptoDictionary(sozluk);
		ImzaliBelge zdBelge = new ImzaliBelge();
		zdBelge.belgeIcerigiBelirle(yerAyirVeAralikAl(zdSap, ZAMAN_DAMGASI_BOYUTU));
		// The token covers this new revision's ByteRange, which includes the earlier signature.
		byte[] zamanDamgasi = zdBelge.zamanDamgasiAl(parametreler.getZamanDamgasiParametreleri());
		if (zamanDamgasi == null) {
			throw new Exception("Belge Zaman Damgası Alınamadı");
		}
		icerigiYaz(zdSap, zamanDamgasi, ZAMAN_DAMGASI_BOYUTU);
		return out.toByteArray();
	}

	static byte[] yerAyirVeAralikAl(PdfSignatureAppearance sap, int boyut) throws Exception {
		HashMap<PdfName, Integer> ayrilan = new HashMap<PdfName, Integer>();
		// The length counts hex characters: two digits per byte plus two angle brackets, so 32768
		// bytes reserve 2 × 32768 + 2 = 65538.
		ayrilan.put(PdfName.CONTENTS, Integer.valueOf(boyut * 2 + 2));
		sap.preClose(ayrilan);
		// The range stream yields the file without the reserved gap, exactly what the signature or
		// time stamp covers.
		return sap.getRangeStream().readAllBytes();
	}

	static void icerigiYaz(PdfSignatureAppearance sap, byte[] icerik, int boyut) throws Exception {
		if (icerik == null || icerik.length > boyut) {
			throw new Exception("İmza değeri ayrılan alana sığmıyor");
		}
		// Zero-padding to exactly boyut bytes makes the hex string fill the reserved space.
		byte[] alan = new byte[boyut];
		System.arraycopy(icerik, 0, alan, 0, icerik.length);
		PdfDictionary sozluk = new PdfDictionary();
		sozluk.put(PdfName.CONTENTS, new PdfString(alan).setHexWriting(true));
		sap.close(sozluk);
	}

	private byte[] aralikIcerigiAl(PdfDictionary imzaSozlugu) {
		PdfArray aralik = imzaSozlugu.getAsArray(PdfName.BYTERANGE);
		ByteArrayOutputStream icerik = new ByteArrayOutputStream();
		// ByteRange holds offset and length pairs; [0, 1000, 66538, 500] copies bytes 0 to 999 and
		// 66538 to 67037, 1500 bytes in all. A trailing unpaired element is ignored.
		for (int i = 0; i + 1 < aralik.size(); i += 2) {
			icerik.write(pdfBytes, aralik.getAsNumber(i).intValue(), aralik.getAsNumber(i + 1).intValue());
		}
		return icerik.toByteArray();
	}

	private static boolean belgeZamanDamgasiUyuyorMu(byte[] zamanDamgasi, byte[] revizyon) throws Exception {
		TimeStampTokenInfo bilgi = new TimeStampToken(new CMSSignedData(zamanDamgasi)).getTimeStampInfo();
		// The revision is hashed with the algorithm named by the token's imprint OID and compared
		// in constant time.
		return MessageDigest.isEqual(bilgi.getMessageImprintDigest(),
				MessageDigest.getInstance(bilgi.getMessageImprintAlgOID()).digest(revizyon));
	}
}
