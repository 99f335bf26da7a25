/*
 * Fetches a CRL from the distribution points listed in the certificate, trying them in order. It
 * returns the first CRL that Sil reports as usable for the control time and certificate, wrapped
 * in a one-element array. It returns null when the certificate lists no points, or when every
 * point throws or gives an unusable CRL. It does not consult a chained next source.
 */
package tr.com.quatevio.eimza.xml.validators.crl.sources;

import java.util.Date;

import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.xml.XMLSignatureObject;

public class XMLESHSCRLSource extends CRLSource {

	public XMLESHSCRLSource() {
		this(false);
	}

	public XMLESHSCRLSource(boolean kaydet) {
		super(kaydet);
	}

	@Override
	public Sil[] silAl(Sertifika sertifika, Date controlTime,
			XMLSignatureObject xmlSignature) {

		islemMesaj.temizle();
		String[] silDagitimNoktalari = sertifika.SILDagitimNoktalariniAl();
		islemMesaj.bilgiEkle("ESHS'den '" + sertifika.sahibiAl()
				+ "' sertifikası için iptal listesi aranıyor.");
		if (silDagitimNoktalari != null) {
			for (int i = 0; i < silDagitimNoktalari.length; i++) {
				try {
					// Constructing the Sil from the address may throw; the catch logs the error
					// and the loop tries the next address.
					Sil sil = new Sil(silDagitimNoktalari[i]);

					if (!sil.kullanimaUygunMu(controlTime, sertifika)) {
						islemMesaj.bilgiEkle("ESHS'de " + sertifika.sahibiAl() + " sertifikası için '"
								+ silDagitimNoktalari[i] + "' adresinden uygun iptal listesi bulunamadı!");
						// The rejected Sil's own log is appended to explain why it was unusable.
						islemMesaj.bilgiEkle(sil.bilgiAl());
						continue;
					}else{
						islemMesaj.bilgiEkle("ESHS'de '" + sertifika.sahibiAl()
								+ "' sertifikası için '"
								+ silDagitimNoktalari[i]
								+ "' adresinden iptal listesi bulundu.");
						return new Sil[]{sil};
					}
					
				} catch (Exception e) {
					islemMesaj
							.bilgiEkle("ESHS'den '" + sertifika.sahibiAl()
									+ "' sertifikası için '"
									+ silDagitimNoktalari[i]
									+ "' adresinden iptal listesi indirilirken hata Oluştu. hata: "
									+ e.getMessage() + ".");
					continue;
				}
			}
		}
		islemMesaj.bilgiEkle("[x] ESHS'den '" + sertifika.sahibiAl()
				+ "' sertifikası için iptal listesi bulunamadı.");
		return null;
	}

	@Override
	public String toString() {
		return "EshsSilIndirici";
	}
}
