/*
 * Loads one text labels resource, picked by a language suffix, into a shared static Properties
 * object, then copies each label into a public static String field that other code reads directly.
 * init is the entry point and must run before any field is read, since every field stays null
 * until init assigns it. The props object and all the fields are shared static state, so a later
 * init call reassigns every field from whatever props then holds. Values pass through getProperty,
 * which trims them and returns null for absent keys. Any failure while loading or assigning is
 * printed and swallowed.
 */
package zenrovel.lang;

import java.util.Properties;

/**
 * Arayüz için kullanılan metinlerin tutulduğu sınıf. Etiketler belli bir dil dosyasından otomatik olarak buraya alınarak 
 * yönetimi sağlanmaya çalışılıyor.
 * 
 */

public class Language {
	/**
	 * Shared by init, getProperty and putProperty for the life of the class. Properties.load adds
	 * entries without clearing old ones, so a second init with another suffix overlays the first
	 * file: keys present only in the earlier file keep their earlier values. Entries stored
	 * through putProperty also stay unless a later load brings the same key.
	 */
	private static Properties props = new Properties();

	/**
	 * Dil dosyasındaki etiketler buraya set ediliyor
	 * 
	 * @param lang dil dosyasının uzantısı (/zenrovel/lang/labels.&lt;lang&gt;)
	 */
	public static void init(String lang) {
		// One try block covers both the load and every assignment, so an exception at any step
		// stops all later assignments. Fields already assigned in this call keep their new values;
		// the rest keep whatever they held before, which is null on a first call.
		try {
			props.load(Language.class.getResourceAsStream("/zenrovel/lang/labels." + lang));
			
			// Each line reads the key spelled exactly like the field it fills, so a label only
			// appears if the resource has a key of that exact name. A key absent from the file
			// sets its field to null, and code that prints or concatenates that field then shows
			// "null" or fails. The field holds a snapshot: later changes to props reach it only
			// when init runs again.
			PARAMETRE_VERILMEDI = getProperty("PARAMETRE_VERILMEDI");
			BELGE_ICERIGI = getProperty("BELGE_ICERIGI");
			IMZALANACAK_ICERIK = getProperty("IMZALANACAK_ICERIK");
			IMZALA = getProperty("IMZALA");
			BELGE_GORUNTULEME = getProperty("BELGE_GORUNTULEME");
			BELGE_IMZALAMA = getProperty("BELGE_IMZALAMA");
			GECERLILIK_KONTROL_SONUCLARI = getProperty("GECERLILIK_KONTROL_SONUCLARI");
			KONTROL_ADIMLARI = getProperty("KONTROL_ADIMLARI");
			KONTROL_SONUCLARI = getProperty("KONTROL_SONUCLARI");
			IMZACI_SERTIFIKASINI_GOSTER = getProperty("IMZACI_SERTIFIKASINI_GOSTER");
			BILGI = getProperty("BILGI");
			UYARI = getProperty("UYARI");
			LUTFEN_CEVAPLAYIN = getProperty("LUTFEN_CEVAPLAYIN");
			EVET = getProperty("EVET");
			HAYIR = getProperty("HAYIR");
			TAMAM = getProperty("TAMAM");
			VAZGEC = getProperty("VAZGEC");
			SIFRE_EKRANI = getProperty("SIFRE_EKRANI");
			KARISTIR = getProperty("KARISTIR");
			KART_SIFRESI = getProperty("KART_SIFRESI");
			SIL = getProperty("SIL");
			IMZACI_SERTIFIKASI = getProperty("IMZACI_SERTIFIKASI");
			ARA = getProperty("ARA");
			SERTIFIKA_BILGILERI = getProperty("SERTIFIKA_BILGILERI");
			ADI = getProperty("ADI");
			TC_KIMLIK_NO = getProperty("TC_KIMLIK_NO");
			SERTIFIKAYI_VEREN = getProperty("SERTIFIKAYI_VEREN");
			BASLANGIC_TARIHI = getProperty("BASLANGIC_TARIHI");
			BITIS_TARIHI = getProperty("BITIS_TARIHI");
			SERI_NUMARASI = getProperty("SERI_NUMARASI");
			KULLANIM_AMACLARI = getProperty("KULLANIM_AMACLARI");
			MADDI_SINIR = getProperty("MADDI_SINIR");
			KALAN_SURE = getProperty("KALAN_SURE");
			GECERLILIK_SURESI_DOLMUS = getProperty("GECERLILIK_SURESI_DOLMUS");
			GUN = getProperty("GUN");
			SAAT = getProperty("SAAT");
			DAKIKA = getProperty("DAKIKA");
			ALAN = getProperty("ALAN");
			DEGER = getProperty("DEGER");
			SURUM = getProperty("SURUM");
			SERTIFIKA_SAHIBI = getProperty("SERTIFIKA_SAHIBI");
			ACIK_ANAHTAR = getProperty("ACIK_ANAHTAR");
			GECERLILIK_BASLANGIC_TARIHI = getProperty("GECERLILIK_BASLANGIC_TARIHI");
			GECERLILIK_SONU = getProperty("GECERLILIK_SONU");
			ANAHTAR_KULLANIMI = getProperty("ANAHTAR_KULLANIMI");
			TK_IBARESI = getProperty("TK_IBARESI");
			ETSI_UYUMLU = getProperty("ETSI_UYUMLU");
			NITELIKLI_SERTIFIKA_IBARELERI = getProperty("NITELIKLI_SERTIFIKA_IBARELERI");
			SIL_DAGITIM_NOKTALARI = getProperty("SIL_DAGITIM_NOKTALARI");
			SERTIFIKA = getProperty("SERTIFIKA");
			SERTIFIKALAR = getProperty("SERTIFIKALAR");
			AYRINTILAR = getProperty("AYRINTILAR");
			SERTIFIKA_ZINCIRI = getProperty("SERTIFIKA_ZINCIRI");
			NITELIKLI_IMZA_SERTIFIKASI = getProperty("NITELIKLI_IMZA_SERTIFIKASI");
			IMZA_SERTIFIKASI = getProperty("IMZA_SERTIFIKASI");
			SIMDIKI_ZAMAN = getProperty("SIMDIKI_ZAMAN");
			SERTIFIKA_GECERLILIK_SURESI = getProperty("SERTIFIKA_GECERLILIK_SURESI");
			SAYISAL_IMZA = getProperty("SAYISAL_IMZA");
			INKAR_EDILEMEZLIK = getProperty("INKAR_EDILEMEZLIK");
			ANAHTAR_IMZALAMA = getProperty("ANAHTAR_IMZALAMA");
			SIFRELEME = getProperty("SIFRELEME");
			VERI_SIFRELEME = getProperty("VERI_SIFRELEME");
			ANAHTAR_ANLASMASI = getProperty("ANAHTAR_ANLASMASI");
			SERTIFIKA_IMZALAMA = getProperty("SERTIFIKA_IMZALAMA");
			SIL_IMZALAMA = getProperty("SIL_IMZALAMA");
			SADECE_SIFRELEME = getProperty("SADECE_SIFRELEME");
			SADECE_SIFRE_COZME = getProperty("SADECE_SIFRE_COZME");
			SERTIFIKA_SECIM_EKRANI = getProperty("SERTIFIKA_SECIM_EKRANI");
			SERTIFIKA_SECINIZ = getProperty("SERTIFIKA_SECINIZ");
			BILGISAYARIM = getProperty("BILGISAYARIM");
			BEKLEYINIZ = getProperty("BEKLEYINIZ");
			YASAL_UYARI = getProperty("YASAL_UYARI");
			DOSYA_GOSTER_HATA = getProperty("DOSYA_GOSTER_HATA");
			KIMLIK_BILGISI_UYUSMUYOR = getProperty("KIMLIK_BILGISI_UYUSMUYOR");
			DOSYADA_IMZANIZ_VAR = getProperty("DOSYADA_IMZANIZ_VAR");
			KIMLIK_HATASI = getProperty("KIMLIK_HATASI");
			DOSYAYI_DAHA_ONCE_IMZALADINIZ = getProperty("DOSYAYI_DAHA_ONCE_IMZALADINIZ");
			DOSYA_BULUNMUYOR = getProperty("DOSYA_BULUNMUYOR");
			VERI_IMZALANAMADI = getProperty("VERI_IMZALANAMADI");
			ZD_PARAM_HATA = getProperty("ZD_PARAM_HATA");
			ZD_EKLENEMEDI = getProperty("ZD_EKLENEMEDI");
			IMZALANACAK_DOSYA_SECMEDINIZ = getProperty("IMZALANACAK_DOSYA_SECMEDINIZ");
			SILINECEK_DOSYA_SECMEDINIZ = getProperty("SILINECEK_DOSYA_SECMEDINIZ");
			BELGEDE_IMZANIZ_YOK = getProperty("BELGEDE_IMZANIZ_YOK");
			SADECE_SON_IMZA_SILINEBILIR = getProperty("SADECE_SON_IMZA_SILINEBILIR");
			BELGE_OKUNURKEN_HATA = getProperty("BELGE_OKUNURKEN_HATA");
			BELGEDE_IMZA_YOK = getProperty("BELGEDE_IMZA_YOK");
			IMZAYI_SILMEK_ISTIYOR_MUSUN = getProperty("IMZAYI_SILMEK_ISTIYOR_MUSUN");
			BELGE_KAYDET_HATA = getProperty("BELGE_KAYDET_HATA");
			BELGE_SECMEDINIZ = getProperty("BELGE_SECMEDINIZ");
			GECERLILIK_BELGE_SECMEDINIZ = getProperty("GECERLILIK_BELGE_SECMEDINIZ");
			EPOSTA_DOSYA_SECMEDINIZ = getProperty("EPOSTA_DOSYA_SECMEDINIZ");
			EMAILDEN_ONCE_IMZALA = getProperty("EMAILDEN_ONCE_IMZALA");
			ISLEM_YAPILMADI = getProperty("ISLEM_YAPILMADI");
			TUM_BELGELERDE_ISLEM_YAPMALI = getProperty("TUM_BELGELERDE_ISLEM_YAPMALI");
			DOSYA_KAYDET_BEKLE = getProperty("DOSYA_KAYDET_BEKLE");
			KAYIT_ISLEMI_BASARILI = getProperty("KAYIT_ISLEMI_BASARILI");
			GECERLILIK_BILGISINI_GOSTER = getProperty("GECERLILIK_BILGISINI_GOSTER");
			SERTIFIKA_BILGISINI_GOSTER = getProperty("SERTIFIKA_BILGISINI_GOSTER");
			GECERLI = getProperty("GECERLI");
			GECERSIZ = getProperty("GECERSIZ");
			GOSTER = getProperty("GOSTER");
			KOPYASINI_AL = getProperty("KOPYASINI_AL");
			IMZAMI_SIL = getProperty("IMZAMI_SIL");
			IMZAMA_ZD_AL = getProperty("IMZAMA_ZD_AL");
			GECERLILIKLERI_YENILE = getProperty("GECERLILIKLERI_YENILE");
			ISLEM_UZERINDE_CALISILIYOR = getProperty("ISLEM_UZERINDE_CALISILIYOR");
			DOSYA_AC = getProperty("DOSYA_AC");
			ICERIK_GOSTER = getProperty("ICERIK_GOSTER");
			IMZA_SIL = getProperty("IMZA_SIL");
			ZAMAN_DAMGALA = getProperty("ZAMAN_DAMGALA");
			GECERLILIK_KONTROLU = getProperty("GECERLILIK_KONTROLU");
			MAIL_GONDER = getProperty("MAIL_GONDER");
			KOPYALA = getProperty("KOPYALA");
			KAYDET = getProperty("KAYDET");
			ONAYLA = getProperty("ONAYLA");
			IMZA_KONTROLU = getProperty("IMZA_KONTROLU");
			KONTROL_BILGISI = getProperty("KONTROL_BILGISI");
			IMZA_BILGILERI = getProperty("IMZA_BILGILERI");
			IMZA_SAHIBI = getProperty("IMZA_SAHIBI");
			IMZA_TARIHI = getProperty("IMZA_TARIHI");
			ZAMAN_DAMGASI = getProperty("ZAMAN_DAMGASI");
			IMZALARKEN_DOSYALARI_GOSTER = getProperty("IMZALARKEN_DOSYALARI_GOSTER");
			IMZALARA_ZAMAN_DAMGASI_EKLE = getProperty("IMZALARA_ZAMAN_DAMGASI_EKLE");
			GECERLI_ZAMAN = getProperty("GECERLI_ZAMAN");
			TARIH = getProperty("TARIH");
			ISLEM_YAPILAMAZ= getProperty("ISLEM_YAPILAMAZ");
			DOSYA = getProperty("DOSYA");
			IMZALI = getProperty("IMZALI");
			EKLENTI = getProperty("EKLENTI");
			BELIRTILMEMIS = getProperty("BELIRTILMEMIS");
			IMZA_GECERLILIGI = getProperty("IMZA_GECERLILIGI");
			TAMAMLANAMADI = getProperty("TAMAMLANAMADI");
			ALINMA_ZAMANI = getProperty("ALINMA_ZAMANI");
			KART_PAROLASI_HATALI = getProperty("KART_PAROLASI_HATALI");
			KART_PAROLASI_KILITLI = getProperty("KART_PAROLASI_KILITLI");
			SERTIFIKA_BULUNAMADI = getProperty("SERTIFIKA_BULUNAMADI");
			SEC = getProperty("SEC");
			DOSYA_IMZA_HAZIRLIK_BEKLE = getProperty("DOSYA_IMZA_HAZIRLIK_BEKLE");
			DOSYA_INDIR_HATA = getProperty("DOSYA_INDIR_HATA");
			LUTFEN_BEKLEYINIZ = getProperty("LUTFEN_BEKLEYINIZ");
			HATA_OLUSTU = getProperty("HATA_OLUSTU");
			JAVASCRIPT_HATASI = getProperty("JAVASCRIPT_HATASI");
			TEKRAR_DENE = getProperty("TEKRAR_DENE");
			IMZA_BULUNMUYOR = getProperty("IMZA_BULUNMUYOR");
			UPLOAD_HATA = getProperty("UPLOAD_HATA");
			KONU_AL = getProperty("KONU_AL");
			BEYAN_EDILEN = getProperty("BEYAN_EDILEN");
			ZAMAN_DAMGASI_AL = getProperty("ZAMAN_DAMGASI_AL");
			IMZA_UZERINDE_IMZA = getProperty("IMZA_UZERINDE_IMZA");
			SIL_IZIN_VERILMIYOR = getProperty("SIL_IZIN_VERILMIYOR");
			IMZA_SIL_TEYIT = getProperty("IMZA_SIL_TEYIT");
			EPOSTA_KAYDET_BEKLE = getProperty("EPOSTA_KAYDET_BEKLE");
			SECILI_DOSYA_BULUNAMADI = getProperty("SECILI_DOSYA_BULUNAMADI");
			IMZA_GECERSIZ = getProperty("IMZA_GECERSIZ");
			DOSYAYI_KOPYALA = getProperty("DOSYAYI_KOPYALA");
			DOSYANIN_KOPYASINI_AL = getProperty("DOSYANIN_KOPYASINI_AL");
			BELGE_KOPYA_HATA = getProperty("BELGE_KOPYA_HATA");
			ONAYLAMA_TAMAMLANMADI = getProperty("ONAYLAMA_TAMAMLANMADI");
			EKRAN_KAPA_TEYIT = getProperty("EKRAN_KAPA_TEYIT");
			EKRAN_KAPATMA = getProperty("EKRAN_KAPATMA");
			BULUNMUYOR = getProperty("BULUNMUYOR");
			GECERLILIK_KONTROLU_BASARILI_DEGIL = getProperty("GECERLILIK_KONTROLU_BASARILI_DEGIL");
			IMZACI_SERTIFIKASI_BULUNAMADI = getProperty("IMZACI_SERTIFIKASI_BULUNAMADI");
			UPLOAD_DOSYA_OKUMA_HATA = getProperty("UPLOAD_DOSYA_OKUMA_HATA");
			DOSYA_GONDERILEMEDI = getProperty("DOSYA_GONDERILEMEDI");
			SAAT2 = getProperty("SAAT2");
			IMZASIZ_DOSYAYI_AL = getProperty("IMZASIZ_DOSYAYI_AL");
			INDIR = getProperty("INDIR");
			TUMUNU_GOSTER = getProperty("TUMUNU_GOSTER");
			DIGER_SAYFALARI_KAPAT = getProperty("DIGER_SAYFALARI_KAPAT");
			ONAYLAMADAN_CIK = getProperty("ONAYLAMADAN_CIK");
			IMZA_FORMATI = getProperty("IMZA_FORMATI");
			ICERIK_ZAMAN_DAMGASI = getProperty("ICERIK_ZAMAN_DAMGASI");
			IMZA_ZAMAN_DAMGASI = getProperty("IMZA_ZAMAN_DAMGASI");
			ESC_ZAMAN_DAMGASI = getProperty("ESC_ZAMAN_DAMGASI");
			ARSIV_ZAMAN_DAMGASI = getProperty("ARSIV_ZAMAN_DAMGASI");
			IMZA_YONTEMI = getProperty("IMZA_YONTEMI");
			CMS_OLARAK_KAYDET = getProperty("CMS_OLARAK_KAYDET");
			ARSIV_EKLENEMEDI = getProperty("ARSIV_EKLENEMEDI");
			// The order of these assignments has no effect on a successful load; it matters only
			// if an exception occurs partway, because lines below the failing one are skipped.
			// Adding a new label takes three matching steps: a key in each resource file, a field
			// declaration, and a line in this list.
			OZET_ALGORITMASI = getProperty("OZET_ALGORITMASI");
		} catch (Exception e) {
			// The exception is printed to standard error and init returns normally, so the caller
			// gets no sign of failure. The only trace left in the fields is that some remain null
			// or keep values from an earlier call.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the trimmed value for the key, or null when the key is absent; it supplies no
	 * default text.
	 */
	private static String getProperty(String str) {
		// The lookup goes through props, so it sees entries from every file loaded so far and any
		// entries stored with putProperty.
		String val = props.getProperty(str);
		if (val != null) {
			// Properties.load already drops whitespace before a value but keeps trailing
			// whitespace, so this trim mainly removes trailing spaces. For example, a line
			// "TAMAM=Tamam   " yields "Tamam".
			return val.trim();
		} else
			return null;
	}

	/**
	 * Stores an entry in props with both key and value trimmed, so " X " and "X" refer to the same
	 * key. A null key or value throws NullPointerException from trim.
	 */
	private static void putProperty(String str, String val) {
		// The new entry is not copied into any field here; a field sees it only after init
		// reassigns that field. Even then, a key that also appears in the loaded file is
		// overwritten by the file's value, because load runs before the assignments.
		props.put(str.trim(), val.trim());
	}

	/**
	 * The label fields are public, static and not final. Any class can read them without a getter,
	 * and any class can also overwrite them, and such a change lasts until the next init. Each
	 * holds the trimmed text of the key with the same name, or null before init or when that key
	 * is missing.
	 */
	public static String BELGE_ICERIGI;

	public static String IMZALANACAK_ICERIK;

	public static String IMZALA;

	public static String BELGE_GORUNTULEME;

	public static String BELGE_IMZALAMA;

	public static String GECERLILIK_KONTROL_SONUCLARI;

	public static String KONTROL_ADIMLARI;

	public static String KONTROL_SONUCLARI;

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
	 * Declared in the middle of the fields but assigned first in init. Field declaration order has
	 * no effect here, because the values are assigned at runtime in the order of the statements in
	 * init.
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
	
	public static String ONAYLA;
	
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

	public static String KONU_AL;

	public static String BEYAN_EDILEN;

	public static String ZAMAN_DAMGASI_AL;

	public static String IMZA_UZERINDE_IMZA;

	public static String SIL_IZIN_VERILMIYOR;

	public static String IMZA_SIL_TEYIT;

	public static String EPOSTA_KAYDET_BEKLE;

	public static String SECILI_DOSYA_BULUNAMADI;

	public static String IMZA_GECERSIZ;

	public static String DOSYAYI_KOPYALA;

	public static String DOSYANIN_KOPYASINI_AL;

	public static String BELGE_KOPYA_HATA;

	public static String EKRAN_KAPA_TEYIT;

	public static String ONAYLAMA_TAMAMLANMADI;

	public static String EKRAN_KAPATMA;

	public static String BULUNMUYOR;

	public static String GECERLILIK_KONTROLU_BASARILI_DEGIL;

	public static String IMZACI_SERTIFIKASI_BULUNAMADI;

	public static String UPLOAD_DOSYA_OKUMA_HATA;

	public static String DOSYA_GONDERILEMEDI;

	public static String SAAT2;

	public static String IMZASIZ_DOSYAYI_AL;

	public static String INDIR;

	public static String TUMUNU_GOSTER;

	public static String DIGER_SAYFALARI_KAPAT;

	public static String ONAYLAMADAN_CIK;

	public static String IMZA_FORMATI;

	public static String ICERIK_ZAMAN_DAMGASI;

	public static String IMZA_ZAMAN_DAMGASI;

	public static String ESC_ZAMAN_DAMGASI;

	public static String ARSIV_ZAMAN_DAMGASI;

	public static String IMZA_YONTEMI;

	public static String CMS_OLARAK_KAYDET;

	public static String ARSIV_EKLENEMEDI;

	/**
	 * Last field read from the resource. A field declared here with no matching assignment in init
	 * would stay null for good, since no other code in the class writes these fields.
	 */
	public static String OZET_ALGORITMASI;

}
