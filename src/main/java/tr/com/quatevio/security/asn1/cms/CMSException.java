package tr.com.quatevio.security.asn1.cms;

/**
 * Error while reading or building a CMS structure.
 */
public class CMSException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause is kept, so the underlying failure stays reachable through getCause.
	 */
	public CMSException(String message, Exception cause) {
		super(message, cause);
	}
}
