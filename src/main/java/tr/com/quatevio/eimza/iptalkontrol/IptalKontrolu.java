package tr.com.quatevio.eimza.iptalkontrol;

import java.io.Serializable;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;

/**
 * <br>
 * Tüm iptal kontrollerinin temel sınıfı. Kontroller bir sorumluluk zinciri
 * şeklinde birbirine bağlanır.
 */
public abstract class IptalKontrolu implements Serializable, Cloneable {

	/**
	 * Next link in the chain; null marks the end, where sonrakiniDene returns 2.
	 */
	protected IptalKontrolu sonraki = null;

	protected Bilgi islemMesaj = new Bilgi();
	
	protected boolean arsiviGec = false;

	/**
	 * <br>
	 * Bu iptal kontrolu uygulandıktan sonra gidilecek olan diğer işlem belirlenir
	 *
	 * @param iptalKontrolu
	 *		  sonraki iptal kontrolu
	 */
	public void sonrakiIptalKontrolunuBelirle(IptalKontrolu iptalKontrolu) {
		sonraki = iptalKontrolu;
	}

	/**
	 * <br>
	 * Bir sonraki iptal kontrolu işlemi yapılması gerekiyor ise bu metod
	 * üzerinden talep edilir.
	 *
	 * @param imza
	 *		  imza nesnesi
	 * @param sertifika
	 *		  Sertifika
	 * @param tarih
	 *		  Kontrol Zamanı
	 * @return 0 iptal değil, 1 iptal, 2 Doğrulanamadı
	 */
	protected int sonrakiniDene(Imza imza, Sertifika sertifika, Calendar tarih) {

		// End of the chain: no further check can decide, so the result is 2, not verified.
		if (sonraki == null)
			return 2;

		int sonuc = sonraki.iptalKontrolSonucuAl(imza, sertifika, tarih);

		// The next check's messages are appended here, so the head carries the whole chain's log.
		islemMesaj.bilgiEkle(sonraki.bilgiAl());

		return sonuc;

	}

	/**
	 * <br>
	 * Bildirim olarak gönderilen mesajı geri döndürür
	 *
	 * @return Mesaj
	 */
	public Bilgi bilgiAl() {
		return islemMesaj;
	}

	public abstract String toString();

	public abstract int iptalKontrolSonucuAl(Imza imza, Sertifika sertifika, Calendar kontrolZamani);

	public abstract void sorumlukZinciriBelirle(String[] sorumlulukZinciri);

	public abstract void iptalKontrolSekliBelirle(String iptalKontrolSekli);

	@Override
	protected Object clone() throws CloneNotSupportedException {

		// Copies the next links too, so a clone never shares its chain with the original; each
		// copy starts with an empty message log.
		IptalKontrolu clone = (IptalKontrolu) super.clone();
		clone.sonraki = sonraki == null ? null : (IptalKontrolu) sonraki.clone();
		clone.islemMesaj = new Bilgi();
		return clone;
	}
}
