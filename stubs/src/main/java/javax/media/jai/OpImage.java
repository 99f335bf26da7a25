// Stand-in for javax.media.jai.OpImage (JAI, not served): base of the operation images, with the compute-type constant the callers pass.
package javax.media.jai;

import java.awt.image.RenderedImage;

public abstract class OpImage extends PlanarImage {

    public static final int OP_COMPUTE_BOUND = 1;
    public static final int OP_IO_BOUND = 2;
    public static final int OP_NETWORK_BOUND = 3;

    protected OpImage(RenderedImage kaynak) {
        super(kaynak);
    }
}
