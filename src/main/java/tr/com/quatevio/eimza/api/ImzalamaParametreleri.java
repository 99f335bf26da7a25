package tr.com.quatevio.eimza.api;

import java.io.Serializable;

/**
 * Imzalama istekleri icin kullanilan imzalama istek bilgileri.
 * 
 */
public final class ImzalamaParametreleri implements Serializable
{

	private static final long serialVersionUID = -5700628857293809946L;

	/**
	 * Imza amaci olarak kaynak ispati degerini kullanir.
	 */
	public final static int IMZA_AMACI_KAYNAK_ISPATI = 0;

	/**
	 * Imza amaci olarak alindi talep edilmesi degerini kullanir.
	 */
	public final static int IMZA_AMACI_ALINDI = 1;

	/**
	 * Imza amaci olarak teslim edildi (gonderildi) talep edilmesi degerini kullanir.
	 */
	public final static int IMZA_AMACI_TESLIM_EDILDI = 2;

	/**
	 * Imza amaci olarak gonderen talep edilmesi degerini kullanir.
	 */
	public final static int IMZA_AMACI_GONDEREN = 3;

	/**
	 * Imza amaci olarak onay/resmi onay talep edilmesi degerini kullanir.
	 */
	public final static int IMZA_AMACI_ONAY = 4;

	/**
	 * Imza amaci olarak uretme ispati talep edilmesi degerini kullanir.
	 */
	public final static int IMZA_AMACI_URETME_ISPATI = 5;

	/**
	 * Mesaji belirgin isaretlerle cevrelenmis olarak konsola yazar.
	 */
	public static void debug( String mesaj )
	{
		// Writes to standard output on every call; there is no switch to turn it off.
		System.out.println( "#####%%%%%#####" + mesaj + "#####%%%%%#####" );
	}
}
