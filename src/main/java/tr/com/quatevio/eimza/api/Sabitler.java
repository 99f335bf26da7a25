package tr.com.quatevio.eimza.api;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Sistemdeki mesajlari ve degerleri listeleyen sabitlerin saklandigi,
 * okunabilirligi kolay bir sinif.
 * 
 */

public final class Sabitler implements Serializable {

	/**
	 * Pinned so that serialized forms stay compatible while the class changes.
	 */
	private static final long serialVersionUID = -7438424321924940896L;

	/**
	 * Raw, unsynchronized map from Integer code to message, filled once in the static block below.
	 * Only a few of the codes declared here have an entry.
	 */
	static HashMap mesajlar = new HashMap();

	/********************************************************************************/
	/*
	 * Genel sabitler
	 */

	public static final int BILGI_YOK = -1;

	/** Islem sonucu olumlu */
	public static final int OLUMLU = 0;

	/** Islem sonucu olumsuz */
	public static final int OLUMSUZ = 1;

	/** Islem eksik tamamlandi */
	public static final int TAMAMLANAMADI = 2;

	/** Cok genel bir hata olustu */
	public static final int HATA = 10;

	/** Kullanici tarafindan islem iptal edildi */
	public static final int IPTAL_EDILDI = 103;

	/********************************************************************************/
	/*
	 * Akilli kart sabitleri.
	 */

	/** Karta erisilemedi */
	public static final int KARTA_ERISILEMEDI = 1001;

	/** Kart imzalama yapamadi */
	public static final int KARTTA_IMZALAMA_YAPILAMADI = 1002;

	/** Kart parolasi yanlis girildi */
	public static final int KART_PAROLASI_YANLIS = 1005;

	/** Kart parolasi son denemedir. */
	public static final int KART_PAROLASI_SON_DENEME = 1012;

	/** Kart icindeki gerekli bilgilere erisilemedi */
	public static final int KART_ICINDEKI_BILGILERE_ULASILAMADI = 1006;

	/** Kart kutuphane hatasi alind */
	public static final int KART_KUTUPHANELERI_BULUNAMADI = 1007;

	/** Kartin icindeki belli imza sertifikasina ulasilamadi. */
	public static final int KART_ICINDE_UYGUN_SERTIFIKA_BULUNAMADI = 1008;

	/** Genel kart hatasi meydana geldi. */
	public static final int KART_GENEL_HATA = 1009;

	/** Kart parolasi kilitlidir. */
	public static final int KART_PAROLASI_KILITLI = 1010;

	/**
	 * Kart parolasi uzunlugu GECERSIZDIR.
	 */
	public static final int KART_PAROLA_UZUNLUGU_GECERSIZ = 1011;

	/********************************************************************************/
	/* 
	 * Sertifika dogrulama ile ilgili sabitler.
	 */

	/**
	 * Verilen sertifika Nitelikli Degildir
	 */
	public static final int SERTIFIKA_NITELIKLI_DEGIL = 2001;

	/**
	 * Sertifikanin gecerlilik suresi icinde degildir. Belirtilen tarihte
	 * gecerli degil.
	 */
	public static final int SERTIFIKA_GECERLILIK_SURESI_ICINDE_DEGIL = 2002;

	/**
	 * Sertifikanin X509 formatinda degil. X509 formatinda bir sertifika
	 * beklenirken farkli bir formatta imza bulunmuştur.
	 */
	public static final int SERTIFIKA_FORMATI_BOZUK = 2005;

	/**
	 * Sertifikanin dogrulanirken bir hata olustu. Imzacinin sertifika bilgileri
	 * dogru degil.
	 */
	public static final int SERTIFIKA_DOGRULAMA_HATASI = 2007;

	/**
	 * Imzaci sertifikasi bulunamadi veya gerekli ogeleri (veya bir kismi)
	 * alinamadi.
	 */
	public static final int SERTIFIKA_BULUNAMADI = 2009;

	/**
	 * CMS Imzalamaya izin verilmemis nitelikli elektronik imza sertifikasi
	 * kullanilmis.
	 */
	public static final int SERTIFIKA_IMZA_IZNI_VERILMEDI = 2010;

	/********************************************************************************/
	/*
	 * Sertifika dogrulama ile ilgili sabitler.
	 */

	/**
	 * Imzaci sertifikasi TCKK sertifikasi degil.
	 */
	public static final int SERTIFIKA_TCKK_DEGIL = 2101;

	/**
	 * Sistemde gecerli bir eShs bilgi erisim noktasi bulunamadi
	 */
	public static final int ESHS_BILGI_ERISIM_NOKTASI_YOK = 2103;

	/**
	 * eShs bilgi erisim noktasina ulasilamadi
	 */
	public static final int ESHS_BILGI_ERISIM_NOKTASINA_ULASILAMADI = 2104;

	/**
	 * Sertifikayi ureten elektronik sertifika hizmet saglayicisi Turkiye
	 * Cumhuriyeti tarafindan yetkili kilinmamis
	 */
	public static final int ESHS_SERTIFIKASI_GUVENILIR_DEGIL = 2105;

	/**
	 * Gerekli eshs sertifikasina erisilemiyor
	 */
	public static final int ESHS_SERTIFIKASI_BULUNAMADI = 2106;

	/**
	 * eSHS imzasi gecerli degil.
	 */
	public static final int ESHS_IMZASI_GECERLI_DEGIL = 2107;

	/**
	 * Sertifika iptal listesi gecersiz.
	 */
	public static final int SIL_LISTE_GECERSIZ = 2108;

	/**
	 * Liste ek bilgilerinde tarih olmasi gerekiyor fakat bulunamadi
	 */
	public static final int SIL_LISTE_TARIHI_GECERSIZ = 2109;

	/**
	 * Sertifika iptal listesi bos.
	 */
	public static final int SIL_LISTE_BOS = 2110;

	/**
	 * Gonderilen sertifikayla imzalanan iptal belgesinde bu sertifika
	 * “iptalli” olarak durum hanesinde belirtilmis durumda
	 */
	public static final int SIL_SERTIFIKA_IPTAL_EDILMIS = 2111;

	/**
	 * Sertifika askida olarak bulunmus ve ilerde yeniden degisikli, kullanim
	 * haline gelebilir.
	 */
	public static final int SIL_SERTIFIKA_ASKIDA = 2112;

	/**
	 * Liste dagitim noktasi bilinmiyor.
	 */
	public static final int SIL_DAGITIM_NOKTASI_BULUNAMADI = 2113;

	/**
	 * SIL dagitim noktasi bulunamadi.
	 */
	public static final int SIL_DAGITIM_NOKTASI_YOK = 2117;

	/**
	 * Sertifika iptal listesi imzasi gecersiz
	 */
	public static final int SIL_LISTE_IMZASI_GECERSIZ = 2118;

	/**
	 * OCSP bilgisi yok
	 */
	public static final int OCSP_BILGISI_YOK = 2120;
	
	/**
	 * OCSP sertifika doğrulama sürecinde bağlantı hatası oluştu. Servise ulaşılamıyor
	 */
	public static final int OCSP_BAGLANTISI_BASARISIZ = 2121;
	
	/**
	 * OCSP cevabı geçersiz.
	 */
	public static final int OCSP_CEVABI_GECERSIZ = 2122;
	
	/**
	 * OCSP sertifikası iptal edilmiş sertifikalar arasında
	 */
	public static final int OCSP_SERTIFIKA_IPTAL_EDILMIS = 2123;
	
	/**
	 * OCSP sıkıntılı durum döndü, durum bilinmiyor
	 */
	public static final int OCSP_BILINMEYEN_DURUM = 2124;

	/**
	 * İmza doğrulama işleminde tanımsız bir hata oluştu
	 */
	public static final int IMZA_DOGRULAMA_HATASI = 2125;
	
	/**
	 * OCSP cevabının imzası geçersiz
	 */
	public static final int OCSP_CEVABI_IMZASI_GECERSIZ = 2126;
	
	/**
	 * İmza formatı bozuk
	 */
	public static final int IMZA_FORMATI_BOZUK = 2127;
	
	/**
	 * İmzada tarih bulunamadı
	 */
	public static final int IMZADA_TARIH_BULUNAMADI = 2128;
	
	/********************************************************************************/
	/* 
	 * Zaman damgasi ile ilgili.
	 */

	/**
	 * Zaman damgalama işlemi sırasında genel bir hata oluştu.
	 */
	public static final int ZAMAN_DAMGASI_HATASI = 2200;
	

	/********************************************************************************/
	/*
	 * GS mesaj kodlari
	 */

	/** Genel prefix */
	private static final String PREFIX = " _#";

	/**
	 * The GS codes are strings, not ints, and each carries the PREFIX, so they cannot be looked up
	 * through bilgiAl.
	 */
	public static final String GS_IMZA_YAPISI_GECERSIZ = PREFIX + "10001";

	public static final String GS_ANAHTAR_KULLANIMI_EKLENTISI_YOK = PREFIX + "10002";

	public static final String GS_ANAHTAR_KULLANIMINDA_ELEKTRONIK_IMZA_YOK = PREFIX + "10003";

	public static final String GS_ANAHTAR_KULLANIMINDA_INKAR_EDILEMEZLIK_YOK = PREFIX + "10004";

	public static final String GS_IMZACI_SERTIFIKASI_REFERANSI_YOK = PREFIX + "10005";

	public static final String GS_IMZACI_SERTIFIKA_REFERANSI_SERTIFIKAYA_AIT_DEGIL = PREFIX + "10006";

	public static final String GS_SERTIFIKA_GECERLİLİK_SURESI_ICINDE_DEGIL = PREFIX + "10007";

	public static final String GS_SERTIFIKA_ETSI_UYUMLU_DEGIL = PREFIX + "10008";

	public static final String GS_SERTIFIKADA_TK_IBARESI_YOK = PREFIX + "10009";

	public static final String GS_ESHS_SERTIFIKASI_GUVENILEN_KOKLER_ARASINDA_YOK = PREFIX + "10010";

	public static final String GS_SERTIFIKANIN_IMZASI_GECERSIZ = PREFIX + "10011";

	public static final String GS_SERTIFIKA_IMZA_KONTROL_HATA_BILINMEYEN_PROVIDER = PREFIX + "10012";

	public static final String GS_SERTIFIKA_IMZA_KONTROL_HATA_BILINMEYEN_ALGORITMA = PREFIX + "10013";

	public static final String GS_SERTIFIKANIN_YAPISI_BOZUK = PREFIX + "10014";

	public static final String GS_OCSP_KONTROL_BASARISIZ_SERTIFIKA_IPTAL = PREFIX + "10015";

	public static final String GS_SERTIFIKA_IMZA_TARIHINDEN_ONCE_IPTAL_EDILMIS = PREFIX + "10016";

	public static final String GS_ANAHTAR_KULLANIMINDA_SIL_IMZALAMA_YOK = PREFIX + "10017";

	public static final String GS_SIL_KONTROLU_BASARISIZ = PREFIX + "10018";

	public static final String GS_IMZA_DOGRULAMA_SIRASINDA_HATA_OLUSTU = PREFIX + "10019";

	public static final String GS_SERTIFIKA_ICIN_SIL_BULUNAMADI = PREFIX + "10020";

	public static final String GS_SERTIFIKA_ICIN_IMZA_TARIHINDEN_SONRAKI_SIL_BULUNAMADI = PREFIX + "10021";

	public static final String GS_SIL_DAGITIM_NOKTASI_BULUNAMADI = PREFIX + "10022";
	
	public static final String GS_OCSP_KONTROL_NOKTASI_BULUNAMADI = PREFIX + "10023";

	
	/**
	 * The numbers are not in declaration order: 10025 to 10030 and 10088 to 10090 appear in other
	 * groups, 10028 and 10049 are not used, and 10051 to 10087 are not used. Pick a new number
	 * that is not already taken.
	 */
	public static final String GS_OCSP_KONTROLU_TAMAMLANAMADI = PREFIX + "10024";
	
	// OCSP için mesajlar
	
	public final static String GS_ANAHTAR_KULLANIMINDA_OCSP_IMZALAMA_YOK = PREFIX + "10088";
	
	public final static String GS_OCSP_IMZASI_DOGRULANIRKEN_HATA_OLUSTU = PREFIX + "10089";
		
	public final static String GS_OCSP_KONTROLU_YAPILIRKEN_HATA_OLUSTU = PREFIX + "10090";

	
	// Sertifika bilgilerini almak için mesajlar
	
	public static final String GS_SERTIFIKA_HAKKINDA_BILGI_YOK = PREFIX + "10025";

	public static final String GS_SERTIFIKA_HAKKINDA_CEVAP_YOK = PREFIX + "10026";

	public static final String GS_SIL_BULUNAMADI = PREFIX + "10027";

	public static final String GS_SIL_ICIN_SIL_BULUNAMADI = PREFIX + "10029";

	public static final String GS_IMZACI_SERTIFIKA_BULUNAMADI = PREFIX + "10030";
	
	// Zaman damgasiyla ile ilgili hatalar
	
	public final static String GS_ZAMAN_DAMGASI_HATASI = PREFIX + "10031";

	public final static String GS_ZAMAN_DAMGASI_ZAMANINDA_GECERLILIK_SURESI_DOLMUS = PREFIX + "10032";

	public final static String GS_ZAMAN_DAMGASININ_IMZA_SERTIFIKASI_YOK = PREFIX + "10033";

	public final static String GS_ZAMAN_DAMGASININ_DOGRULANIRKEN_HATA = PREFIX + "10034";

	public final static String GS_ZAMAN_DAMGASI_IMZAYA_AIT_DEGIL = PREFIX + "10035";
	
	public final static String GS_ZAMAN_DAMGASI_IMZASI_GECERSIZ = PREFIX + "10036";

	public final static String GS_ZAMAN_DAMGALANACAK_VERI_ALINAMADI = PREFIX + "10037";

	public final static String GS_IMZA_ATILIRKEN_HATA_OLUSTU = PREFIX + "10038";
	
	
	public static final String GS_SERTIFIKA_NITELIKLI_DEGIL = PREFIX + "10039";
	
	public static final String GS_SERTIFIKA_ICIN_SIL_REFERANSI_YOK = PREFIX + "10040";

	public static final String GS_OTURUM_AC_PROVIDER_DESTEKLENMIYOR = PREFIX + "10041";

	public static final String GS_TAKILI_KART_BULUNAMADI = PREFIX + "10042";

	public static final String GS_KART_SIFRESI_KILITLI = PREFIX + "10043";
	
	public static final String GS_KART_SIFRESI_HATALI = PREFIX + "10044";

	public static final String GS_AKILLI_KART_HATASI = PREFIX + "10045";

	public static final String GS_KART_ICINDE_BILGILERE_ULASILAMADI = PREFIX + "10046";

	public static final String GS_SERTIFIKA_FORMATI_BOZUK = PREFIX + "10047";
	
	public static final String GS_KART_ICINDE_SERTIFIKA_BULUNAMADI = PREFIX + "10048";	
	
	public final static String GS_ANAHTAR_KULLANIMINDA_SIFRELEME_YOK = PREFIX + "10050";

	/********************************************************************************/


	static {
		// The keys are boxed Integers. bilgiAl boxes its argument the same way, so equal int
		// values find the same entry.
		mesajlar.put(new Integer(BILGI_YOK), "Henüz bir bilgi yok");

		mesajlar.put(new Integer(OLUMLU), "İşlem Sonucu Olumlu");

		// İmza Doğrulama
		
		mesajlar.put(new Integer(IMZA_DOGRULAMA_HATASI),
				"İmza doğrulama işleminde tanımsız bir hata oluştu");
		
		mesajlar.put(new Integer(HATA), "Sistemde Genel Bir Hata Oluştu");

		// Akilli kart mesajlari
		mesajlar.put(new Integer(OLUMSUZ), "İşlem Sonucu Olumsuz");

		mesajlar.put(new Integer(IPTAL_EDILDI), "İptal Edildi.");

		mesajlar.put(new Integer(KARTA_ERISILEMEDI), "Karta Erişilemedi.");

		mesajlar.put(new Integer(KARTTA_IMZALAMA_YAPILAMADI), "Kartta İmzalama Yapılamadı.");

		mesajlar.put(new Integer(KART_PAROLASI_YANLIS), "Kart Parolası Yanlış.");

		// This entry is what bilgiAl returns for KART_PAROLASI_SON_DENEME. SERTIFIKA_NITELIKLI_DEGIL and SERTIFIKA_TCKK_DEGIL
		// also share 2001, so a caller cannot tell those two apart by value.
		mesajlar.put(new Integer(KART_PAROLASI_SON_DENEME), "Kart Parolası Son Deneme.");

	}

	/**
	 * Returns null for any code with no entry in the map, for example every certificate, OCSP and
	 * time stamp code above. Callers need their own fallback text for those.
	 */
	public static String bilgiAl(int sabitDeger) {
		return (String) mesajlar.get(new Integer(sabitDeger));
	}

	/**
	 * Writes to standard output with marker strings around the message, which makes the line easy
	 * to find in mixed console output.
	 */
	public static void debug(String mesaj) {
		System.out.println("#####%%%%%#####" + mesaj + "#####%%%%%#####");
	}
}
