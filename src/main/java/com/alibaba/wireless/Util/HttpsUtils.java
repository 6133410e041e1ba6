package com.alibaba.wireless.util;

/**
 * Https settings of the app's own connections: whether server certificates are validated (on
 * unless a debug environment turns it off), and the scheme fix for scheme-relative URLs.
 */
public final class HttpsUtils {

    private static volatile boolean sHttpsValidation = true;

    private HttpsUtils() {
    }

    public static void enableHttpsValidation(boolean enable) {
        sHttpsValidation = enable;
    }

    public static boolean isHttpsValidationEnabled() {
        return sHttpsValidation;
    }

    /** "//host/p" becomes "https://host/p"; anything else is returned as it is. */
    public static String fixUrlSchema(String url) {
        return HttpsUtil.fixUrlSchema(url);
    }
}
