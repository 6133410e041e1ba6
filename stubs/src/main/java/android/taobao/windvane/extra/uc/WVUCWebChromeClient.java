// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

public class WVUCWebChromeClient extends WebChromeClient {
    protected Context mContext;
    /** The web view this client serves: set when a WVUCWebView takes it, and by each callback. */
    protected WebView mWebView;

    public WVUCWebChromeClient() {
    }

    public WVUCWebChromeClient(Context context) {
        this.mContext = context;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mWebView = view;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mWebView = view;
    }
}
