/*
 * Converts e-correspondence schema values from the urn.cbddo packages into Turkish display text.
 * getDeger turns wrapped name, text, identifier and calendar values into strings. The code-list
 * methods map enum codes to labels and fall back to the enum's raw value for codes without a
 * label. The recipient and creator classifiers return 1, 2 or 3 depending on which party element
 * is present, and getAliciTuruAdi turns that number into its label, so the two are used in
 * sequence. All members are static and share only the label strings.
 */
package zenrovel.eyp;

import zenrovel.utils.DateFormatter;

import javax.xml.datatype.XMLGregorianCalendar;

import urn.cbddo.eyazisma.schema.xsd.codelist.IdentifierType;
import urn.cbddo.eyazisma.schema.xsd.codelist.NameType;
import urn.cbddo.eyazisma.schema.xsd.codelist.TextType;
import urn.cbddo.eyazisma.schema.xsd.koddagitimturu.STKodDagitimTuru;
import urn.cbddo.eyazisma.schema.xsd.kodguvenlik.STKodGuvenlikKodu;
import urn.cbddo.eyazisma.schema.xsd.kodivedilik.STKodIvedilik;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTDagitim;
import urn.cbddo.eyazisma.schema.xsd.tipler.CTOlusturan;

public class EypUtils {
	
	private static String DIL_TIPI_TURKCE = "Türkçe";
	private static String DIL_TIPI_INGILIZCE = "İngilizce";
	
	private static String GUVENLIK_KODU_HZO = "Hizmete Özel";
	private static String GUVENLIK_KODU_OZL = "Özel";
	private static String GUVENLIK_KODU_GZL = "Gizli";
	private static String GUVENLIK_KODU_CGZ = "Çok Gizli";
	
	private static String DAGITIM_TURU_GRG = "Gereği";
	private static String DAGITIM_TURU_BLG = "Bilgi";
	
	private static String IVEDILIK_TURU_NRM = "Normal";
	private static String IVEDILIK_TURU_GNL = "Günlü";
	
	private static String ALICI_TURU_KK = "Kurum-Kuruluş";
	private static String ALICI_TURU_GS = "Gerçek Şahıs";
	private static String ALICI_TURU_TS = "Tüzel Şahıs";
	
	/**
	 * Unwraps a value to a string by its runtime type: null gives the empty string, and the three
	 * code-list wrapper types give their getValue. A calendar is converted to a Date and formatted
	 * by DateFormatter.goster. Any other value is cast to String and returned unchanged.
	 */
	public static String getDeger(Object deger) {
		
		if(deger == null) return "";
		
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
			return new DateFormatter().goster(((XMLGregorianCalendar)deger).toGregorianCalendar().getTime());
		} else {
			return (String)deger;
		}
	}

	/**
	 * Matches the three-letter codes case-insensitively, so "TUR" and "tur" both give "Türkçe";
	 * any other code is returned as passed, and the argument must not be null.
	 */
	public static String getDil(String dil) {
		if(dil.equalsIgnoreCase("tur")) return DIL_TIPI_TURKCE;
		else if(dil.equalsIgnoreCase("eng")) return DIL_TIPI_INGILIZCE;
		else return dil;
	}
	
	/**
	 * Codes other than the four listed keep their schema string through value(); a null code
	 * throws NullPointerException at the switch.
	 */
	public static String getGuvenlikDerecesi(STKodGuvenlikKodu guvenlikKodu) {
		String result = "";
		switch(guvenlikKodu) {
		case HZO: result = GUVENLIK_KODU_HZO; break;
		case OZL: result = GUVENLIK_KODU_OZL; break;
		case GZL: result = GUVENLIK_KODU_GZL; break;
		case CGZ: result = GUVENLIK_KODU_CGZ; break;		
		default: result = guvenlikKodu.value();			
		}
		return result;
	}
	
	public static String getDagitimTuru(STKodDagitimTuru dagitimTuru) {
		String result = "";
		switch(dagitimTuru) {
		case GRG: result = DAGITIM_TURU_GRG; break;
		case BLG: result = DAGITIM_TURU_BLG; break;		
		default: result = dagitimTuru.value();			
		}
		return result;
	}
	
	/**
	 * Only NRM and GNL get a label here; every other urgency constant falls through to its
	 * value().
	 */
	public static String getIvediTuru(STKodIvedilik dagitimTuru) {
		String result = "";
		switch(dagitimTuru) {
		case NRM: result = IVEDILIK_TURU_NRM; break;
		case GNL: result = IVEDILIK_TURU_GNL; break;		
		default: result = dagitimTuru.value();			
		}
		return result;
	}
	
	/**
	 * Reverses the numbering used by getAliciTuru and getOlusturanTuru: 1, 2 and 3 give their
	 * labels, while 0 or any other number gives the empty string.
	 */
	public static String getAliciTuruAdi(int aliciTuru) {
		String result = "";
		switch(aliciTuru) {
		case 1: result = ALICI_TURU_KK; break;
		case 2: result = ALICI_TURU_GS; break;
		case 3: result = ALICI_TURU_TS; break;		
		}
		return result;
	}
	
	/**
	 * Checks the three party elements in a fixed order and returns on the first one set, so an
	 * entry with both KurumKurulus and GercekSahis yields 1; an entry with none yields 0.
	 */
	public static int getAliciTuru(CTDagitim dagitim) {
		if(dagitim.getKurumKurulus() != null) {
			return 1;
		} else if(dagitim.getGercekSahis() != null) {
			return 2;
		} else if(dagitim.getTuzelSahis() != null) {
			return 3;
		} else {
			return 0;
		}
	}
	
	/**
	 * Same classification as getAliciTuru, applied to the distribution type from the urn.dpt
	 * schema packages.
	 */
	public static int getAliciTuruEski(urn.dpt.eyazisma.schema.xsd.tipler.CTDagitim dagitim) {
		if(dagitim.getKurumKurulus() != null) {
			return 1;
		} else if(dagitim.getGercekSahis() != null) {
			return 2;
		} else if(dagitim.getTuzelSahis() != null) {
			return 3;
		} else {
			return 0;
		}
	}
	
	/**
	 * Same 1, 2, 3 or 0 numbering for the creator element, which getAliciTuruAdi can also label.
	 */
	public static int getOlusturanTuru(CTOlusturan olusturan) {
		if(olusturan.getKurumKurulus() != null) {
			return 1;
		} else if(olusturan.getGercekSahis() != null) {
			return 2;
		} else if(olusturan.getTuzelSahis() != null) {
			return 3;
		} else {
			return 0;
		}
	}
}
