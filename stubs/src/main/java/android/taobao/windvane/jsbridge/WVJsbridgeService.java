// Stand-in for the WindVane hybrid container: registry of the auth checks every JS API call passes.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import java.util.concurrent.CopyOnWriteArrayList;

public final class WVJsbridgeService {
    private static final CopyOnWriteArrayList<WVJSAPIAuthCheck> CHECKS = new CopyOnWriteArrayList<>();

    private WVJsbridgeService() {
    }

    public static void registerJsbridgePreprocessor(WVJSAPIAuthCheck check) {
        if (check != null) {
            CHECKS.addIfAbsent(check);
        }
    }

    public static void unregisterJsbridgePreprocessor(WVJSAPIAuthCheck check) {
        CHECKS.remove(check);
    }

    /** True when every registered check lets the call through. */
    public static boolean isCallAllowed(IWVWebView webView, String objName, String methodName, String params) {
        String url = null;
        if (webView != null) {
            try {
                url = webView.getUrl();
            } catch (RuntimeException ignored) {
                url = null;
            }
        }
        for (WVJSAPIAuthCheck check : CHECKS) {
            if (!check.apiAuthCheck(webView, url, objName, methodName, params)) {
                return false;
            }
        }
        return true;
    }
}
