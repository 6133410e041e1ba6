// Stand-in for the WindVane hybrid container: an auth check that may refuse a page's JS API call.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

/** Asked before a JS API runs; false refuses the call (the page gets HY_NO_PERMISSION). */
public interface WVJSAPIAuthCheck {
    boolean apiAuthCheck(IWVWebView webView, String url, String objName, String methodName, String params);
}
