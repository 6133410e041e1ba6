// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.extra.core;

/** Which web core is in use: always the system WebView here, so UC is never supported. */
public class WVCore {
    private static final WVCore INSTANCE = new WVCore();

    public static WVCore getInstance() {
        return INSTANCE;
    }

    public boolean isUCSupport() {
        return false;
    }

    public boolean isSystemCore() {
        return true;
    }
}
