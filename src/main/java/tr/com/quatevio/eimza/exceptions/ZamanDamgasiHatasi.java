package tr.com.quatevio.eimza.exceptions;

/**
 *	Zaman damgası basımları esnasında meydana gelebilecek istisnai durumları ifade etmek amaçlı
 *	kullanılacaktır.
 */
public class ZamanDamgasiHatasi extends EgaApiException 
{

	/**
	 * Declares no serialVersionUID, so the default computed id applies when serialized.
	 */
	public ZamanDamgasiHatasi(String message) 
	{
		super(message);
	}

	public ZamanDamgasiHatasi(Throwable cause) 
	{
		super(cause);
	}

	public ZamanDamgasiHatasi(String message, Throwable cause)
	{
		super(message, cause);
	}
}
