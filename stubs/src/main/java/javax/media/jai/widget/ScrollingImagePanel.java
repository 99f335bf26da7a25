// Stand-in for javax.media.jai.widget.ScrollingImagePanel (JAI, not served): an AWT scroll pane showing an image.
package javax.media.jai.widget;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ScrollPane;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.media.jai.PlanarImage;

public class ScrollingImagePanel extends ScrollPane {

    /**
     * Unlike JAI's panel, which has set(RenderedImage), the shown image can't be replaced.
     */
    public ScrollingImagePanel(RenderedImage im, int width, int height) {
        final BufferedImage img = PlanarImage.bufferedImage(im);
        Canvas tuval = new Canvas() {
            public void paint(Graphics g) {
                g.drawImage(img, 0, 0, null);
            }
        };
        tuval.setSize(img.getWidth(), img.getHeight());
        add(tuval);
        setSize(new Dimension(width, height));
    }
}
