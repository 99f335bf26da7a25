// Stand-in for javax.media.jai.PlanarImage (JAI, not served): a RenderedImage held as a java.awt.image.BufferedImage.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public abstract class PlanarImage implements RenderedImage {

    protected BufferedImage goruntu;

    protected PlanarImage(RenderedImage kaynak) {
        this.goruntu = kaynak == null ? null : bufferedImage(kaynak);
    }

    public static BufferedImage bufferedImage(RenderedImage img) {
        if (img instanceof BufferedImage) return (BufferedImage) img;
        if (img instanceof PlanarImage) return ((PlanarImage) img).goruntu;
        ColorModel cm = img.getColorModel();
        WritableRaster r = cm.createCompatibleWritableRaster(img.getWidth(), img.getHeight());
        img.copyData(r.createWritableTranslatedChild(img.getMinX(), img.getMinY()));
        return new BufferedImage(cm, r, cm.isAlphaPremultiplied(), null);
    }

    /**
     * Returns the held image itself, so drawing on it changes this image, unlike JAI, whose
     * getAsBufferedImage returns a copy.
     */
    public BufferedImage getAsBufferedImage() {
        return goruntu;
    }

    public Vector<RenderedImage> getSources() {
        return null;
    }

    public Object getProperty(String name) {
        return goruntu.getProperty(name);
    }

    public String[] getPropertyNames() {
        return goruntu.getPropertyNames();
    }

    public ColorModel getColorModel() {
        return goruntu.getColorModel();
    }

    public SampleModel getSampleModel() {
        return goruntu.getSampleModel();
    }

    public int getWidth() {
        return goruntu.getWidth();
    }

    public int getHeight() {
        return goruntu.getHeight();
    }

    public int getMinX() {
        return goruntu.getMinX();
    }

    public int getMinY() {
        return goruntu.getMinY();
    }

    public int getNumXTiles() {
        return goruntu.getNumXTiles();
    }

    public int getNumYTiles() {
        return goruntu.getNumYTiles();
    }

    public int getMinTileX() {
        return goruntu.getMinTileX();
    }

    public int getMinTileY() {
        return goruntu.getMinTileY();
    }

    public int getTileWidth() {
        return goruntu.getTileWidth();
    }

    public int getTileHeight() {
        return goruntu.getTileHeight();
    }

    public int getTileGridXOffset() {
        return goruntu.getTileGridXOffset();
    }

    public int getTileGridYOffset() {
        return goruntu.getTileGridYOffset();
    }

    public Raster getTile(int tileX, int tileY) {
        return goruntu.getTile(tileX, tileY);
    }

    public Raster getData() {
        return goruntu.getData();
    }

    public Raster getData(Rectangle rect) {
        return goruntu.getData(rect);
    }

    public WritableRaster copyData(WritableRaster raster) {
        return goruntu.copyData(raster);
    }
}
