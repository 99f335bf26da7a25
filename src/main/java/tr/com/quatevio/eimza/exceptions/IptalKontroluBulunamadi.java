/*
 * EgaApiException whose message is the given name plus a fixed suffix.
 */
package tr.com.quatevio.eimza.exceptions;

import java.io.Serializable;

/**
 *	Kontrol Edilmek İstenen İptal Kontrol Yönetmeğinde Bulunamadı
 */
public class IptalKontroluBulunamadi extends EgaApiException implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Concatenation turns a null name into "null" instead of failing.
	 */
	public IptalKontroluBulunamadi(String iptalKontrolu) {
		super(iptalKontrolu + " İptal Kontrolu Sistemde Bulunamadı");
	}
}
