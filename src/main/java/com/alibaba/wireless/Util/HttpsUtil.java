package com.alibaba.wireless.util;

import android.text.TextUtils;

/**
 * URL scheme fixes for resources: scheme-relative URLs ("//host/path") get "https:", and
 * {@link #fixHttpsScheme} moves plain "http://" URLs to "https://".
 */
public final class HttpsUtil {

    private HttpsUtil() {
    }

    /** "//host/p" becomes "https://host/p"; anything else is returned as it is. */
    public static String fixUrlSchema(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("//")) {
            return "https:" + trimmed;
        }
        return trimmed;
    }

    /** As {@link #fixUrlSchema}, and "http://" becomes "https://". */
    public static String fixHttpsScheme(String url) {
        String fixed = fixUrlSchema(url);
        if (fixed != null && fixed.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + fixed.substring(7);
        }
        return fixed;
    }
}
