// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/** Page client of the container: counts loaded pages and keeps the loading view in step. */
public class WVUCWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVUCWebViewClient(Context context) {
        this.mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view instanceof WVUCWebView) {
            ((WVUCWebView) view).showLoadingView();
            ((WVUCWebView) view).runEarlyScripts();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof WVUCWebView) {
            ((WVUCWebView) view).onPageLoaded();
            ((WVUCWebView) view).hideLoadingView();
        }
    }

    /** Told when a request was answered from a local (offline) resource. */
    public void didFetchLocalResource(WebView view, WebResourceRequest request, boolean shouldIntercept, String scene) {
    }
}
