// Stand-in for com.sun.media.jai.codec.ImageEncoder (JAI codec, not served): TIFF encoding through the javax.imageio TIFF writer.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

public class ImageEncoder {

    private final String bicim;
    private final OutputStream out;
    private final TIFFEncodeParam param;

    ImageEncoder(String bicim, OutputStream out, TIFFEncodeParam param) {
        this.bicim = bicim;
        this.out = out;
        this.param = param;
    }

    public void encode(RenderedImage im) throws IOException {
        Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(bicim);
        if (!it.hasNext()) {
            throw new IOException("Yazici yok: " + bicim);
        }
        ImageWriter yazici = it.next();
        ImageWriteParam wp = yazici.getDefaultWriteParam();
        if (param != null && param.compression != TIFFEncodeParam.COMPRESSION_NONE) {
            wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // Any compression value other than none and Group 4 becomes PackBits in this stub,
            // whatever scheme the value names.
            wp.setCompressionType(param.compression == TIFFEncodeParam.COMPRESSION_GROUP4 ? "CCITT T.6" : "PackBits");
        }
        IIOMetadata meta = null;
        if (param != null && param.extraFields != null) {
            TIFFDirectory dizin = TIFFDirectory.createFromMetadata(yazici.getDefaultImageMetadata(new ImageTypeSpecifier(im), wp));
            for (TIFFField f : param.extraFields) {
                TIFFTag etiket = new TIFFTag("Tag" + f.tag, f.tag, 1 << f.type);
                dizin.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(etiket, f.type, f.count, f.data));
            }
            meta = dizin.getAsMetadata();
        }
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            yazici.setOutput(ios);
            yazici.write(null, new IIOImage(im, null, meta), wp);
        } finally {
            yazici.dispose();
            out.close();
        }
    }
}
