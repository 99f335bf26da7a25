package tr.com.quatevio.eimza.iptalkontrol.ocsp;

import java.util.Calendar;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Ocsp;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.iptalkontrol.IptalVerileri;
import tr.com.quatevio.eimza.utils.DateFormatter;

/**
 * Yerel olarak kaydedilmiş OCSP cevaplarını veren sorumluluk zinciri
 * halkasıdır.
 */
public class LokalOcspCevapKaynagi extends OcspCevapKaynagi {

	/**
	 * Constructor
	 */
	public LokalOcspCevapKaynagi() {
		// Passes false so answers found here are marked as not to be saved again; they already
		// come from the local store.
		super(false);
	}

	/**
	 * Yerel olarak kaydedilmiş şekilde bulunan OCSP cevaplarını döner. Cevap
	 * bulunamazsa zincirdeki bir sonraki kaynak denenir.
	 * 
	 * @see OcspCevapKaynagi#ocspCevabiniAl(Imza, Sertifika, Calendar)
	 */
	public OcspSonucu ocspCevabiniAl(Imza imza, Sertifika sertifika, Calendar tarih) {
		islemMesaj.temizle();
		islemMesaj.bilgiEkle("Sistemde '" + sertifika.sahibiAl() + "' sertifikası için ocsp cevabı aranıyor");
		Ocsp[] ocspler = null;
		// A null result means nothing matched this certificate and date; only then is the next
		// source in the chain asked.
		ocspler = IptalVerileri.ocspAl(sertifika, tarih.getTime());
		if (ocspler == null) {
			islemMesaj.bilgiEkle("[!]Sistemde '" + sertifika.sahibiAl() + "' sertifikası için uygun ocsp cevabı bulunamadı");
			return sonrakiniDene(imza, sertifika, tarih);
		}
		// This loop only logs the issue date of each answer; all of them are returned together.
		for (int i = 0; i < ocspler.length; i++) {
			Ocsp donderilecek = ocspler[i];
			islemMesaj.bilgiEkle("Sistemde '" + sertifika.sahibiAl() + "' sertifikası için uygun ocsp cevabı bulundu. Ocsp oluşturulma tarihi: " + DateFormatter.goster(donderilecek.yayinlanmaTarihiAl()));
		}
		// The false flag keeps the manager from writing these answers back into IptalVerileri.
		return new OcspSonucu(ocspler, false);
	}

	/**
	 * @see OcspCevapKaynagi#toString()
	 */
	public String toString() {
		return "LokalOcspCevapKaynagi";
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
