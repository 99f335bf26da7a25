// Stand-in for com.sun.media.jai.codec.FileSeekableStream (JAI codec, not served): a SeekableStream over a RandomAccessFile.
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSeekableStream extends SeekableStream {

    private final RandomAccessFile dosya;

    public FileSeekableStream(File file) throws IOException {
        this.dosya = new RandomAccessFile(file, "r");
    }

    public FileSeekableStream(String name) throws IOException {
        this(new File(name));
    }

    public int read() throws IOException {
        return dosya.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return dosya.read(b, off, len);
    }

    public void seek(long pos) throws IOException {
        dosya.seek(pos);
    }

    public long getFilePointer() throws IOException {
        return dosya.getFilePointer();
    }

    public void close() throws IOException {
        dosya.close();
    }
}
