/*
 * Contract for resource interceptors: shouldInterceptRequest decides whether to act,
 * doInterceptRequest supplies the response, and getKey identifies the entry in
 * AliResInterceptorManager.
 */
package com.alibaba.wireless.windvane.intercept;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

public interface IResourceInterceptor {
    boolean shouldInterceptRequest(WebView webView, WebResourceRequest request);
    WebResourceResponse doInterceptRequest(WebView webView, WebResourceRequest request);

    String getKey();

    /**
     * 更新当前主文档URL
     */
    void setMainFrameUrl(String url);
}
