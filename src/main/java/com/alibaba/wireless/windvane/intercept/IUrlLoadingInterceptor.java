/*
 * Contract for interceptors that can take over a URL load, keyed by getKey.
 */
package com.alibaba.wireless.windvane.intercept;

import com.uc.webview.export.WebView;

/**
 * url 拦截器.
 */
public interface IUrlLoadingInterceptor {
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    String getKey();
}
