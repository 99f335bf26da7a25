// Stand-in for com.sun.media.jai.codec.ImageCodec (JAI codec, not served): hands decoding and encoding on to javax.imageio.
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public abstract class ImageCodec {

    /**
     * The decode parameter is ignored, so its palette and YCbCr settings change nothing here,
     * whereas JAI's TIFF decoder applies them while decoding.
     */
    public static ImageDecoder createImageDecoder(String name, File src, TIFFDecodeParam param) throws IOException {
        ImageReader okuyucu = okuyucu(name, ImageIO.createImageInputStream(src));
        return new ImageDecoder(okuyucu, new FileSeekableStream(src));
    }

    public static ImageDecoder createImageDecoder(String name, SeekableStream src, TIFFDecodeParam param) throws IOException {
        src.seek(0);
        ImageReader okuyucu = okuyucu(name, ImageIO.createImageInputStream(new ByteArrayInputStream(src.readAllBytes())));
        return new ImageDecoder(okuyucu, src);
    }

    public static ImageEncoder createImageEncoder(String name, OutputStream dst, TIFFEncodeParam param) {
        return new ImageEncoder(name, dst, param);
    }

    static ImageReader tiffOkuyucu(InputStream in) throws IOException {
        return okuyucu("tiff", ImageIO.createImageInputStream(in));
    }

    private static ImageReader okuyucu(String name, ImageInputStream iis) throws IOException {
        if (iis == null) {
            throw new IOException("Goruntu akisi acilamadi");
        }
        Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(name);
        if (!it.hasNext()) {
            throw new IOException("Okuyucu yok: " + name);
        }
        ImageReader okuyucu = it.next();
        okuyucu.setInput(iis);
        return okuyucu;
    }
}
