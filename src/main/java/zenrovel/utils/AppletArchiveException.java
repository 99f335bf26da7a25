/*
 * Checked exception with an optional message and no extra state.
 */
package zenrovel.utils;

public class AppletArchiveException extends Exception{

	public AppletArchiveException(String message) {
		super(message);
	}

	public AppletArchiveException() {
	}

}
