// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

/** A JS API plugin: made per page by WVPluginEntryManager, then asked to execute(action, params, callback). */
public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;
    protected Object paramObj;
    protected boolean isAlive = true;

    public void initialize(Context context, IWVWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    public void initialize(Context context, IWVWebView webView, Object paramObj) {
        initialize(context, webView);
        this.paramObj = paramObj;
    }

    /** Base answer: the action is not handled here (false); plugins override it. */
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    public IWVWebView getWebView() {
        return mWebView;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        isAlive = false;
    }
}
