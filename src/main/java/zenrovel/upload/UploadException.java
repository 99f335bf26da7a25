package zenrovel.upload;

/**
 * A checked exception, so callers must catch or declare it.
 */
public class UploadException extends Exception {

	private static final long serialVersionUID = 1L;

	public UploadException(String msg) {
		super(msg);
	}

	public UploadException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
