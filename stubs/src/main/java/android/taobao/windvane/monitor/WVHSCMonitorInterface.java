// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.monitor;

public class WVHSCMonitorInterface {
    public interface WVJsErrorMonitorInterface {
        void onOccurJsError(String url, String errorMessage, String stack);
    }
}
