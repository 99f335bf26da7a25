/*
 * Looks up CRLs for a certificate in the local store through IptalVerileri and, when none are
 * found, hands the request to the next downloader in the chain. Found lists are logged one by one
 * and returned with sakla false, since they already come from local storage.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.util.Calendar;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.api.Sil;
import tr.com.quatevio.eimza.iptalkontrol.IptalVerileri;
import tr.com.quatevio.eimza.utils.DateFormatter;

/**
 * Yerel sistemden sil indirir
 *
 */
public class LokalSilIndirici extends SilIndirici {

	private static final long serialVersionUID = 1L;

	public LokalSilIndirici() {
		super(false); //local deposuden indirildigi icin tekrar saklanmaz
	}

	@Override
	public SilIndirmeSonucu silAl(Imza imza, Sertifika sertifika, Calendar tarih) {
		islemBilgisi.temizle();
		
		islemBilgisi.bilgiEkle("Sistemde '"+sertifika.sahibiAl()+"' sertifikası için iptal listesi aranıyor");
		// The request date is passed as a Date; only a null array triggers the fallback, while an
		// empty array is returned as a result.
		Sil siller[] = IptalVerileri.silAl(sertifika, tarih.getTime());
		if(siller==null) {
			islemBilgisi.bilgiEkle("[!]Sistemde  '"+sertifika.sahibiAl()+"' sertifikası için iptal listesi bulunamadı");
			return sonrakiniDene(imza, sertifika, tarih);
		}
		for(int i=0; i<siller.length; i++) {
			islemBilgisi.bilgiEkle("Sistemde '"+sertifika.sahibiAl()+"' sertifikası için iptal listesi bulundu. yayınlanma tarihi: "+DateFormatter.goster(siller[i].yayinlanmaTarihiAl())+", sonraki güncellenme tarihi: "+DateFormatter.goster(siller[i].sonGecerlilikTarihiAl()));
		}

		// Local results carry no URL, so urlAl returns null for them.
		return new SilIndirmeSonucu(siller, null, sakla);
	}

	@Override
	public String toString() {

		return "LokalSilIndirici";
	}
	
	/*
	 *Nesne kopyalanırken bilgi alanını sıfırlar
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
