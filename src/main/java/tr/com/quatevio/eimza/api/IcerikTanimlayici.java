package tr.com.quatevio.eimza.api;

/**
 * Imza istekleri icin kullanilan icerik verisini tutar.
 * 
 */
public class IcerikTanimlayici
{

	private byte[] icerik;

	public IcerikTanimlayici( byte[] icerik )
	{
		// The caller's array is stored as is, so later changes to it show here.
		this.icerik = icerik;
	}

	public byte[] icerikAl()
	{
		return icerik;
	}
}
