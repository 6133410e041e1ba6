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

    /**
     * forceSystem is ignored in this stub, which always builds a plain system WebView, unlike the
     * UC core, where true asks for the system core instead of its own.
     */
    public WebView(Context context, boolean forceSystem) {
        super(context);
    }

    private WebSettings ucSettings;
    private boolean destroyed;

    /** True once destroy() has run (the UC name keeps its spelling). */
    public boolean isDestroied() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }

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

    /**
     * This stub always gives CORE_TYPE_ANDROID, unlike the UC core, which reports the core
     * actually in use and can give CORE_TYPE_U4.
     */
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
        // Only these four page callbacks reach the UC client in this stub, so its
        // shouldInterceptRequest, onReceivedSslError, onReceivedHttpError, onLoadResource and
        // request-based overloads are never called, unlike the UC core, which calls them.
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

            @Override
            public void onPermissionRequest(android.webkit.PermissionRequest request) {
                client.onPermissionRequest(wrap(request));
            }

            @Override
            public void onPermissionRequestCanceled(android.webkit.PermissionRequest request) {
                client.onPermissionRequestCanceled(wrap(request));
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<android.net.Uri[]> callback,
                                             final FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, callback, params == null ? null : new WebChromeClient.FileChooserParams() {
                    @Override
                    public int getMode() {
                        return params.getMode();
                    }

                    @Override
                    public String[] getAcceptTypes() {
                        return params.getAcceptTypes();
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return params.isCaptureEnabled();
                    }

                    @Override
                    public CharSequence getTitle() {
                        return params.getTitle();
                    }

                    @Override
                    public String getFilenameHint() {
                        return params.getFilenameHint();
                    }

                    @Override
                    public android.content.Intent createIntent() {
                        return params.createIntent();
                    }
                });
            }
        });
    }

    /** UC form of a system permission request; answers go to the system request. */
    private static PermissionRequest wrap(final android.webkit.PermissionRequest request) {
        return request == null ? null : new PermissionRequest() {
            @Override
            public android.net.Uri getOrigin() {
                return request.getOrigin();
            }

            @Override
            public String[] getResources() {
                return request.getResources();
            }

            @Override
            public void grant(String[] resources) {
                request.grant(resources);
            }

            @Override
            public void deny() {
                request.deny();
            }
        };
    }

    private com.uc.webview.export.extension.UCExtension ucExtension;

    /** UC-only features of this view (its UC settings). */
    public com.uc.webview.export.extension.UCExtension getUCExtension() {
        if (ucExtension == null) {
            ucExtension = new com.uc.webview.export.extension.UCExtension();
        }
        return ucExtension;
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
