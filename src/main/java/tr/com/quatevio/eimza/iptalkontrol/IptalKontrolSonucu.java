package tr.com.quatevio.eimza.iptalkontrol;

import java.io.Serializable;
import java.util.Date;

/**
 *         Bir imzanın kontrol neticesinde ne sonucu verdiğini ifade eden
 *         sınıftır. İptal kontrolu sonucu ile birlikte iptal durumunun
 *         gerçekleştirildiği tarih bilgisini de içerecektir
 */
public class IptalKontrolSonucu implements Serializable {

	private static final long serialVersionUID = 4759869716975203695L;

	/**
	 * Stored as given, with no range check on the result code.
	 */
	int iptalSonucu;

	String iptalSebebi;

	Date degisiklikTarihi;

	/**
	 * Fields are set only here; the getter returns the same Date instance it was given.
	 */
	public IptalKontrolSonucu(int iptalSonucu, String iptalSebebi, Date degisiklikTarihi) {

		this.iptalSonucu = iptalSonucu;
		this.iptalSebebi = iptalSebebi;
		this.degisiklikTarihi = degisiklikTarihi;

	}

	public Date getDegisiklikTarihi() {
		return degisiklikTarihi;
	}

	public String getIptalSebebi() {
		return iptalSebebi;
	}

	public int getIptalSonucu() {
		return iptalSonucu;
	}

}
