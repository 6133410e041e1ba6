/*
 * Extends UC's INetworkDelegate with request, response, completion and error callbacks that each
 * only call the superclass, so an instance behaves as INetworkDelegate does and a subclass can
 * override single callbacks.
 */
package com.alibaba.wireless.windvane.web;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.Map;

public class BaseNetworkDelegate extends INetworkDelegate {

    @Override
    public void onBeforeSendRequest(WebView webView, IRequestData iRequestData) {
        super.onBeforeSendRequest(webView, iRequestData);
    }

    @Override
    public void onResponseReceived(WebView webView, IResponseData iResponseData) {
        super.onResponseReceived(webView, iResponseData);
    }

    @Override
    public void onCompleted(WebView webView, String s, Map<String, String> map) {
        super.onCompleted(webView, s, map);
    }

    @Override
    public void onError(WebView webView, String s, int i, Map<String, String> map) {
        super.onError(webView, s, i, map);
    }
}
