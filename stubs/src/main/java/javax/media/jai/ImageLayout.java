// Stand-in for javax.media.jai.ImageLayout (JAI, not served): image bounds hints.
package javax.media.jai;

public class ImageLayout {
    /**
     * Unlike JAI's ImageLayout, these bounds are never read back.
     */
    private int minX;
    private int minY;
    private int width;
    private int height;

    public ImageLayout() {
    }

    public ImageLayout(int minX, int minY, int width, int height) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
    }

    public ImageLayout setMinX(int minX) {
        this.minX = minX;
        return this;
    }
}
