/*
 * EgaApiException subtype whose three constructors forward a message, a cause, or both unchanged
 * to the base class.
 */
package tr.com.quatevio.eimza.exceptions;

import java.io.Serializable;

public class OcspHatasi extends EgaApiException implements Serializable {

	private static final long serialVersionUID = 1L;

	public OcspHatasi(String message, Throwable cause) {
		super(message, cause);
	}

	public OcspHatasi(String message) {
		super(message);
	}

	public OcspHatasi(Throwable cause) {
		super(cause);
	}
}
