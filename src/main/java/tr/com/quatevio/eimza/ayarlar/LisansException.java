/*
 * Checked exception carrying the message of a failed licence or root-list check.
 */
package tr.com.quatevio.eimza.ayarlar;

public class LisansException extends Exception {

    public LisansException(String message) {
        super(message);
    }

}
