package tr.com.quatevio.eimza.exceptions;

import java.io.Serializable;

/**
 *         Kullanıcı sertifikasının başvuru yaptığı birimlere göre sil listesinde
 *         olup olmadığının kontrolünü yapan sınıfta oluşabilecek istisnai durumları
 *         ifade etmek amaçlı
 */
public class SilHatasi extends EgaApiException implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gives a distinct type only; message and cause pass to EgaApiException unchanged.
	 */
	public SilHatasi(String message) {
		super(message);
	}

	public SilHatasi(Throwable cause) {
		super(cause);
	}

	public SilHatasi(String message, Throwable cause) {
		super(message, cause);
	}
}
