// Stand-in for com.sun.media.jai.codec.TIFFEncodeParam (JAI codec, not served): TIFF encoding options.
package com.sun.media.jai.codec;

public class TIFFEncodeParam {

    public static final int COMPRESSION_NONE = 1;
    public static final int COMPRESSION_PACKBITS = 2;
    public static final int COMPRESSION_GROUP4 = 5;

    int compression = COMPRESSION_NONE;
    boolean littleEndian;
    TIFFField[] extraFields;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    /**
     * ImageEncoder never reads this flag, so the byte order is the javax.imageio writer's default,
     * while JAI writes little-endian TIFF when it is set.
     */
    public void setLittleEndian(boolean littleEndian) {
        this.littleEndian = littleEndian;
    }

    public void setExtraFields(TIFFField[] extraFields) {
        this.extraFields = extraFields;
    }
}
