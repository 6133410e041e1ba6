package com.alibaba.wireless.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for the plain HTTPS client: read a whole stream into bytes or text.
 */
public final class IOUtils {

    private static final int BUFFER_SIZE = 4096;

    private IOUtils() {
    }

    /** Reads the stream to its end and closes it; a null stream gives an empty array. */
    public static byte[] toByteArray(InputStream input) throws IOException {
        if (input == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            input.close();
        }
    }

    /**
     * Reads the stream to its end as text in the given charset (UTF-8 when null) and closes it; a
     * null stream (e.g. no error body) gives null.
     */
    public static String toString(InputStream input, String charsetName) throws IOException {
        if (input == null) {
            return null;
        }
        return new String(toByteArray(input), charsetName == null ? "UTF-8" : charsetName);
    }
}
