// Stand-in for the WindVane hybrid container: url helpers of the container.
package android.taobao.windvane.util;

import java.util.Locale;

public final class WVUrlUtil {
    private WVUrlUtil() {
    }

    /** True for web page urls (http or https); other schemes are not loaded as pages. */
    public static boolean isCommonUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.ROOT);
        return u.startsWith("http://") || u.startsWith("https://");
    }
}
