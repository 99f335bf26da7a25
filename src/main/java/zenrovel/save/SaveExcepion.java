/*
 * Checked exception for failed saves; the no-argument form takes Language.DOSYA_KAYDET_BEKLE as
 * its message, the others pass message and cause to Exception.
 */
package zenrovel.save;

import zenrovel.lang.Language;

public class SaveExcepion extends Exception {

    private static final long serialVersionUID = 1L;

    public SaveExcepion() {
        super(Language.DOSYA_KAYDET_BEKLE);
    }

    public SaveExcepion(String arg0) {
        super(arg0);
    }

    public SaveExcepion(Throwable arg0) {
        super(arg0);
    }

    public SaveExcepion(String arg0, Throwable arg1) {
        super(arg0, arg1);
    }

}
