package tr.com.quatevio.eimza.api;

/**
 * 
 * Elektronik imza islemleri icin gerek gorulen alanlarda icerik ipucu olusturmak
 * istenildiginde bu sinif cagirilir. Ipucunun iki parametresi vardir; icerik tipi ve
 * aciklama. Varsayilan degeri (1.2.840.113549.1.7.1) olan data icerik tipidir.
 * Aciklama bilgisi bir metinsel ifadedir.
 * 
 * 
 */
public class IcerikIpuclari
{

	/**
	 * Varsayilan data icerik tipinin OID degeridir.
	 */
	public static final String VARSAYILAN_ICERIK_TIPI = "1.2.840.113549.1.7.1";

	private String icerikTipi;

	private String aciklama;

	public IcerikIpuclari( String aciklama, String icerikTipi )
	{
		this.icerikTipi = icerikTipi;
		this.aciklama = aciklama;
	}

	/**
	 * Leaves aciklama null.
	 */
	public IcerikIpuclari( String icerikTipi )
	{
		this.icerikTipi = icerikTipi;
		this.aciklama = null;
	}

	public String icerikTipiAl()
	{
		return icerikTipi;
	}

	public String okunabilirIcerikTipiAl()
	{
		// Throws if icerikTipi was given as null; only the data OID gets a readable name.
		if( icerikTipi.equals( VARSAYILAN_ICERIK_TIPI ) )
		{
			return "data";
		}
		return icerikTipi;
	}

	public String aciklamaAl()
	{
		return aciklama;
	}
}
