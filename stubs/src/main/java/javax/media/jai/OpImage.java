// Stand-in for javax.media.jai.OpImage (JAI, not served): base of the operation images, with the compute-type constant the callers pass.
package javax.media.jai;

import java.awt.image.RenderedImage;

public abstract class OpImage extends PlanarImage {

    public static final int OP_IO_BOUND = 2;

    protected OpImage(RenderedImage kaynak) {
        super(kaynak);
    }
}
