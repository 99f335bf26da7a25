package tr.com.quatevio.eimza.iptalkontrol;

import java.io.Serializable;

/**
 *	<br>
 *	İptal kontrol şekillerinin temel sınıfı.
 */
public abstract class IptalKontrolSekli implements Serializable {

	/**
	 * Redeclared abstract, so every subclass must supply its own toString.
	 */
	public abstract String toString();

}
