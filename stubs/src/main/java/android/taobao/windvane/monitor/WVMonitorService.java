// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.monitor;

/** Holds the app's JS error monitor; the container reports page errors to it. */
public final class WVMonitorService {
    private static volatile WVHSCMonitorInterface.WVJsErrorMonitorInterface jsErrorMonitor;

    private WVMonitorService() {
    }

    public static void registerWVJsErrorMonitorInterface(WVHSCMonitorInterface.WVJsErrorMonitorInterface monitor) {
        jsErrorMonitor = monitor;
    }

    public static WVHSCMonitorInterface.WVJsErrorMonitorInterface getJsErrorMonitor() {
        return jsErrorMonitor;
    }

    public static void reportJsError(String url, String message, String stack) {
        WVHSCMonitorInterface.WVJsErrorMonitorInterface m = jsErrorMonitor;
        if (m != null) {
            m.onOccurJsError(url, message, stack);
        }
    }
}
