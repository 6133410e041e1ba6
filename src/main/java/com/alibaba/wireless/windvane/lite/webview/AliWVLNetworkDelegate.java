/*
 * Inspects responses from the UC core as they arrive and moves HTML documents out of the lite web
 * view. A text/html response whose URL is a native route is opened natively. Otherwise, unless the
 * hosting activity's intent marks the URL as already checked, a URL outside AliWVLiteUrlWhiteList
 * is handed to Navn with the NavOutAlertDisabled extra. In both redirect cases the page is closed
 * by a local broadcast that carries the context's identity string.
 */
package com.alibaba.wireless.windvane.lite.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.nav.support.NativeUrlManager;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.lite.config.AliWVLiteUrlWhiteList;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

public class AliWVLNetworkDelegate extends INetworkDelegate {

    @Override
    public void onBeforeSendRequest(WebView webView, IRequestData iRequestData) {
        super.onBeforeSendRequest(webView, iRequestData);
        onBeforeSendRequestInternal(webView, iRequestData);
    }

    @Override
    public void onResponseReceived(WebView webView, IResponseData iResponseData) {
        super.onResponseReceived(webView, iResponseData);
        onReceiveResponse(webView, iResponseData);
    }

    private void onBeforeSendRequestInternal(WebView webView, IRequestData iRequestData){
    }

    private void onReceiveResponse(WebView webView, IResponseData data) {
        // 返回内容是H5页面时：原生URL走原生跳转，非白名单URL转外层打开并关闭当前页
        if(webView != null && data != null && data.getHeaders() != null) {
            String contentType = data.getHeaders().get("Content-Type");
            // contains() also matches values with parameters, for example text/html;
            // charset=utf-8, while non-HTML responses such as images pass through.
            if (contentType != null && contentType.contains("text/html")) {
                String url = data.getUrl();
                if (NativeUrlManager.getInstance().isNativeUrl(url)) {
                    Navn.from().to(Uri.parse(url));
                    closeWebView(webView);
                    // The return stops the whitelist step from starting a second navigation for
                    // the same URL.
                    return;
                }
                // 优先检查是否经过了拦截检查，如果有直接放行
                if (webView.getContext() instanceof Activity) {
                    Intent intent = ((Activity)webView.getContext()).getIntent();
                    // The flag comes from the intent that launched the hosting activity, so it
                    // exempts every HTML response on that page.
                    if (intent != null && intent.getBooleanExtra("inWhiteListChecked", false)) {
                        return;
                    }
                }
                // 检查框架的白名单是否放行，如果不放行转跳外层关闭
                if (!AliWVLiteUrlWhiteList.getInstance().isWhiteUrl(url)) {
                    Intent intent = new Intent();
                    // The web view client sets this same extra when it sends a non-whitelisted
                    // link outward.
                    intent.putExtra("NavOutAlertDisabled", true);
                    Navn.from().to(Uri.parse(url), intent);
                    closeWebView(webView);
                }
            }
        }
    }

    private void closeWebView(WebView webView) {
        Intent intent = new Intent();
        intent.setAction("finishWvLiteActivity");
        // contextId is the Context's toString(), the same identity the chrome client attaches to
        // title updates, so a listener can tell which page the broadcast is for.
        intent.putExtra("contextId", webView.getContext().toString());
        LocalBroadcastManager.getInstance(AppUtil.getApplication()).sendBroadcast(intent);
    }
}
