// Stand-in for javax.media.jai.NullOpImage (JAI, not served): passes its source image through unchanged.
package javax.media.jai;

import java.awt.image.RenderedImage;

public class NullOpImage extends OpImage {

    /**
     * Ignores the cache, compute type and layout; JAI's NullOpImage lets the layout override the
     * result's properties.
     */
    public NullOpImage(RenderedImage kaynak, Object tileCache, int computeType, ImageLayout layout) {
        super(kaynak);
    }
}
