/*
 * Carries a CRL download's outcome from a downloader to its caller: the lists, their source URL
 * and whether they should be stored.
 */
package tr.com.quatevio.eimza.iptalkontrol.sil;

import java.io.Serializable;

import tr.com.quatevio.eimza.api.Sil;

/**
 * İptal listesi indirme işleminin sonucunu tutan bilgi sınıfı
 *
 */
public class SilIndirmeSonucu implements Serializable {

	private static final long serialVersionUID = 5488081826391670616L;
	
	/**
	 * Null when every downloader in the chain failed, since sonrakiniDene then returns null, null,
	 * false.
	 */
	private Sil sil[];
	private boolean sakla;
	private String url;
	
	public SilIndirmeSonucu(Sil sil[], String url, boolean sakla) {
		this.sil = sil;
		this.url = url;
		this.sakla = sakla;
	}
	
	public Sil[] silleriAl() {
		return sil;
	}
	
	public boolean saklanacakMi() {
		return sakla;
	}
	
	public String urlAl() {

		return url;
	}
	
}
