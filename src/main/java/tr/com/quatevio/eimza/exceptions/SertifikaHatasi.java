package tr.com.quatevio.eimza.exceptions;

/**
 *         Sertifika okuma işlemlerinde oluşabilecek istisnai durumları ifade etmek amaçlı
 *         kullanılacaktır
 */
public class SertifikaHatasi extends EgaApiException {

	/**
	 * Declares no serialVersionUID, so the serialized form uses the id computed from the class.
	 */
	public SertifikaHatasi(String message) {
		super(message);
	}

	public SertifikaHatasi(Throwable cause) {
		super(cause);
	}

	public SertifikaHatasi(String message, Throwable cause) {
		super(message, cause);
	}

}
