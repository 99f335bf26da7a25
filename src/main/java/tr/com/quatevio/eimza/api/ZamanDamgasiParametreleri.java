/*
 * Holds the settings for one time-stamp service that ZamanDamgasi.zamanDamgasiAl reads when
 * requesting a token: address, user id, password, provider name and digest algorithm name.
 */
package tr.com.quatevio.eimza.api;

import java.io.Serializable;

public final class ZamanDamgasiParametreleri implements Serializable
{
	private static final long serialVersionUID = 2797179923720265541L;
	private String url;
	private String kullaniciId;
	private String parola;

	public ZamanDamgasiParametreleri(String p_url, String p_kullaniciId, String p_parola, String p_saglayici)
	{
		this.url = p_url;
		this.kullaniciId = p_kullaniciId;
		this.parola = p_parola;
		this.saglayici = p_saglayici;
	}

	/**
	 * Leaves the provider name null, which is what zamanDamgasiAl then passes to
	 * TimeStamperFactory.
	 */
	public ZamanDamgasiParametreleri(String p_url, String p_kullaniciId, String p_parola)
	{
		this.url = p_url;
		this.kullaniciId = p_kullaniciId;
		this.parola = p_parola;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getKullaniciId()
	{
		return kullaniciId;
	}

	public void setKullaniciId(String kullaniciId)
	{
		this.kullaniciId = kullaniciId;
	}

	public String getParola()
	{
		return parola;
	}

	public void setParola(String parola)
	{
		this.parola = parola;
	}
	/**
	 * Defaults to SHA1 unless set.
	 */
	private String ozetAlgoritmasi = "SHA1";

	public String getOzetAlgoritmasi()
	{
		return ozetAlgoritmasi;
	}

	public void setOzetAlgoritmasi(String ozetAlgoritmasi)
	{
		this.ozetAlgoritmasi = ozetAlgoritmasi;
	}

	/**
	 * Prints the message to standard output between fixed marker strings.
	 */
	public static void debug(String mesaj)
	{
		System.out.println("#####%%%%%#####" + mesaj + "#####%%%%%#####");
	}
	private String saglayici;

	public void setSaglayici(String saglayici)
	{
		this.saglayici = saglayici;
	}

	public String getSaglayici()
	{
		return saglayici;
	}
}
