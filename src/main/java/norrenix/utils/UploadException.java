/*
 * Upload failure whose message is kept unchanged by the uploaders.
 */
package norrenix.utils;

public class UploadException extends Exception {
	public UploadException(String msg) {
		super(msg);
	}
}
