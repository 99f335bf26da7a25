/*
 * Checked exception that carries an optional message.
 */
package norrenix.utils;

public class AppletArchiveException extends Exception {

	public AppletArchiveException(String errorMessage) {
				 super(errorMessage);
			 }

	public AppletArchiveException() {
			 }


}
