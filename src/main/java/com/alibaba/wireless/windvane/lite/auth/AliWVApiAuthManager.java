package com.alibaba.wireless.windvane.lite.auth;

import android.taobao.windvane.jsbridge.WVJSAPIAuthCheck;
import android.taobao.windvane.jsbridge.WVJsbridgeService;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.wireless.windvane.lite.config.AliWVLiteApiAuthList;

/**
 * Windvane Lite API 鉴权管理：init() 后，对需要鉴权的 WebView（IAuthenticator.needAuth() 为 true）发起的
 * JS API 调用，只有 AliWVLiteApiAuthList 中允许该页面 url 调用 "对象名.方法名" 时才放行；其他 WebView 不受影响。
 * destroy() 后不再检查。
 */
public class AliWVApiAuthManager {

    private final WVJSAPIAuthCheck mAuthCheck = new WVJSAPIAuthCheck() {
        @Override
        public boolean apiAuthCheck(IWVWebView webView, String url, String objName, String methodName, String params) {
            return isAllowed(webView, url, objName, methodName);
        }
    };

    private boolean mInited;

    public void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        WVJsbridgeService.registerJsbridgePreprocessor(mAuthCheck);
    }

    public void destroy() {
        if (!mInited) {
            return;
        }
        mInited = false;
        WVJsbridgeService.unregisterJsbridgePreprocessor(mAuthCheck);
    }

    /**
     * @return true when the call may run: the view needs no auth, or the list grants "obj.method" on its url.
     */
    static boolean isAllowed(Object webView, String url, String objName, String methodName) {
        if (!(webView instanceof IAuthenticator) || !((IAuthenticator) webView).needAuth()) {
            return true;
        }
        if (TextUtils.isEmpty(objName) || TextUtils.isEmpty(methodName)) {
            return false;
        }
        return AliWVLiteApiAuthList.getInstance().isAgreeAuth(url, objName + "." + methodName);
    }
}
