/*
 * Loads a per-language properties resource from the classpath into one shared static Properties
 * object, then copies each label into a public static String field named after its key, so other
 * code can read texts as plain static fields. init must run before any field is read, because
 * every field starts as null and only init assigns it. All assignments run in one try block, so a
 * failure part-way through leaves the remaining fields with their earlier values. Repeated calls
 * load into the same Properties object, so a new file overrides matching keys while keys found
 * only in an earlier file remain.
 */
package norrenix.lang;

import java.util.Properties;

public class Language {

	/**
	 * Shared by init, getProperty and putProperty; it is never cleared, so every loaded file is
	 * merged into the keys already held here.
	 */
	private static Properties props = new Properties();

	/**
	 * Verilen dile ait etiket dosyasını yükler.
	 */
	public static void init(final String lang) {
		// One try block guards the load and every assignment below, so the first exception skips
		// all the assignments after it.
		try {
			// The path is absolute from the classpath root and ends with the language code, e.g.
			// init("tr") reads "/norrenix/lang/labels.tr". If that resource is absent,
			// getResourceAsStream returns null and Properties.load throws, which lands in the
			// catch below before any field is set.
			props.load(Language.class.getResourceAsStream("/norrenix/lang/labels." + lang));
			// Each line reads the key spelled exactly like the target field. A key missing from
			// the file makes getProperty return null, so that field becomes null without any error
			// being raised.
			Language.PARAMETRE_VERILMEDI = Language.getProperty("PARAMETRE_VERILMEDI");
			Language.BELGE_ICERIGI = Language.getProperty("BELGE_ICERIGI");
			Language.IMZALANACAK_ICERIK = Language.getProperty("IMZALANACAK_ICERIK");
			Language.IMZALA = Language.getProperty("IMZALA");
			Language.BELGE_GORUNTULEME = Language.getProperty("BELGE_GORUNTULEME");
			Language.BELGE_IMZALAMA = Language.getProperty("BELGE_IMZALAMA");
			Language.GECERLILIK_KONTROL_SONUCLARI = Language.getProperty("GECERLILIK_KONTROL_SONUCLARI");
			Language.KONTROL_ADIMLARI = Language.getProperty("KONTROL_ADIMLARI");
			Language.KONTROL_SONUCLARI = Language.getProperty("KONTROL_SONUCLARI");
			Language.IMZACI_SERTIFIKASINI_GOSTER = Language.getProperty("IMZACI_SERTIFIKASINI_GOSTER");
			Language.BILGI = Language.getProperty("BILGI");
			Language.UYARI = Language.getProperty("UYARI");
			Language.LUTFEN_CEVAPLAYIN = Language.getProperty("LUTFEN_CEVAPLAYIN");
			Language.EVET = Language.getProperty("EVET");
			Language.HAYIR = Language.getProperty("HAYIR");
			Language.TAMAM = Language.getProperty("TAMAM");
			Language.VAZGEC = Language.getProperty("VAZGEC");
			Language.SIFRE_EKRANI = Language.getProperty("SIFRE_EKRANI");
			Language.KARISTIR = Language.getProperty("KARISTIR");
			Language.KART_SIFRESI = Language.getProperty("KART_SIFRESI");
			Language.SIL = Language.getProperty("SIL");
			Language.IMZACI_SERTIFIKASI = Language.getProperty("IMZACI_SERTIFIKASI");
			Language.ARA = Language.getProperty("ARA");
			Language.SERTIFIKA_BILGILERI = Language.getProperty("SERTIFIKA_BILGILERI");
			Language.ADI = Language.getProperty("ADI");
			Language.TC_KIMLIK_NO = Language.getProperty("TC_KIMLIK_NO");
			Language.SERTIFIKAYI_VEREN = Language.getProperty("SERTIFIKAYI_VEREN");
			Language.BASLANGIC_TARIHI = Language.getProperty("BASLANGIC_TARIHI");
			Language.BITIS_TARIHI = Language.getProperty("BITIS_TARIHI");
			Language.SERI_NUMARASI = Language.getProperty("SERI_NUMARASI");
			Language.KULLANIM_AMACLARI = Language.getProperty("KULLANIM_AMACLARI");
			Language.MADDI_SINIR = Language.getProperty("MADDI_SINIR");
			Language.KALAN_SURE = Language.getProperty("KALAN_SURE");
			Language.GECERLILIK_SURESI_DOLMUS = Language.getProperty("GECERLILIK_SURESI_DOLMUS");
			Language.GUN = Language.getProperty("GUN");
			Language.SAAT = Language.getProperty("SAAT");
			Language.DAKIKA = Language.getProperty("DAKIKA");
			Language.ALAN = Language.getProperty("ALAN");
			Language.DEGER = Language.getProperty("DEGER");
			Language.SURUM = Language.getProperty("SURUM");
			Language.SERTIFIKA_SAHIBI = Language.getProperty("SERTIFIKA_SAHIBI");
			Language.ACIK_ANAHTAR = Language.getProperty("ACIK_ANAHTAR");
			Language.GECERLILIK_BASLANGIC_TARIHI = Language.getProperty("GECERLILIK_BASLANGIC_TARIHI");
			Language.GECERLILIK_SONU = Language.getProperty("GECERLILIK_SONU");
			Language.ANAHTAR_KULLANIMI = Language.getProperty("ANAHTAR_KULLANIMI");
			Language.TK_IBARESI = Language.getProperty("TK_IBARESI");
			Language.ETSI_UYUMLU = Language.getProperty("ETSI_UYUMLU");
			Language.NITELIKLI_SERTIFIKA_IBARELERI = Language.getProperty("NITELIKLI_SERTIFIKA_IBARELERI");
			Language.SIL_DAGITIM_NOKTALARI = Language.getProperty("SIL_DAGITIM_NOKTALARI");
			Language.SERTIFIKA = Language.getProperty("SERTIFIKA");
			Language.SERTIFIKALAR = Language.getProperty("SERTIFIKALAR");
			Language.AYRINTILAR = Language.getProperty("AYRINTILAR");
			Language.SERTIFIKA_ZINCIRI = Language.getProperty("SERTIFIKA_ZINCIRI");
			Language.NITELIKLI_IMZA_SERTIFIKASI = Language.getProperty("NITELIKLI_IMZA_SERTIFIKASI");
			Language.IMZA_SERTIFIKASI = Language.getProperty("IMZA_SERTIFIKASI");
			Language.SIMDIKI_ZAMAN = Language.getProperty("SIMDIKI_ZAMAN");
			Language.SERTIFIKA_GECERLILIK_SURESI = Language.getProperty("SERTIFIKA_GECERLILIK_SURESI");
			Language.SAYISAL_IMZA = Language.getProperty("SAYISAL_IMZA");
			Language.INKAR_EDILEMEZLIK = Language.getProperty("INKAR_EDILEMEZLIK");
			Language.ANAHTAR_IMZALAMA = Language.getProperty("ANAHTAR_IMZALAMA");
			Language.SIFRELEME = Language.getProperty("SIFRELEME");
			Language.VERI_SIFRELEME = Language.getProperty("VERI_SIFRELEME");
			Language.ANAHTAR_ANLASMASI = Language.getProperty("ANAHTAR_ANLASMASI");
			Language.SERTIFIKA_IMZALAMA = Language.getProperty("SERTIFIKA_IMZALAMA");
			Language.SIL_IMZALAMA = Language.getProperty("SIL_IMZALAMA");
			Language.SADECE_SIFRELEME = Language.getProperty("SADECE_SIFRELEME");
			Language.SADECE_SIFRE_COZME = Language.getProperty("SADECE_SIFRE_COZME");
			Language.SERTIFIKA_SECIM_EKRANI = Language.getProperty("SERTIFIKA_SECIM_EKRANI");
			Language.SERTIFIKA_SECINIZ = Language.getProperty("SERTIFIKA_SECINIZ");
			Language.BILGISAYARIM = Language.getProperty("BILGISAYARIM");
			Language.BEKLEYINIZ = Language.getProperty("BEKLEYINIZ");
			// Assignment order follows no rule, since each line reads an independent key. When
			// adding a label, the key, the field and this assignment must all use the same
			// spelling.
			Language.YASAL_UYARI = Language.getProperty("YASAL_UYARI");
			Language.DOSYA_GOSTER_HATA = Language.getProperty("DOSYA_GOSTER_HATA");
			Language.KIMLIK_BILGISI_UYUSMUYOR = Language.getProperty("KIMLIK_BILGISI_UYUSMUYOR");
			Language.DOSYADA_IMZANIZ_VAR = Language.getProperty("DOSYADA_IMZANIZ_VAR");
			Language.KIMLIK_HATASI = Language.getProperty("KIMLIK_HATASI");
			Language.DOSYAYI_DAHA_ONCE_IMZALADINIZ = Language.getProperty("DOSYAYI_DAHA_ONCE_IMZALADINIZ");
			Language.DOSYA_BULUNMUYOR = Language.getProperty("DOSYA_BULUNMUYOR");
			Language.VERI_IMZALANAMADI = Language.getProperty("VERI_IMZALANAMADI");
			Language.ZD_PARAM_HATA = Language.getProperty("ZD_PARAM_HATA");
			Language.ZD_EKLENEMEDI = Language.getProperty("ZD_EKLENEMEDI");
			Language.IMZALANACAK_DOSYA_SECMEDINIZ = Language.getProperty("IMZALANACAK_DOSYA_SECMEDINIZ");
			Language.SILINECEK_DOSYA_SECMEDINIZ = Language.getProperty("SILINECEK_DOSYA_SECMEDINIZ");
			Language.BELGEDE_IMZANIZ_YOK = Language.getProperty("BELGEDE_IMZANIZ_YOK");
			Language.SADECE_SON_IMZA_SILINEBILIR = Language.getProperty("SADECE_SON_IMZA_SILINEBILIR");
			Language.BELGE_OKUNURKEN_HATA = Language.getProperty("BELGE_OKUNURKEN_HATA");
			Language.BELGEDE_IMZA_YOK = Language.getProperty("BELGEDE_IMZA_YOK");
			Language.IMZAYI_SILMEK_ISTIYOR_MUSUN = Language.getProperty("IMZAYI_SILMEK_ISTIYOR_MUSUN");
			Language.BELGE_KAYDET_HATA = Language.getProperty("BELGE_KAYDET_HATA");
			Language.BELGE_SECMEDINIZ = Language.getProperty("BELGE_SECMEDINIZ");
			Language.GECERLILIK_BELGE_SECMEDINIZ = Language.getProperty("GECERLILIK_BELGE_SECMEDINIZ");
			Language.EPOSTA_DOSYA_SECMEDINIZ = Language.getProperty("EPOSTA_DOSYA_SECMEDINIZ");
			Language.EMAILDEN_ONCE_IMZALA = Language.getProperty("EMAILDEN_ONCE_IMZALA");
			Language.ISLEM_YAPILMADI = Language.getProperty("ISLEM_YAPILMADI");
			Language.TUM_BELGELERDE_ISLEM_YAPMALI = Language.getProperty("TUM_BELGELERDE_ISLEM_YAPMALI");
			Language.DOSYA_KAYDET_BEKLE = Language.getProperty("DOSYA_KAYDET_BEKLE");
			Language.KAYIT_ISLEMI_BASARILI = Language.getProperty("KAYIT_ISLEMI_BASARILI");
			Language.GECERLILIK_BILGISINI_GOSTER = Language.getProperty("GECERLILIK_BILGISINI_GOSTER");
			Language.SERTIFIKA_BILGISINI_GOSTER = Language.getProperty("SERTIFIKA_BILGISINI_GOSTER");
			Language.GECERLI = Language.getProperty("GECERLI");
			Language.GECERSIZ = Language.getProperty("GECERSIZ");
			Language.GOSTER = Language.getProperty("GOSTER");
			Language.KOPYASINI_AL = Language.getProperty("KOPYASINI_AL");
			Language.IMZAMI_SIL = Language.getProperty("IMZAMI_SIL");
			Language.IMZAMA_ZD_AL = Language.getProperty("IMZAMA_ZD_AL");
			Language.GECERLILIKLERI_YENILE = Language.getProperty("GECERLILIKLERI_YENILE");
			Language.ISLEM_UZERINDE_CALISILIYOR = Language.getProperty("ISLEM_UZERINDE_CALISILIYOR");
			Language.DOSYA_AC = Language.getProperty("DOSYA_AC");
			Language.ICERIK_GOSTER = Language.getProperty("ICERIK_GOSTER");
			Language.IMZA_SIL = Language.getProperty("IMZA_SIL");
			Language.ZAMAN_DAMGALA = Language.getProperty("ZAMAN_DAMGALA");
			Language.GECERLILIK_KONTROLU = Language.getProperty("GECERLILIK_KONTROLU");
			Language.MAIL_GONDER = Language.getProperty("MAIL_GONDER");
			Language.KOPYALA = Language.getProperty("KOPYALA");
			Language.KAYDET = Language.getProperty("KAYDET");
			// A misspelled key string here does not fail at compile time; it only shows up as a
			// null label at run time.
			Language.IMZA_KONTROLU = Language.getProperty("IMZA_KONTROLU");
			Language.KONTROL_BILGISI = Language.getProperty("KONTROL_BILGISI");
			Language.IMZA_BILGILERI = Language.getProperty("IMZA_BILGILERI");
			Language.IMZA_SAHIBI = Language.getProperty("IMZA_SAHIBI");
			Language.IMZA_TARIHI = Language.getProperty("IMZA_TARIHI");
			Language.ZAMAN_DAMGASI = Language.getProperty("ZAMAN_DAMGASI");
			Language.IMZALARKEN_DOSYALARI_GOSTER = Language.getProperty("IMZALARKEN_DOSYALARI_GOSTER");
			Language.IMZALARA_ZAMAN_DAMGASI_EKLE = Language.getProperty("IMZALARA_ZAMAN_DAMGASI_EKLE");
			Language.GECERLI_ZAMAN = Language.getProperty("GECERLI_ZAMAN");
			Language.TARIH = Language.getProperty("TARIH");
			Language.ISLEM_YAPILAMAZ = Language.getProperty("ISLEM_YAPILAMAZ");
			Language.DOSYA = Language.getProperty("DOSYA");
			Language.IMZALI = Language.getProperty("IMZALI");
			Language.EKLENTI = Language.getProperty("EKLENTI");
			Language.BELIRTILMEMIS = Language.getProperty("BELIRTILMEMIS");
			Language.IMZA_GECERLILIGI = Language.getProperty("IMZA_GECERLILIGI");
			Language.TAMAMLANAMADI = Language.getProperty("TAMAMLANAMADI");
			Language.ALINMA_ZAMANI = Language.getProperty("ALINMA_ZAMANI");
			Language.KART_PAROLASI_HATALI = Language.getProperty("KART_PAROLASI_HATALI");
			Language.KART_PAROLASI_KILITLI = Language.getProperty("KART_PAROLASI_KILITLI");
			Language.SERTIFIKA_BULUNAMADI = Language.getProperty("SERTIFIKA_BULUNAMADI");
			Language.SEC = Language.getProperty("SEC");
			Language.DOSYA_IMZA_HAZIRLIK_BEKLE = Language.getProperty("DOSYA_IMZA_HAZIRLIK_BEKLE");
			Language.DOSYA_INDIR_HATA = Language.getProperty("DOSYA_INDIR_HATA");
			Language.LUTFEN_BEKLEYINIZ = Language.getProperty("LUTFEN_BEKLEYINIZ");
			Language.HATA_OLUSTU = Language.getProperty("HATA_OLUSTU");
			Language.JAVASCRIPT_HATASI = Language.getProperty("JAVASCRIPT_HATASI");
			Language.TEKRAR_DENE = Language.getProperty("TEKRAR_DENE");
			Language.IMZA_BULUNMUYOR = Language.getProperty("IMZA_BULUNMUYOR");
			Language.UPLOAD_HATA = Language.getProperty("UPLOAD_HATA");
			// Last assignment; if every earlier step succeeded, all declared fields now hold
			// trimmed text or null.
			Language.KONU_AL = Language.getProperty("KONU_AL");
		} catch (final Exception e) {
			// The failure is only printed; init returns normally, so callers cannot tell a partial
			// or failed load from a complete one.
			e.printStackTrace();
		}

	}

	/**
	 * Wraps Properties.getProperty and trims the value. Properties.load already strips leading
	 * whitespace from values but keeps trailing spaces, so a line "TAMAM=Tamam  " yields "Tamam  "
	 * from the Properties object and "Tamam" from this method.
	 */
	private static String getProperty(final String name) {
		final String result = Language.props.getProperty(name);
		// A missing key stays null instead of becoming an empty string, so a caller can tell an
		// absent label from a blank one.
		if (result != null) { return result.trim(); }
		return null;
	}

	/**
	 * Trims both key and value before storing, so a later getProperty call with the trimmed key
	 * finds the entry. A null name or value throws a NullPointerException at trim, before anything
	 * is stored.
	 */
	private static void putProperty(final String name, final String value) {
		Language.props.put(name.trim(), value.trim());
	}

	/**
	 * Every public field below is static and non-final. It holds the label loaded for the key of
	 * the same name and stays null until init assigns it. Any class may overwrite it, and the next
	 * init call replaces that value again.
	 */
	public static String BELGE_ICERIGI;

	public static String IMZALANACAK_ICERIK;
  /**
   * Declaration order here does not match assignment order in init, and neither order has any
   * effect; only the field name has to match its key.
   */
  public static String IMZALA;

	public static String BELGE_GORUNTULEME;

	public static String BELGE_IMZALAMA;

	public static String GECERLILIK_KONTROL_SONUCLARI;

	public static String KONTROL_ADIMLARI;

	public static String KONTROL_SONUCLARI;

	/**
	 * Labels read from these fields are copies taken during init. Later changes to the Properties
	 * object do not reach a field until init runs again.
	 */
	public static String IMZACI_SERTIFIKASINI_GOSTER;
	public static String BILGI;
	public static String UYARI;
	public static String LUTFEN_CEVAPLAYIN;
	public static String EVET;
	public static String HAYIR;

	public static String TAMAM;
	public static String VAZGEC;
	public static String SIFRE_EKRANI;
	public static String KARISTIR;
	public static String KART_SIFRESI;
	public static String SIL;
	public static String IMZACI_SERTIFIKASI;
	public static String ARA;
	public static String SERTIFIKA_BILGILERI;
	public static String ADI;
	public static String TC_KIMLIK_NO;
	public static String SERTIFIKAYI_VEREN;
	public static String BASLANGIC_TARIHI;
	public static String BITIS_TARIHI;
	public static String SERI_NUMARASI;
	public static String KULLANIM_AMACLARI;
	public static String MADDI_SINIR;
	public static String KALAN_SURE;
	public static String GECERLILIK_SURESI_DOLMUS;
	public static String GUN;
	public static String SAAT;
	public static String DAKIKA;
	public static String ALAN;
	public static String DEGER;
	public static String SURUM;
	public static String SERTIFIKA_SAHIBI;
	public static String ACIK_ANAHTAR;
	public static String GECERLILIK_BASLANGIC_TARIHI;
	public static String GECERLILIK_SONU;
	public static String ANAHTAR_KULLANIMI;
	public static String TK_IBARESI;
	public static String ETSI_UYUMLU;
	public static String NITELIKLI_SERTIFIKA_IBARELERI;
	public static String SIL_DAGITIM_NOKTALARI;
	public static String SERTIFIKA;
	public static String SERTIFIKALAR;
	public static String AYRINTILAR;
	public static String SERTIFIKA_ZINCIRI;
	public static String NITELIKLI_IMZA_SERTIFIKASI;
	public static String IMZA_SERTIFIKASI;
	public static String SIMDIKI_ZAMAN;
	public static String SERTIFIKA_GECERLILIK_SURESI;
	public static String SAYISAL_IMZA;
	public static String INKAR_EDILEMEZLIK;
	public static String ANAHTAR_IMZALAMA;
	public static String SIFRELEME;
	public static String VERI_SIFRELEME;
	public static String ANAHTAR_ANLASMASI;
	public static String SERTIFIKA_IMZALAMA;
	public static String SIL_IMZALAMA;
	public static String SADECE_SIFRELEME;
	public static String SADECE_SIFRE_COZME;
	public static String SERTIFIKA_SECIM_EKRANI;
	public static String SERTIFIKA_SECINIZ;
	public static String BILGISAYARIM;
	public static String BEKLEYINIZ;
	/**
	 * Declared here but assigned first in init; since the assignments are independent, the
	 * position of a field or its assignment makes no difference.
	 */
	public static String PARAMETRE_VERILMEDI;
	public static String YASAL_UYARI;
	public static String DOSYA_GOSTER_HATA;
	public static String KIMLIK_BILGISI_UYUSMUYOR;
	public static String DOSYADA_IMZANIZ_VAR;
	public static String KIMLIK_HATASI;
	public static String DOSYAYI_DAHA_ONCE_IMZALADINIZ;
	public static String DOSYA_BULUNMUYOR;
	public static String VERI_IMZALANAMADI;
	public static String ZD_PARAM_HATA;
	public static String ZD_EKLENEMEDI;
	public static String IMZALANACAK_DOSYA_SECMEDINIZ;
	public static String SILINECEK_DOSYA_SECMEDINIZ;
	public static String BELGEDE_IMZANIZ_YOK;
	public static String SADECE_SON_IMZA_SILINEBILIR;
	public static String BELGE_OKUNURKEN_HATA;
	public static String BELGEDE_IMZA_YOK;
	public static String IMZAYI_SILMEK_ISTIYOR_MUSUN;
	public static String BELGE_KAYDET_HATA;
	public static String BELGE_SECMEDINIZ;
	public static String GECERLILIK_BELGE_SECMEDINIZ;
	public static String EPOSTA_DOSYA_SECMEDINIZ;
	public static String EMAILDEN_ONCE_IMZALA;
	public static String ISLEM_YAPILMADI;
	public static String TUM_BELGELERDE_ISLEM_YAPMALI;
	public static String DOSYA_KAYDET_BEKLE;
	/**
	 * A field declared without a matching assignment in init would stay null for the whole run.
	 */
	public static String KAYIT_ISLEMI_BASARILI;

	public static String GECERLILIK_BILGISINI_GOSTER;
	public static String SERTIFIKA_BILGISINI_GOSTER;
	public static String GECERLI;
	public static String GECERSIZ;
	public static String GOSTER;
	public static String KOPYASINI_AL;
	public static String IMZAMI_SIL;
	public static String IMZAMA_ZD_AL;
	public static String GECERLILIKLERI_YENILE;
	public static String ISLEM_UZERINDE_CALISILIYOR;
	public static String DOSYA_AC;
	public static String ICERIK_GOSTER;
	public static String IMZA_SIL;
	public static String ZAMAN_DAMGALA;
	public static String GECERLILIK_KONTROLU;
	public static String MAIL_GONDER;
	public static String KOPYALA;
	public static String KAYDET;
	public static String IMZA_KONTROLU;
	public static String KONTROL_BILGISI;
	public static String IMZA_BILGILERI;
	public static String IMZA_SAHIBI;

	public static String IMZA_TARIHI;
	public static String ZAMAN_DAMGASI;
	public static String IMZALARKEN_DOSYALARI_GOSTER;
	public static String IMZALARA_ZAMAN_DAMGASI_EKLE;
	public static String GECERLI_ZAMAN;
	public static String TARIH;
  /**
   * The indentation changes from here on, but these fields behave exactly like the ones above and
   * are all assigned in init.
   */
  public static String ISLEM_YAPILAMAZ;
  public static String DOSYA;
  public static String IMZALI;
  public static String EKLENTI;
  public static String BELIRTILMEMIS;
  public static String IMZA_GECERLILIGI;
  public static String TAMAMLANAMADI;
  public static String ALINMA_ZAMANI;
  public static String KART_PAROLASI_HATALI;
  public static String KART_PAROLASI_KILITLI;
  public static String SERTIFIKA_BULUNAMADI;
  public static String SEC;
  public static String DOSYA_IMZA_HAZIRLIK_BEKLE;
  public static String DOSYA_INDIR_HATA;
  public static String LUTFEN_BEKLEYINIZ;
  public static String HATA_OLUSTU;
  public static String JAVASCRIPT_HATASI;
  public static String TEKRAR_DENE;
  public static String IMZA_BULUNMUYOR;
  public static String UPLOAD_HATA;
  /**
   * Last field; its assignment is the last line of init's try block. Adding a label takes a field
   * here, an assignment in init and a key in each labels resource. Otherwise the field stays null
   * for the languages whose file lacks the key.
   */
  public static String KONU_AL;

}
