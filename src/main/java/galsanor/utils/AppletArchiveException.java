/*
 * Checked exception with an optional detail message and no extra state.
 */
package galsanor.utils;

public class AppletArchiveException extends Exception {

	public AppletArchiveException(String message) {
		super(message);
	}

	public AppletArchiveException() {
	}

}
