// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/** UC's WebView, here an android.webkit.WebView that also takes UC clients and reports OnScrollChanged. */
public class WebView extends android.webkit.WebView {
    public static final int CORE_TYPE_ANDROID = 2;
    public static final int CORE_TYPE_U4 = 3;

    private WebViewClient ucClient;
    private WebChromeClient ucChromeClient;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebView(Context context, boolean forceSystem) {
        super(context);
    }

    private WebSettings ucSettings;

    @Override
    public WebSettings getSettings() {
        if (ucSettings == null) {
            ucSettings = new WebSettings(super.getSettings());
        }
        return ucSettings;
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(super.copyBackForwardList());
    }

    public int getCurrentViewCoreType() {
        return CORE_TYPE_ANDROID;
    }

    public android.view.View getCoreView() {
        return this;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        OnScrollChanged(l, t, oldl, oldt);
    }

    /** UC's scroll hook; subclasses override it. */
    public void OnScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public void setWebViewClient(final WebViewClient client) {
        ucClient = client;
        super.setWebViewClient(client == null ? new android.webkit.WebViewClient() : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public WebViewClient getUCWebViewClient() {
        return ucClient;
    }

    public void setWebChromeClient(final WebChromeClient client) {
        ucChromeClient = client;
        super.setWebChromeClient(client == null ? new android.webkit.WebChromeClient() : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }
        });
    }

    public WebChromeClient getUCWebChromeClient() {
        return ucChromeClient;
    }

    public void setDownloadListener(final DownloadListener listener) {
        super.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }
}
