/*
 * Converts between an integer purpose code from 1 to 6, a dotted OID string and a display name. An
 * instance holds only the integer. The String constructor converts through the private lookup, so
 * building from one of the six OIDs and calling amacKoduAl() gives back that same OID. Any other
 * string stores 0, for which amacKoduAl() returns null.
 */
package tr.com.quatevio.eimza.api;

/**
 * 
 * Bu sinifa dayali olarak yapilan imzalama isleminde imzanin amacinin ne oldugu
 * aciklamasi verilebilir. Tanimli sabitler bizzat bazı amaclari temsil eder.
 * 
 * ETSI TS 101 733 "Electronic Signatures and Infrastructures (ESI);
 * CMS Advanced Electronic Signatures (CAdES)"
 * 
 */
public class ImzaAmaci
{

	/**
	 * The six constants equal the case labels in amacKoduAl, so they must stay in step with that
	 * switch.
	 */
	public final static int OLUSTURULDU_ONAYLANDI_GONDERILDI = 1;

	public final static int ALINDI = 2;

	public final static int GONDERILDI = 3;

	public final static int GONDEREN = 4;

	public final static int ONAYLANDI = 5;

	public final static int OLUSTURULDU = 6;

	private int amac;

	/**
	 * Any int is accepted; values outside 1 to 6 make amacKoduAl() return null.
	 */
	public ImzaAmaci( int amac )
	{
		this.amac = amac;
	}

	public ImzaAmaci( String amacKodu )
	{
		amac = amacKoduAl( amacKodu );
	}

	public int amacAl()
	{
		return amac;
	}

	public String amacKoduAl()
	{
		switch( amac )
		{
			case 1:
				return "1.2.840.113549.1.9.16.6.1";
			case 2:
				return "1.2.840.113549.1.9.16.6.2";
			case 3:
				return "1.2.840.113549.1.9.16.6.3";
			case 4:
				return "1.2.840.113549.1.9.16.6.4";
			case 5:
				return "1.2.840.113549.1.9.16.6.5";
			case 6:
				return "1.2.840.113549.1.9.16.6.6";
			default:
				return null;
		}
	}

	/**
	 * Static so a raw OID can be labelled without an instance; kod must not be null, since equals
	 * is called on it.
	 */
	public static String amacAdiAl( String kod )
	{
		if( kod.equals( "1.2.840.113549.1.9.16.6.1" ) )
			return "ÇIKIŞ";
		if( kod.equals( "1.2.840.113549.1.9.16.6.2" ) )
			return "ALINDI";
		if( kod.equals( "1.2.840.113549.1.9.16.6.3" ) )
			return "GÖNDERİLDİ";
		if( kod.equals( "1.2.840.113549.1.9.16.6.4" ) )
			return "GÖNDEREN";
		if( kod.equals( "1.2.840.113549.1.9.16.6.5" ) )
			return "ONAYLANDI";
		if( kod.equals( "1.2.840.113549.1.9.16.6.6" ) )
			return "OLUŞTURULDU";

		return "BİLİNMİYOR";
	}

	private int amacKoduAl( String kod )
	{
		if( kod.equals( "1.2.840.113549.1.9.16.6.1" ) )
			return 1;
		if( kod.equals( "1.2.840.113549.1.9.16.6.2" ) )
			return 2;
		if( kod.equals( "1.2.840.113549.1.9.16.6.3" ) )
			return 3;
		if( kod.equals( "1.2.840.113549.1.9.16.6.4" ) )
			return 4;
		if( kod.equals( "1.2.840.113549.1.9.16.6.5" ) )
			return 5;
		if( kod.equals( "1.2.840.113549.1.9.16.6.6" ) )
			return 6;
		return 0;
	}
}
