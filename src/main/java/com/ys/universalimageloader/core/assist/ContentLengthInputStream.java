/*
 * Wraps another stream and reports a fixed content length from available() instead of the bytes
 * ready now, so ImageLoader can use it as the progress total. Reads and close are passed to the
 * wrapped stream.
 */
package com.ys.universalimageloader.core.assist;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that knows the length of its content, so loading can report progress.
 */
public class ContentLengthInputStream extends InputStream {

    private final InputStream stream;
    private final int length;

    public ContentLengthInputStream(InputStream stream, int length) {
        this.stream = stream;
        this.length = length;
    }

    /**
     * The value stays the same as bytes are read, and it is -1 when the HTTP server sent no
     * length.
     */
    @Override
    public int available() {
        return length;
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return stream.read(buffer, offset, count);
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
