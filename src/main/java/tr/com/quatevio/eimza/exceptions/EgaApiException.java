/*
 * Checked base exception for the API's errors. Its three constructors pass a message, a cause, or
 * both straight to Exception.
 */
package tr.com.quatevio.eimza.exceptions;

import java.io.Serializable;

/**
 *         Temel exception sınıfı
 */
public class EgaApiException extends Exception implements Serializable {

	private static final long serialVersionUID = 1L;

	public EgaApiException(String message) {
		super(message);
	}

	public EgaApiException(Throwable cause) {
		super(cause);
	}

	public EgaApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
