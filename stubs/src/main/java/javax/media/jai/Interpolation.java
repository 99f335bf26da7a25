// Stand-in for javax.media.jai.Interpolation (JAI, not served): the interpolation kind used by the "scale" operation.
package javax.media.jai;

import java.awt.RenderingHints;

public class Interpolation {

    public static final int INTERP_BILINEAR = 1;

    private Interpolation() {
    }

    public static Interpolation getInstance(int tur) {
        // Only bilinear is accepted here; JAI also accepts nearest and bicubic.
        if (tur != INTERP_BILINEAR) {
            throw new IllegalArgumentException("Desteklenmeyen interpolasyon: " + tur);
        }
        return new Interpolation();
    }

    Object java2dIpucu() {
        return RenderingHints.VALUE_INTERPOLATION_BILINEAR;
    }
}
