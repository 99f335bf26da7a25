package pritevel.utils;

/**
 * Checked exception with an optional detail message; the no-argument form leaves the message null.
 */
public class AppletArchiveException extends java.lang.Exception {

    /**
     * Constructs an instance of <code>AppletArchiveException</code> with
     * the specified detail message.
     * @param message the detail message.
     */
    public AppletArchiveException(String message) {
        super(message);
    }

    /**
     * Creates a new instance of <code>AppletArchiveException</code> without
     * detail message.
     */
    public AppletArchiveException() {
    }
}
