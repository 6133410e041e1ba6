/*
 * Builds a lite web view on WVUCWebView and sets it up. It installs its own client and chrome
 * client, adds a UC network delegate for core types other than 2, limits file-URL access and sets
 * a custom user agent. Every load entry point first calls isUrlForbidden. When the
 * enableWhiteListInterceptor preference is on, that check blocks http and https URLs that
 * WindVaneSDK does not trust and that the navigation layer's white_list interceptor does not pass.
 * Allowed loads apply the UC setting once and then delegate. An API auth manager is created in
 * init and released in destroy.
 */
package com.alibaba.wireless.windvane.lite.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.nav.Interceptor;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.windvane.lite.auth.AliWVApiAuthManager;
import com.alibaba.wireless.windvane.lite.auth.IAuthenticator;
import com.alibaba.wireless.windvane.sp.WVSp;
import com.alibaba.wireless.windvane.util.AliJSBridgeUtil;
import com.alibaba.wireless.windvane.util.WVUserAgentHelper;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * <WVLiteWebView>
 */
public class AliWVLiteWebView extends WVUCWebView implements IAuthenticator {
    private static final String TAG = "AliWVLiteWebView";
    /**
     * This flag makes setUCSetting run only on the first allowed load.
     */
    private boolean isSetUcSetting;
    private AliWVApiAuthManager mApiAuthManager;

    public AliWVLiteWebView(Context context) {
        super(context);
        // Each constructor ends in init(), so the clients and settings are in place whichever path
        // creates the view.
        init();
    }

    public AliWVLiteWebView(Context context, Map<String, String> openTracingContextMap) {
        super(context, openTracingContextMap);
        init();
    }

    public AliWVLiteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AliWVLiteWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // super._getContext() gives both clients the same context. When that context is an
        // Activity, the client reads its forbiddenRedirect flag from it.
        setWebViewClient(new AliWVLiteWebViewClient(super._getContext()));
        setWebChromeClient(new AliWVLiteWebChromeClient(super._getContext()));

        AliJSBridgeUtil.getInstance().readJSBridgeAsset();
        WebSettings webSettings = getSettings();
        webSettings.setAllowFileAccess(true);
        // File access itself stays on, but file URLs may not reach other files or other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        getCoreView().setVerticalScrollBarEnabled(false);
        getCoreView().setHorizontalScrollBarEnabled(false);

        getCoreView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The custom agent is built on the engine's default agent string rather than replacing it.
        webSettings.setUserAgentString(WVUserAgentHelper.getUserAgent(webSettings.getUserAgentString()));
        if(getCoreType() != 2 ){
            // 对于非系统容器, 注册UC网络代理
            INetworkDelegate.Instance.set(7, new AliWVLNetworkDelegate());
        }

        // add Auth
        mApiAuthManager = new AliWVApiAuthManager();
        // The manager is initialised here, and destroy() releases it.
        mApiAuthManager.init();
    }

    private void setUCSetting() {
        if(isSetUcSetting) {
            return;
        }
        // The flag is set before the checks, so if the extension or its settings object is missing
        // at the first load, the setting is not retried later.
        isSetUcSetting = true;
        if(getCoreType() != 2 ) {
            if (getUCExtension() != null && getUCExtension().getUCSettings() != null) {
                getUCExtension().getUCSettings().setEnableFastScroller(false);
            }
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // A forbidden URL is dropped here after isUrlForbidden has already logged it and shown its
        // toast, so nothing reaches the engine.
        if (isUrlForbidden(url)) {
            return;
        }
        setUCSetting();
        super.postUrl(url, postData);
    }

    @Override
    public void loadUrl(String url) {
        if (isUrlForbidden(url)) {
            return;
        }
        setUCSetting();
        super.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Only the base URL is checked, not the data. A null or non-http base URL passes.
        if (isUrlForbidden(baseUrl)) {
            return;
        }
        setUCSetting();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void destroy() {
        // 添加webviewcore 类型log 便于排差
        Map<String,String> args = new HashMap<>();
        // The core type and current URL are recorded before super.destroy().
        args.put("coreType", String.valueOf(this.getCoreType()));
        args.put("url",this.getCurrentUrl());
        DataTrack.getInstance().customEvent("uccore", "coreType", args);
        super.destroy();

        if(mApiAuthManager != null) {
            // The field is set to null so that a second destroy() call skips the manager.
            mApiAuthManager.destroy();
            mApiAuthManager = null;
        }
    }

    private boolean isUrlForbidden(String url) {
        // With the preference off, every URL is allowed, and neither the trust check nor the
        // interceptor is consulted.
        if (!WVSp.getInstance().getBoolean("enableWhiteListInterceptor")) {
            return false;
        }
        // All three conditions must hold to block a URL, for example an https URL that WindVaneSDK
        // does not trust and that the white_list interceptor would intercept. Non-http schemes
        // always pass.
        if (isHttpUrl(url) &&
                !WindVaneSDK.isTrustedUrl(url) &&
                !isInWhiteList(url)) {
            UTLog.customEvent("Windvane_Forbid_Url", "9001", url);
            ToastUtil.showToast("不支持该域名");
            return true;
        }
        return false;
    }

    public boolean isHttpUrl(String urls) {
        boolean isHttpUrl = false;
        if (TextUtils.isEmpty(urls)) {
            return false;
        }
        Uri uri = Uri.parse(urls);
        if (uri != null && uri.isHierarchical()) {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                isHttpUrl = true;
            }
        }
        return isHttpUrl;
    }

    private boolean isInWhiteList(String url) {
        boolean result = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri loadUri = Uri.parse(url);
            // The result stays false when no white_list interceptor is registered or when the
            // check throws, so the URL then counts as not whitelisted.
            Interceptor interceptor = Navn.from().getInterceptor("white_list");
            if (interceptor != null) {
                Context context = getCurrentContext();
                Intent intent = null;
                if (context instanceof Activity) {
                    intent = ((Activity) context).getIntent();
                }
                // A URL is whitelisted when the interceptor would not intercept it. The activity's
                // intent is passed when the current context is an Activity; otherwise null is
                // passed.
                result = !interceptor.shouldIntercept(this._getContext(), loadUri, intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "isInWhiteList exception " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean needAuth() {
        return true;
    }
}
