package tr.com.quatevio.eimza.iptalkontrol.ocsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.Ocsp;
import tr.com.quatevio.eimza.api.Sertifika;
import tr.com.quatevio.eimza.ayarlar.ApiAyarlari;
import tr.com.quatevio.eimza.exceptions.KurallarBelirlenmedi;
import tr.com.quatevio.eimza.iptalkontrol.IptalVerileri;

/**
 * OCSP talebi gerçekleştiren kullanıcıların işlemlerini üstlenen sınıftır.
 */
public class OcspCevapYoneticisi implements Serializable {

	/**
	 * This is a fixed value so serialized managers stay readable while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = -1161356532663842901L;

	/**
	 * Kayıtlı OCSP cevap kaynaklarının adını ve nesnesini tutan map
	 */
	private static HashMap kayitliOcspCevapKaynaklari;

	/**
	 * Sorumluluk zincirinde sırasıyla kullanılacak OCSP cevap kaynakları
	 */
	private ArrayList OcspCevapKaynaklari = new ArrayList();

	/**
	 * İşlem sırasında oluşan bilgileri tutar
	 */
	private Bilgi islemBilgisi;
	static {
		// Yerel OCSP cevaplarını dönderme işlemcisi ekleniyor
		kayitliOcspCevapKaynaklari = new HashMap();
		// Registration is keyed by toString(), so these names are what the configured source list
		// must contain.
		ocspCevapKaynagiEkle(new LokalOcspCevapKaynagi());
		// ESHS OCSP cevap kaynağı ekleniyor
		ocspCevapKaynagiEkle(new EshsOcspCevapKaynagi());
		// Arşivden cevap almaya çalışan işlemci ekleniyor
		ocspCevapKaynagiEkle(new ArsivOcspCevapKaynagi());
	}

	/**
	 * ApiAyarlari bilgisinde belirtilmiş sırada OCSP cevabını sorgulayan
	 * kurucu
	 * 
	 * @param arsiviGec
	 *            true ise arşiv kaynağı zincire eklenmez
	 */
	public OcspCevapYoneticisi(boolean arsiviGec) {
		islemBilgisi = new Bilgi();
		String ocspCevapKaynaklari = ApiAyarlari.ocspCevapKaynaklariAl();
		// The configured list is comma separated, and each entry is trimmed so spaces around
		// commas still match a registered name.
		String[] ss = ocspCevapKaynaklari.split(",");
		for (int i = 0; i < ss.length; i++) {
			ss[i] = ss[i].trim();
		}
		sorumlukZinciriBelirle(ss, arsiviGec);
	}

	/**
	 * Varsayılan yapılandırmada kurucu
	 */
	public OcspCevapYoneticisi() {
		this(false);
	}

	/**
	 * Verilen sırada OCSP cevabını sorgulayan kurucu
	 * 
	 * @param ocspCevapKaynaklari
	 *            OCSP cevap kaynaklarının adları
	 */
	public OcspCevapYoneticisi(String[] ocspCevapKaynaklari) {
		islemBilgisi = new Bilgi();
		sorumlukZinciriBelirle(ocspCevapKaynaklari);
	}

	/**
	 * OCSP cevabının alınabileceği yerlerin belirlendiği methoddur. Belirlenen
	 * sistemlerden hangisinden dönüş alınırsa o döndürülecektir.
	 * 
	 * @param sorumlulukZinciri
	 *            OCSP servislerinin listesi
	 * @param arsiviGec
	 *            true ise arşiv kaynağı zincire eklenmez
	 */
	public void sorumlukZinciriBelirle(String[] sorumlulukZinciri, boolean arsiviGec) {
		// Only the first entry is checked for null; a null later in the array fails inside
		// sorumlulukEkle instead.
		if (sorumlulukZinciri[0] == null) {
			throw new NullPointerException();
		}
		OcspCevapKaynaklari.clear();

		for (int i = 0; i < sorumlulukZinciri.length; i++) {
			// Matching uses contains rather than equality, so any entry holding this text is
			// skipped when arsiviGec is true.
			if (arsiviGec && sorumlulukZinciri[i].contains("ArsivOcspCevapKaynagi"))
				continue;
			sorumlulukEkle(sorumlulukZinciri[i]);
		}
	}

	/**
	 * OCSP cevabının alınabileceği yerlerin belirlendiği methoddur. Belirlenen
	 * sistemlerden hangisinden dönüş alınırsa o döndürülecektir.
	 * 
	 * @param sorumlulukZinciri
	 *            OCSP servislerinin listesi
	 */
	public void sorumlukZinciriBelirle(String[] sorumlulukZinciri) {
		sorumlukZinciriBelirle(sorumlulukZinciri, false);
	}

	/**
	 * OCSP cevabının verilmesinde Sorumluluk atanacak bileşeni belirleyen
	 * methoddur
	 * 
	 * @param ocspCevapKaynagi
	 *            OCSP üreten bileşenin adı
	 */
	public void sorumlulukEkle(String ocspCevapKaynagi) {
		if (ocspCevapKaynagi == null) {
			throw new NullPointerException();
		}
		// Unknown names throw NoClassDefFoundError, which is an Error, so catch blocks for
		// Exception will not stop it.
		OcspCevapKaynagi eklenen = (OcspCevapKaynagi) kayitliOcspCevapKaynaklari.get(ocspCevapKaynagi);
		if (eklenen == null) {
			throw new NoClassDefFoundError(ocspCevapKaynagi);
		}
		OcspCevapKaynagi clone = null;
		try {
			// Each manager works on its own copy of the registered prototype, so chain links and
			// message logs are not shared between managers.
			clone = (OcspCevapKaynagi) eklenen.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// The link inherited from the prototype is cleared so the copy becomes the tail of this
		// manager's chain.
		clone.sonrakiOcspKaynagiBelirle(null);
		OcspCevapKaynaklari.add(clone);
		// The previous tail is linked to the new copy, so the list order is the order in which
		// sources are tried.
		if (OcspCevapKaynaklari.size() > 1)
			((OcspCevapKaynagi) OcspCevapKaynaklari.get(OcspCevapKaynaklari.size() - 2)).sonrakiOcspKaynagiBelirle(clone);
	}

	/**
	 * Belirtilen sorumluluk zincirini kullanarak OCSP cevabını almaya başlar
	 * 
	 * @param imza
	 *            İlgili imza
	 * @param sertifika
	 *            Hangi sertifikanın OCSP'si alınacak
	 * @param tarih
	 *            OCSP cevabının aranacağı tarih
	 * @return OCSP cevapları veya null
	 * @throws KurallarBelirlenmedi
	 *             Belirlenmiş sorumluluk zinciri yoksa
	 */
	public Ocsp[] ocspCevabiniAl(Imza imza, Sertifika sertifika, Calendar tarih) throws KurallarBelirlenmedi {
		islemBilgisi.temizle();
		if (OcspCevapKaynaklari == null || OcspCevapKaynaklari.isEmpty()) {
			throw new KurallarBelirlenmedi("Ocsp Cevap Kaynak Kuralları Belirlenmedi");
		}

		OcspSonucu sonuc = ((OcspCevapKaynagi) OcspCevapKaynaklari.get(0)).ocspCevabiniAl(imza, sertifika, tarih);
		// Only the first source's log is read, because each link has already appended the logs of
		// the links after it.
		islemBilgisi.bilgiEkle(((OcspCevapKaynagi) OcspCevapKaynaklari.get(0)).bilgiAl());
		Ocsp[] ocspCevaplari = sonuc.cevaplariAl();
		// Answers are stored only when the source flagged them and saving is enabled, so local
		// answers are not added again.
		if (ocspCevaplari != null && sonuc.saklanacakMi() && ApiAyarlari.iptalVerileriSaklansinMi()) {
			for (int i = 0; i < ocspCevaplari.length; i++) {
				IptalVerileri.ocspEkle(ocspCevaplari[i]);
			}
			return ocspCevaplari;
		}
		return ocspCevaplari;
	}

	/**
	 * OCSP cevabını üreten bileşeni, toString() değeri ile kaydeden methoddur
	 * 
	 * @param ocspcevapDonderici
	 *            Kaydedilecek OCSP cevap kaynağı
	 */
	public static void ocspCevapKaynagiEkle(OcspCevapKaynagi ocspcevapDonderici) {
		// The first registration for a name wins; a later source with the same toString() is
		// silently ignored.
		if (!kayitliOcspCevapKaynaklari.containsKey(ocspcevapDonderici.toString())) {
			kayitliOcspCevapKaynaklari.put(ocspcevapDonderici.toString(), ocspcevapDonderici);
		}
	}

	/**
	 * İşlem bilgilerinin dönderildiği alandır
	 * 
	 * @return işlem bilgisi
	 */
	public Bilgi bilgiAl() {
		return islemBilgisi;
	}

}
