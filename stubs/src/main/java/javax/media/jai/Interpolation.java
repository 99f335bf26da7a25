// Stand-in for javax.media.jai.Interpolation (JAI, not served): the interpolation kind used by the "scale" operation.
package javax.media.jai;

import java.awt.RenderingHints;

public class Interpolation {

    public static final int INTERP_NEAREST = 0;
    public static final int INTERP_BILINEAR = 1;
    public static final int INTERP_BICUBIC = 2;

    private final int tur;

    private Interpolation(int tur) {
        this.tur = tur;
    }

    public static Interpolation getInstance(int tur) {
        if (tur < INTERP_NEAREST || tur > INTERP_BICUBIC) {
            throw new IllegalArgumentException("Bilinmeyen interpolasyon: " + tur);
        }
        return new Interpolation(tur);
    }

    Object java2dIpucu() {
        switch (tur) {
        case INTERP_NEAREST: return RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        case INTERP_BICUBIC: return RenderingHints.VALUE_INTERPOLATION_BICUBIC;
        default: return RenderingHints.VALUE_INTERPOLATION_BILINEAR;
        }
    }
}
