// Stand-in for com.sun.media.jai.codec.SeekableStream (JAI codec, not served): an InputStream that can seek.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableStream extends InputStream {

    public abstract void seek(long pos) throws IOException;

    public abstract long getFilePointer() throws IOException;
}
