// Stand-in for javax.media.jai.JAI (JAI, not served): the "stream", "scale", "lookup" and "filestore" operations done with javax.imageio and Java2D.
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFEncodeParam;

public final class JAI {

    public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new RenderingHints.Key(101) {
        public boolean isCompatibleValue(Object val) {
            return val instanceof ImageLayout;
        }
    };

    private JAI() {
    }

    /**
     * The work happens during create, including writing the file for filestore, unlike JAI, whose
     * RenderedOp defers it until the image is rendered.
     */
    public static RenderedOp create(String islem, ParameterBlock pb) {
        try {
            if ("scale".equalsIgnoreCase(islem)) {
                return new RenderedOp(olcekle(pb.getRenderedSource(0), pb.getFloatParameter(0), pb.getFloatParameter(1),
                        pb.getFloatParameter(2), pb.getFloatParameter(3), (Interpolation) pb.getObjectParameter(4)));
            } else if ("filestore".equalsIgnoreCase(islem)) {
                RenderedImage kaynak = pb.getRenderedSource(0);
                try (OutputStream out = new FileOutputStream((String) pb.getObjectParameter(0))) {
                    ImageCodec.createImageEncoder((String) pb.getObjectParameter(1), out, (TIFFEncodeParam) pb.getObjectParameter(2)).encode(kaynak);
                }
                return new RenderedOp(kaynak);
            } else if ("stream".equalsIgnoreCase(islem)) {
                return create(islem, pb.getObjectParameter(0));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException("Desteklenmeyen JAI islemi: " + islem);
    }

    public static RenderedOp create(String islem, Object parametre) {
        if (!"stream".equalsIgnoreCase(islem)) {
            throw new IllegalArgumentException("Desteklenmeyen JAI islemi: " + islem);
        }
        try {
            SeekableStream akis = (SeekableStream) parametre;
            akis.seek(0);
            // Decodes only formats javax.imageio has a reader for, not through JAI's own codecs;
            // unrecognised data fails here as a RuntimeException.
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(akis.readAllBytes()));
            if (img == null) {
                throw new IOException("Goruntu bicimi taninmadi");
            }
            return new RenderedOp(img);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static RenderedOp create(String islem, RenderedImage kaynak, Object parametre) {
        if (!"lookup".equalsIgnoreCase(islem)) {
            throw new IllegalArgumentException("Desteklenmeyen JAI islemi: " + islem);
        }
        byte[] tablo = ((LookupTableJAI) parametre).tablo;
        Raster r = PlanarImage.bufferedImage(kaynak).getRaster();
        int bantlar = r.getNumBands();
        WritableRaster hedef = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, r.getWidth(), r.getHeight(), bantlar, null);
        for (int y = 0; y < r.getHeight(); y++) {
            for (int x = 0; x < r.getWidth(); x++) {
                for (int b = 0; b < bantlar; b++) {
                    hedef.setSample(x, y, b, tablo[r.getSample(x + r.getMinX(), y + r.getMinY(), b)] & 0xff);
                }
            }
        }
        ColorSpace cs = ColorSpace.getInstance(bantlar < 3 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
        boolean alfa = bantlar == 2 || bantlar == 4;
        ColorModel cm = new ComponentColorModel(cs, alfa, false, alfa ? Transparency.TRANSLUCENT : Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        return new RenderedOp(new BufferedImage(cm, hedef, false, null));
    }

    private static BufferedImage olcekle(RenderedImage kaynak, float sx, float sy, float tx, float ty, Interpolation interp) {
        BufferedImage img = PlanarImage.bufferedImage(kaynak);
        int w = Math.max(1, Math.round(img.getWidth() * sx));
        int h = Math.max(1, Math.round(img.getHeight() * sy));
        BufferedImage hedef = new BufferedImage(w, h, img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = hedef.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interp.java2dIpucu());
        // tx and ty shift pixels inside a canvas fixed at 0,0, so shifted content is clipped,
        // unlike JAI scale, which moves the output bounds.
        AffineTransform at = new AffineTransform(sx, 0, 0, sy, tx, ty);
        g.drawImage(img, at, null);
        g.dispose();
        return hedef;
    }
}
