// Stand-in for com.sun.media.jai.codec.TIFFDecodeParam (JAI codec, not served): TIFF decoding options (javax.imageio already gives RGB for YCbCr data).
package com.sun.media.jai.codec;

public class TIFFDecodeParam {
    private boolean decodePaletteAsShorts;
    private boolean jpegDecompressYCbCrToRGB = true;

    public void setDecodePaletteAsShorts(boolean decodePaletteAsShorts) {
        this.decodePaletteAsShorts = decodePaletteAsShorts;
    }

    public void setJPEGDecompressYCbCrToRGB(boolean jpegDecompressYCbCrToRGB) {
        this.jpegDecompressYCbCrToRGB = jpegDecompressYCbCrToRGB;
    }
}
