// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVPluginManager;

public final class WVAPI {
    private static volatile boolean setup;

    private WVAPI() {
    }

    public static synchronized void setup() {
        WVPluginManager.registerPlugin("WVDevelopTool", WVDevelopTool.class);
        setup = true;
    }

    public static boolean isSetup() {
        return setup;
    }
}
