// Stand-in for com.sun.media.jai.codec.TIFFField (JAI codec, not served): one TIFF tag value.
package com.sun.media.jai.codec;

public class TIFFField {

    public static final int TIFF_SHORT = 3;
    public static final int TIFF_RATIONAL = 5;

    final int tag;
    final int type;
    final int count;
    final Object data;

    public TIFFField(int tag, int type, int count, Object data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }

    /**
     * Rational, long, float and double data are turned into an int here (a rational 300/1 gives
     * 300, 7/2 gives 3), whereas JAI's getAsInt throws ClassCastException for those types.
     */
    public int getAsInt(int index) {
        if (data instanceof byte[]) return ((byte[]) data)[index] & 0xff;
        if (data instanceof char[]) return ((char[]) data)[index];
        if (data instanceof short[]) return ((short[]) data)[index];
        if (data instanceof int[]) return ((int[]) data)[index];
        if (data instanceof long[]) return (int) ((long[]) data)[index];
        if (data instanceof long[][]) return (int) (((long[][]) data)[index][0] / ((long[][]) data)[index][1]);
        if (data instanceof float[]) return (int) ((float[]) data)[index];
        if (data instanceof double[]) return (int) ((double[]) data)[index];
        throw new ClassCastException("TIFF alani sayi degil: " + tag);
    }
}
