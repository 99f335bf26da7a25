/*
 * Returns a new SunucuSilIndirici for the url under either of two accepted names; any other name
 * throws NoClassDefFoundError carrying that name.
 */
package zenrovel.sil;

import tr.com.quatevio.eimza.iptalkontrol.sil.SilIndirici;

public class SilIndiriciFactory {

    public static SilIndirici getSilIndirici(String indiriciIsmi, String url) {
        if (indiriciIsmi.equals("DocuartSilIndirici")) {
            return new SunucuSilIndirici(url);
        } else if (indiriciIsmi.equals("SunucuSilIndirici")) {
            return new SunucuSilIndirici(url);
        }  else {
            throw new NoClassDefFoundError(indiriciIsmi);
        }
    }

}
