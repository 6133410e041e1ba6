// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.extra.config;

public class TBConfigManager {
    private static final TBConfigManager INSTANCE = new TBConfigManager();
    private volatile boolean initialized;

    public static TBConfigManager getInstance() {
        return INSTANCE;
    }

    public void initConfig() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
