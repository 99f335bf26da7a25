/*
 * Holds the program's user-interface texts as public static strings, filled from a properties
 * resource chosen by a language suffix. A caller runs init before reading any field. init loads
 * the resource into the shared props table, then copies each key into the field of the same name
 * through getProperty, which trims the text. Until init succeeds every field is null. Because the
 * fields are not final, any code can also reassign them afterwards.
 */
package galsanor.lang;

import java.util.Properties;

/**
 * Has only static members, so one set of labels serves the whole program. Loading another language
 * changes the texts for every reader at once.
 */
public class Language {
	/**
	 * Shared by init and getProperty and never cleared, so a second init call merges into it. Keys
	 * in the new file replace old values, while keys found only in the earlier file stay and are
	 * still copied into their fields. For example, after init("tr") and then init with a file
	 * lacking KONU_AL, KONU_AL keeps the text from the first file.
	 */
	private static Properties props = new Properties();

	/**
	 * Each label field is read under a key spelled exactly like the field. Adding a label
	 * therefore takes a field here, a matching getProperty line in init, and the key in every
	 * labels file. A key missing from the file leaves its field null rather than empty.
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
	 * Declared apart from the group above yet filled first in init. The order of the assignments
	 * does not matter, since each one only reads props and touches no other field.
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
	
	/**
	 * Loads the label file for the given language suffix and copies every key into its field. For
	 * example, lang "tr" reads the classpath resource "/pritevel/lang/labels.tr". Nothing is
	 * returned, so callers cannot tell from the return whether loading worked.
	 */
	public static void init(String lang) {
		// Any exception from opening or parsing the resource lands in the catch below, so init
		// returns normally even when no label was set.
		try {
			props.load(Language.class.getResourceAsStream("/pritevel/lang/labels." + lang));

			// These assignments run only after load has returned, so a failed load never leaves a
			// partly refreshed set from this call.
			PARAMETRE_VERILMEDI = getProperty("PARAMETRE_VERILMEDI");
			
			// Keys are copied in a fixed order that roughly follows the declarations. A key
			// present in the file but without a field and line here is still loaded into props,
			// yet nothing outside this class can read it.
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
        	ISLEM_YAPILAMAZ = getProperty("ISLEM_YAPILAMAZ");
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
        	        	        	        	        	
		} catch (Exception e) {
			// The trace goes to standard error, and nothing else reports the failure to the
			// caller. If the first init fails, every field stays null, and UI code that
			// concatenates one gets the text "null" in its output.
			e.printStackTrace();
		}
	}

	/**
	 * Looks up name in the shared props and trims surrounding whitespace. When the key is absent
	 * it returns null rather than throwing or substituting a default.
	 */
	private static String getProperty(String name) {
		// Properties.getProperty also consults a defaults table, but props is created without one,
		// so only keys loaded by init are found.
		String result = props.getProperty(name);
		if (result != null) {
			// trim strips leading and trailing characters up to U+0020, including the trailing
			// spaces that the properties format keeps in a value. For example, the line "EVET =
			// Evet  " yields "Evet". A value made only of spaces becomes an empty string, not
			// null.
			return result.trim();
		} else {
			// This null is what leaves a field unset when its key is missing from the labels file.
			return null;
		}
	}

	@SuppressWarnings("unused")
	private static void putProperty(String name, String value) {
		// Trims both name and value before storing, matching the trimming getProperty applies on
		// read, so a later getProperty(" X ") would still miss the stored key "X". A null name or
		// value throws NullPointerException at trim.
		props.put(name.trim(), value.trim());
	}
}
