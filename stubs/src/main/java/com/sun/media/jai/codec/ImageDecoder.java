// Stand-in for com.sun.media.jai.codec.ImageDecoder (JAI codec, not served): multi-page decoding through a javax.imageio ImageReader.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageReader;

public class ImageDecoder {

    private final ImageReader okuyucu;
    private final SeekableStream akis;

    ImageDecoder(ImageReader okuyucu, SeekableStream akis) {
        this.okuyucu = okuyucu;
        this.akis = akis;
    }

    public int getNumPages() throws IOException {
        return okuyucu.getNumImages(true);
    }

    public RenderedImage decodeAsRenderedImage(int page) throws IOException {
        return okuyucu.read(page);
    }

    public SeekableStream getInputStream() {
        return akis;
    }
}
