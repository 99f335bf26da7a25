/*
 * EgaApiException subtype whose constructors forward a message, a cause, or both unchanged, so
 * catching EgaApiException also catches it.
 */
package tr.com.quatevio.eimza.exceptions;

import java.io.Serializable;

public class ImzaHatasi extends EgaApiException implements Serializable {

	private static final long serialVersionUID = 1L;

	public ImzaHatasi(String message) {
		super(message);
	}

	public ImzaHatasi(Throwable cause) {
		super(cause);
	}

	public ImzaHatasi(String message, Throwable cause) {
		super(message, cause);
	}
}
