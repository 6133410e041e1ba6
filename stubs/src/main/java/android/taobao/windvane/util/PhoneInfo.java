// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.util;

import android.content.Context;

/** Device ids are not readable by apps here; both answer empty. */
public final class PhoneInfo {
    private PhoneInfo() {
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }
}
