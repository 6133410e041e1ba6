// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.extra.jsbridge;

import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;

/** Registers the container's built-in JS APIs (here only WVDevelopTool is built in). */
public final class TBJsApiManager {
    private static volatile boolean initialized;

    private TBJsApiManager() {
    }

    public static synchronized void initJsApi() {
        if (initialized) {
            return;
        }
        WVPluginManager.registerPlugin("WVDevelopTool", WVDevelopTool.class);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
