// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Sends named events to pages: to one web view, or to every live web view that registered. */
public final class WVStandardEventCenter {
    private static final Map<IWVWebView, Boolean> WEB_VIEWS = Collections.synchronizedMap(new WeakHashMap<IWVWebView, Boolean>());

    private WVStandardEventCenter() {
    }

    public static void register(IWVWebView webView) {
        if (webView != null) {
            WEB_VIEWS.put(webView, Boolean.TRUE);
        }
    }

    public static void unregister(IWVWebView webView) {
        WEB_VIEWS.remove(webView);
    }

    public static void postNotificationToJS(IWVWebView webView, String eventName, String data) {
        if (webView != null && eventName != null) {
            webView.fireEvent(eventName, data == null ? "{}" : data);
        }
    }

    public static void postNotificationToJS(String eventName, String data) {
        List<IWVWebView> targets;
        synchronized (WEB_VIEWS) {
            targets = new ArrayList<>(WEB_VIEWS.keySet());
        }
        for (IWVWebView w : targets) {
            postNotificationToJS(w, eventName, data);
        }
    }
}
