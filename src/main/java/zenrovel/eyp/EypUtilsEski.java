/*
 * Converts values from the urn.dpt e-correspondence schema packages into Turkish display text,
 * using UN/CEFACT wrapper types for names, texts and identifiers. Its methods follow the same
 * shape as EypUtils but label a larger set of codes: six security codes and four urgency codes.
 * Codes without a label fall back to the enum's schema value. The party number returned by
 * getAliciTuru or getOlusturanTuru feeds getAliciTuruAdi. Every member is static, and the label
 * strings are the only shared state.
 */
package zenrovel.eyp;

import zenrovel.utils.DateFormatter;

import javax.xml.datatype.XMLGregorianCalendar;

import urn.dpt.eyazisma.schema.xsd.koddagitimturu.STKodDagitimTuru;
import urn.dpt.eyazisma.schema.xsd.kodguvenlik.STKodGuvenlikKodu;
import urn.dpt.eyazisma.schema.xsd.kodivedilik.STKodIvedilik;
import urn.dpt.eyazisma.schema.xsd.tipler.CTDagitim;
import urn.dpt.eyazisma.schema.xsd.tipler.CTOlusturan;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.IdentifierType;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.NameType;
import urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.TextType;

public class EypUtilsEski {

	private static String DIL_TIPI_TURKCE = "Türkçe";
	private static String DIL_TIPI_INGILIZCE = "İngilizce";

	private static String GUVENLIK_KODU_TSD = "Tasnif Dışı";
	private static String GUVENLIK_KODU_HZO = "Hizmete Özel";
	private static String GUVENLIK_KODU_OZL = "Özel";
	private static String GUVENLIK_KODU_GZL = "Gizli";
	private static String GUVENLIK_KODU_CGZ = "Çok Gizli";
	private static String GUVENLIK_KODU_KSO = "Kişiye Özel";

	private static String DAGITIM_TURU_GRG = "Gereği";
	private static String DAGITIM_TURU_BLG = "Bilgi";

	private static String IVEDILIK_TURU_NRM = "Normal";
	private static String IVEDILIK_TURU_IVD = "İvedi";
	private static String IVEDILIK_TURU_CIV = "Çok İvedi";
	private static String IVEDILIK_TURU_GNL = "Günlü";

	private static String ALICI_TURU_KK = "Kurum-Kuruluş";
	private static String ALICI_TURU_GS = "Gerçek Şahıs";
	private static String ALICI_TURU_TS = "Tüzel Şahıs";

	/**
	 * Null yields the empty string, and the three UN/CEFACT wrapper types yield their getValue. A
	 * calendar is formatted as a Date through DateFormatter.goster. Anything else is cast to
	 * String and returned unchanged.
	 */
	public static String getDeger(Object deger) {

		if (deger == null)
			return "";
		else if (deger instanceof NameType) {
			NameType t = (NameType) deger;
			return t.getValue();
		} else if (deger instanceof TextType) {
			TextType t = (TextType) deger;
			return t.getValue();
		} else if (deger instanceof IdentifierType) {
			IdentifierType t = (IdentifierType) deger;
			return t.getValue();
		} else if (deger instanceof XMLGregorianCalendar) {
			return new DateFormatter().goster(((XMLGregorianCalendar) deger).toGregorianCalendar().getTime());
		} else {
			return (String) deger;
		}
	}

	/**
	 * Only "tur" and "eng", in any letter case, are translated; other language codes come back
	 * unchanged, and a null code throws NullPointerException.
	 */
	public static String getDil(String dil) {
		if (dil.equalsIgnoreCase("tur"))
			return DIL_TIPI_TURKCE;
		else if (dil.equalsIgnoreCase("eng"))
			return DIL_TIPI_INGILIZCE;
		else
			return dil;
	}

	/**
	 * Switching on the enum needs a non-null code; the default branch keeps the schema string for
	 * any constant not listed among these six.
	 */
	public static String getGuvenlikDerecesi(STKodGuvenlikKodu guvenlikKodu) {
		String result = "";
		switch (guvenlikKodu) {
		case TSD:
			result = GUVENLIK_KODU_TSD;
			break;
		case HZO:
			result = GUVENLIK_KODU_HZO;
			break;
		case OZL:
			result = GUVENLIK_KODU_OZL;
			break;
		case GZL:
			result = GUVENLIK_KODU_GZL;
			break;
		case CGZ:
			result = GUVENLIK_KODU_CGZ;
			break;
		case KSO:
			result = GUVENLIK_KODU_KSO;
			break;
		default:
			result = guvenlikKodu.value();
		}
		return result;
	}

	public static String getDagitimTuru(STKodDagitimTuru dagitimTuru) {
		String result = "";
		switch (dagitimTuru) {
		case GRG:
			result = DAGITIM_TURU_GRG;
			break;
		case BLG:
			result = DAGITIM_TURU_BLG;
			break;
		default:
			result = dagitimTuru.value();
		}
		return result;
	}

	/**
	 * Maps each urgency constant to its label, for example CIV to "Çok İvedi"; an unlisted
	 * constant yields its value(), and null throws at the switch.
	 */
	public static String getIvediTuru(STKodIvedilik dagitimTuru) {
		String result = "";
		switch (dagitimTuru) {
		case NRM:
			result = IVEDILIK_TURU_NRM;
			break;
		case IVD:
			result = IVEDILIK_TURU_IVD;
			break;
		case CIV:
			result = IVEDILIK_TURU_CIV;
			break;
		case GNL:
			result = IVEDILIK_TURU_GNL;
			break;
		default:
			result = dagitimTuru.value();
		}
		return result;
	}

	/**
	 * Inverse of the numbering from getAliciTuru and getOlusturanTuru; 0, returned when no party
	 * element is set, maps to the empty string, as does any number outside 1 to 3.
	 */
	public static String getAliciTuruAdi(int aliciTuru) {
		String result = "";
		switch (aliciTuru) {
		case 1:
			result = ALICI_TURU_KK;
			break;
		case 2:
			result = ALICI_TURU_GS;
			break;
		case 3:
			result = ALICI_TURU_TS;
			break;
		}
		return result;
	}

	/**
	 * The first non-null element in the order KurumKurulus, GercekSahis, TuzelSahis decides the
	 * result, so an entry carrying both a real and a legal person returns 2.
	 */
	public static int getAliciTuru(CTDagitim dagitim) {
		if (dagitim.getKurumKurulus() != null) {
			return 1;
		} else if (dagitim.getGercekSahis() != null) {
			return 2;
		} else if (dagitim.getTuzelSahis() != null) {
			return 3;
		} else {
			return 0;
		}
	}

	/**
	 * Same precedence for the creator element: an institution wins over either person type, and an
	 * element with no party set returns 0.
	 */
	public static int getOlusturanTuru(CTOlusturan olusturan) {
		if (olusturan.getKurumKurulus() != null) {
			return 1;
		} else if (olusturan.getGercekSahis() != null) {
			return 2;
		} else if (olusturan.getTuzelSahis() != null) {
			return 3;
		} else {
			return 0;
		}
	}
}
