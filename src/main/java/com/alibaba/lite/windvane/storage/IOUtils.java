package com.alibaba.lite.windvane.storage;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers of the lite web bridge. */
public final class IOUtils {

    private IOUtils() {
    }

    /** Closes a cursor or stream, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing is left to release
        }
    }
}
