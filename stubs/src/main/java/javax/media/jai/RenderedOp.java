// Stand-in for javax.media.jai.RenderedOp (JAI, not served): the image produced by a JAI.create operation.
package javax.media.jai;

import java.awt.image.RenderedImage;

public class RenderedOp extends PlanarImage {

    RenderedOp(RenderedImage sonuc) {
        super(sonuc);
    }

    public void dispose() {
        if (goruntu != null) {
            goruntu.flush();
        }
    }
}
