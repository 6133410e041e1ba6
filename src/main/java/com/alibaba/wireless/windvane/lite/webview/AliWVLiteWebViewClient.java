/*
 * Decides where each navigation and each HTML sub-request of the lite container goes.
 * shouldOverrideUrlLoading runs the registered interceptors, consumes non-common URLs and sends
 * native routes to Navn. For URLs outside AliWVLiteUrlWhiteList, it either refuses them under
 * forbiddenRedirect or opens them outside. shouldInterceptRequest applies a similar native-route
 * and whitelist check to HTML sub-requests, but only after a main-frame request whose URL passed
 * UriUtils.checkSysWebViewStatus. Each client keeps its own state: the redirect flag, the
 * intercept flag from the latest main-frame request, and whether a page has finished.
 */
package com.alibaba.wireless.windvane.lite.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.WVUrlUtil;

import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.nav.support.NativeUrlManager;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.windvane.intercept.IUrlLoadingInterceptor;
import com.alibaba.wireless.windvane.lite.config.AliWVLiteUrlWhiteList;
import com.alibaba.wireless.windvane.lite.urlinterceptor.AliWVLiteUrlInterceptMgr;
import com.alibaba.wireless.windvane.sp.WVSp;
import com.alibaba.wireless.windvane.util.UriUtils;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.Collection;

public class AliWVLiteWebViewClient extends WVUCWebViewClient {
    /**
     * This is set on each main-frame request and read by the sub-requests that follow it.
     */
    private boolean isIntercept = false;
    private boolean mForbiddenRedirect = false;
    /**
     * Once true it stays true, so under forbiddenRedirect any non-whitelisted navigation after the
     * first finished page is refused.
     */
    private boolean mPageFinished = false;

    public AliWVLiteWebViewClient(Context context) {
        super(context);
        if (context instanceof Activity) {
            // This is read once, at construction, from the Activity's launching intent. A
            // non-Activity context leaves it false.
            mForbiddenRedirect = ((Activity) context).getIntent().getBooleanExtra("forbiddenRedirect", false);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // 扫描注册的拦截器，调用子类方法
        AliWVLiteUrlInterceptMgr manager = AliWVLiteUrlInterceptMgr.getInstance();
        Collection<IUrlLoadingInterceptor> interceptors = manager.getInterceptors();
        for (IUrlLoadingInterceptor interceptor : interceptors) {
            // The first interceptor that returns true ends the loop, so registration order decides
            // which interceptor wins.
            if (interceptor.shouldOverrideUrlLoading(webview, url)) {
                return true;
            }
        }

        if (!WVUrlUtil.isCommonUrl(url)) {
            // URLs that the isCommonUrl check rejects are consumed here and never loaded.
            return true;
        }
        // 处理所有本地原生跳转
        if (isNativeUrl(url)) {
            Navn.from().to(Uri.parse(url));
            return true;
        }
        // 检查框架的白名单是否放行，如果不放行转跳外层关闭
        if (AliWVLiteUrlWhiteList.getInstance().isWhiteUrl(url)) {
            // Returning false lets the web view load the URL itself.
            return false;
        } else {
            if (mForbiddenRedirect) {
                // Before the first page finishes, non-whitelisted URLs still load in place. After
                // that they are refused with a toast.
                if (mPageFinished) {
                    ToastUtil.showToast("该链接可能存在安全风险, 已禁止访问");
                    return true;
                } else {
                    return false;
                }
            } else {
                Intent intent = new Intent();
                // The network delegate sets this same extra when it moves a page outward.
                intent.putExtra("NavOutAlertDisabled", true);
                Navn.from().to(Uri.parse(url), intent);
                return true;
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The debugging script is injected only when the Eruda preference is on and the view is a
        // WVUCWebView. URLs that carry the __inject_eruda__=true marker are skipped.
        if (WVSp.getInstance().isUseEruda() && !url.contains("__inject_eruda__=true") &&
                (view instanceof WVUCWebView)) {
            String erudaUrl = "https://cdn.example/dev-tools/app-debug.js";
            WVUCWebView distributeWebView = (WVUCWebView) view;
            String script = "var erudaScript=document.createElement('script');erudaScript.src='" +
                    erudaUrl + "';document.body.appendChild(erudaScript);";
            distributeWebView.evaluateJavascript(script);
        }
        super.onPageFinished(view, url);
        mPageFinished = true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Requests with no view, URL or headers fall through to the base behaviour unchanged.
        if(view == null || request == null || request.getUrl() == null ||  request.getRequestHeaders() == null) {
            return super.shouldInterceptRequest(view, request);
        }

        // 主文档请求时根据URL决定是否拦截后续的子请求
        if (request.isForMainFrame()) {
            // This is re-evaluated on every main-frame request, so the sub-request checks follow
            // the current page's URL.
            isIntercept = UriUtils.checkSysWebViewStatus(request.getUrl());
            return super.shouldInterceptRequest(view, request);
        } else if (isIntercept) {
            // The request's Accept header, not any response type, decides whether a sub-request
            // expects HTML.
            String contentType = request.getRequestHeaders().get("Accept");
            // 请求的是H5页面时需要额外判断拦截
           if (contentType != null && contentType.contains("text/html")) {
                String url = request.getUrl().toString();
                if (isNativeUrl(url)) {
                    Navn.from().to(Uri.parse(url));
                    // Returning null means the base interception is skipped, while native
                    // navigation has already been started.
                    return null;
                } else {
                    if (view.getContext() instanceof Activity) {
                        Intent intent = ((Activity) view.getContext()).getIntent();
                        if (intent != null && intent.getBooleanExtra("inWhiteListChecked", false)) {
                            // 已经过拦截器检查的，不需要再查白名单
                            return null;
                        }
                    }
                    // 检查框架的白名单是否放行，如果不放行转跳外层打开
                    if (!AliWVLiteUrlWhiteList.getInstance().isWhiteUrl(url)) {
                        // Unlike the navigation path, this opens the URL outside without the
                        // NavOutAlertDisabled extra and does not close the page.
                        Navn.from().to(Uri.parse(url));
                        return null;
                    }
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    private boolean isNativeUrl(String url) {
        return NativeUrlManager.getInstance().isNativeUrl(url);
    }
}
