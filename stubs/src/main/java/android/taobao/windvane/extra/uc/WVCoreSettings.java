// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.webview.CoreEventCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVCoreSettings {
    private static final WVCoreSettings INSTANCE = new WVCoreSettings();
    private final List<CoreEventCallback> callbacks = new CopyOnWriteArrayList<>();

    public static WVCoreSettings getInstance() {
        return INSTANCE;
    }

    public void setCoreEventCallback(CoreEventCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public List<CoreEventCallback> getCoreEventCallbacks() {
        return callbacks;
    }
}
