// Stand-in for Orange: small helpers.
package com.taobao.orange.util;

import java.io.Closeable;

public class OrangeUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do on a failed close
        }
    }
}
