/*
 * Builds a revocation list from each of the certificate's distribution points in turn and returns
 * the first usable one. A list must pass kullanimaUygunMu for the date and certificate. It must
 * also cover the date, unless the certificate is a timestamp certificate or the inherited lastTS
 * flag is set. An exception at any point stops the scan and defers to sonrakiniDene, as does
 * running out of points.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.Serializable;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;

/**
 * Sertifikadaki SIL dagitim noktalarindan iptal listesi indirir ve
 * kullanima uygunlugunu kontrol eder.
 */
public class EshsSilIndirici extends SilIndirici implements Serializable,
		Cloneable {

	private static final long serialVersionUID = 6210466032685904552L;

	public EshsSilIndirici(boolean sakla) {
		super(sakla);
	}

	public EshsSilIndirici() {
		super(true);
	}

	public SilIndirmeSonucu silAl(Imza imza, Sertifika sertifika, Calendar tarih) {
		islemBilgisi.temizle();

		// If this array is null the loop is skipped and control defers.
		String[] silDagitimNoktalari = sertifika.SILDagitimNoktalariniAl();

		islemBilgisi.bilgiEkle("ESHS den " + sertifika.sahibiAl()
				+ " sertifikası için iptal listesi aranıyor");
		if (silDagitimNoktalari != null) {
			for (int i = 0; i < silDagitimNoktalari.length; i++) {
				try {
					// Builds the list from the distribution-point string; any failure here lands
					// in the catch below.
					Sil sil = new Sil(silDagitimNoktalari[i]);

					if (!sil.kullanimaUygunMu(tarih.getTime(), sertifika)) {
						islemBilgisi.bilgiEkle("ESHS de " + sertifika.sahibiAl()
								+ " sertifikası için '"
								+ silDagitimNoktalari[i]
								+ "' adresinden uygun iptal listesi bulunamadı");
						islemBilgisi.bilgiEkle(sil.bilgiAl());
						continue;
					}
					
					//Zaman damgasi sertifikasi ya da son zaman damgasi degilse
					//imza tarihine uymayan iptal listesi atlanir.
					if (!sil.imzaTarihindekiMi(tarih.getTime()) 
							&& !sertifika.zamanDamgasiSertifikasiMi() && !lastTS) {
						islemBilgisi.bilgiEkle("ESHS de " + sertifika.sahibiAl()
								+ " sertifikası için '"
								+ silDagitimNoktalari[i]
								+ "' adresinden imza zamanına uygun iptal listesi bulunamadı");
						islemBilgisi.bilgiEkle(sil.bilgiAl());
						continue;
					}

					islemBilgisi.bilgiEkle("ESHS de " + sertifika.sahibiAl()
							+ " sertifikası için '" + silDagitimNoktalari[i]
							+ "' adresinden iptal listesi bulundu");
					// Returns just this one list along with the point it came from; later points
					// are not tried.
					return new SilIndirmeSonucu(new Sil[] { sil },
							silDagitimNoktalari[i], sakla);
				} catch (Exception e) {
					islemBilgisi.bilgiEkle("ESHS den " + sertifika.sahibiAl()
							+ " sertifikası için '" + silDagitimNoktalari[i]
							+ "' adresinden iptal listesi indirilirken hata oluştu. hata: "
							+ e.getMessage());
					// A failure on one point abandons the remaining points as well.
					return sonrakiniDene(imza, sertifika, tarih);
				}
			}
		}
		return sonrakiniDene(imza, sertifika, tarih);
	}

	public String toString() {
		return "EshsSilIndirici";
	}

	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
