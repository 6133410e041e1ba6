// Stand-in for the WindVane hybrid container: its cookie manager, handed on to the platform's web cookie store.
package android.taobao.windvane;

import android.webkit.CookieManager;

/** Reads the cookies that the web views hold for a URL. */
public class WVCookieManager {
    /** The "name=value; ..." cookie header for this URL, or null. */
    public static String getCookie(String url) {
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
