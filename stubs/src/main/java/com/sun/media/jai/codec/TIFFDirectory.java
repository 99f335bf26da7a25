// Stand-in for com.sun.media.jai.codec.TIFFDirectory (JAI codec, not served): reads one TIFF directory through javax.imageio.plugins.tiff.
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageReader;

public class TIFFDirectory {

    private final javax.imageio.plugins.tiff.TIFFDirectory dizin;

    public TIFFDirectory(SeekableStream stream, int directory) throws IOException {
        stream.seek(0);
        ImageReader okuyucu = ImageCodec.tiffOkuyucu(new ByteArrayInputStream(stream.readAllBytes()));
        try {
            dizin = javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(okuyucu.getImageMetadata(directory));
        } finally {
            okuyucu.dispose();
        }
    }

    public TIFFField getField(int tag) {
        javax.imageio.plugins.tiff.TIFFField f = dizin.getTIFFField(tag);
        return f == null ? null : new TIFFField(f.getTagNumber(), f.getType(), f.getCount(), f.getData());
    }
}
