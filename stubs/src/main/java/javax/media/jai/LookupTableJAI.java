// Stand-in for javax.media.jai.LookupTableJAI (JAI, not served): a byte lookup table for the "lookup" operation.
package javax.media.jai;

public class LookupTableJAI {
    final byte[] tablo;

    public LookupTableJAI(byte[] tablo) {
        this.tablo = tablo;
    }
}
