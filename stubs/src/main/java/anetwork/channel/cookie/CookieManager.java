// Stand-in for the network SDK: its cookie store, backed by android.webkit.CookieManager when there is one, else memory.
package anetwork.channel.cookie;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CookieManager {
    private static final Map<String, String> MEMORY = new ConcurrentHashMap<>();
    private static volatile boolean setup;

    private CookieManager() {
    }

    public static void setup(Context context) {
        setup = true;
    }

    public static boolean isSetup() {
        return setup;
    }

    private static android.webkit.CookieManager web() {
        try {
            return android.webkit.CookieManager.getInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    public static void setCookie(String url, String cookie) {
        if (url == null || cookie == null) {
            return;
        }
        android.webkit.CookieManager web = web();
        if (web != null) {
            web.setCookie(url, cookie);
        } else {
            MEMORY.merge(url, cookie, (a, b) -> a + "; " + b);
        }
    }

    public static String getCookie(String url) {
        if (url == null) {
            return null;
        }
        android.webkit.CookieManager web = web();
        return web != null ? web.getCookie(url) : MEMORY.get(url);
    }
}
