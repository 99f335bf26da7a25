package tr.com.quatevio.eimza.api;

/**
 * 
 * Imzaci konumu bilgilerini tutmak icin kullanilan sinifdir. Bu bilgiler imzalama
 * surecinde imzalayan kisinin konumu hakkinda ipucu tutar.
 * 
 * 
 */
public class ImzaciKonumu
{

	private String ulke;

	private String yerel;

	private String[] postaAdresi;

	/**
	 * The address array is stored by reference.
	 */
	public ImzaciKonumu(String ulke, String yerel, String[] postaAdresi)
	{
		this.ulke = ulke;
		this.yerel = yerel;
		this.postaAdresi = postaAdresi;
	}

	/**
	 * All fields stay null until set.
	 */
	public ImzaciKonumu()
	{

	}

	public void ulkeBelirle( String ulke )
	{
		this.ulke = ulke;
	}

	public void yerelBelirle( String yerel )
	{
		this.yerel = yerel;
	}

	public void postaAdresiBelirle( String[] postaAdresi )
	{
		this.postaAdresi = postaAdresi;
	}

	public String ulkeAl()
	{
		return ulke;
	}

	public String yerelAl()
	{
		return yerel;
	}

	public String[] postaAdresiAl()
	{
		return postaAdresi;
	}
}
