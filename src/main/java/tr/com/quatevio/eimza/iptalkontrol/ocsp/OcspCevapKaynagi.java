package tr.com.quatevio.eimza.iptalkontrol.ocsp;

import java.io.Serializable;
import java.util.Calendar;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Sertifika;

/**
 * OCSP cevaplarını veren bileşenlerin uygulaması gereken arayüzdür. OCSP cevap
 * kaynakları sorumluluk zincirinin bir halkasıdır ve OcspCevapYoneticisi
 * sınıfı tarafından kullanılırlar.
 */
public abstract class OcspCevapKaynagi implements Serializable, Cloneable {

	/**
	 * İşlem bilgilerinin tutulacağı alan
	 */
	protected Bilgi islemMesaj;

	/**
	 * Oluşturulan OCSP cevaplarının diske yazılıp yazılmayacağını belirleyen
	 * değer
	 */
	protected boolean kaydet;

	/**
	 * Sorumluluk zincirindeki bir sonraki OCSP cevap kaynağı
	 */
	private OcspCevapKaynagi sonraki = null;

	/**
	 * OcspCevapKaynagi constructor
	 * 
	 * @param kaydet
	 *            Diske kaydetme durumu
	 */
	public OcspCevapKaynagi(boolean kaydet) {
		// Each source starts with its own message log; clone() replaces it, so copies never share
		// one.
		islemMesaj = new Bilgi();
		this.kaydet = kaydet;
	}

	/**
	 * Verilen sertifika için belirtilen tarihe ait OCSP cevabını arar.
	 * 
	 * @param imza
	 *            İlgili imza
	 * @param sertifika
	 *            OCSP cevabı aranacak sertifika
	 * @param arsivtarihi
	 *            OCSP cevabının aranacağı tarih
	 * @return OCSP sonucu
	 */
	public abstract OcspSonucu ocspCevabiniAl(Imza imza, Sertifika sertifika, Calendar arsivtarihi);

	/**
	 * Bu bileşenden OCSP cevabı alınamazsa çağrılacak olan, sorumluluk
	 * zincirindeki bir sonraki OCSP cevap kaynağını belirler.
	 * 
	 * @param eklenen
	 *            sorumluluk zincirindeki bir sonraki OCSP cevap kaynağı
	 */
	public void sonrakiOcspKaynagiBelirle(OcspCevapKaynagi eklenen) {
		sonraki = eklenen;
	}

	/**
	 * Zincirdeki bir sonraki elemanın çağrılmasını sağlayan methoddur.
	 */
	protected OcspSonucu sonrakiniDene(Imza imza, Sertifika sertifika, Calendar arsivtarihi) {
		// The end of the chain yields an empty result with no answers rather than null, so callers
		// can always read the result.
		if (sonraki == null)
			return new OcspSonucu(null, false);
		OcspSonucu sonuc = sonraki.ocspCevabiniAl(imza, sertifika, arsivtarihi);
		// The next source's log is appended to this one, so the first link ends up holding the
		// messages of the whole chain.
		islemMesaj.bilgiEkle(sonraki.bilgiAl());
		return sonuc;
	}

	/**
	 * Yöneticinin çağırarak işlem bilgisini aldığı method
	 */
	public Bilgi bilgiAl() {
		return islemMesaj;
	}

	/**
	 * Kaynağın kayıt adını döner; her sınıfın yapması gereken işlem
	 */
	public abstract String toString();

	/**
	 * @see java.lang.Object#clone()
	 */
	protected Object clone() throws CloneNotSupportedException {
		// The copy is shallow, so sonraki is copied too; the manager resets it to null after
		// cloning.
		OcspCevapKaynagi clone = (OcspCevapKaynagi) super.clone();
		clone.islemMesaj = new Bilgi();
		return clone;
	}
}
