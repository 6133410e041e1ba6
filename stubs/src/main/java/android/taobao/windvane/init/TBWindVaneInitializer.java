// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.init;

public final class TBWindVaneInitializer {
    private static volatile boolean initialized;

    private TBWindVaneInitializer() {
    }

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
