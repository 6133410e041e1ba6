/*
 * Handles openWindow from web content by opening a URL, optionally gated by login, with POST data
 * and injected JS. needLogin is taken only from an explicit boolean field. The result listener set
 * on the base web view forwards a result with WINDOW_SENDMESSAGE_RESULT_CODE as an onMessage
 * event. Its request code, result code and data key have the same values as in AliWindowHandler,
 * so a page opened here can reply through that handler's sendMessage.
 */
package com.alibaba.lite.windvane.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.web.AliWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The constants repeat AliWindowHandler's values; they must stay equal for sendMessage results to
 * be recognised here.
 */
public class WVNative extends AliWvApiPlugin {
    public static final int WINDOW_OPEN_REQUEST = 5001;
    public static final int WINDOW_SENDMESSAGE_RESULT_CODE = 6001;
    public static final String WINDOW_SENDMESSAGE_DATA = "Window.sendMessage.data";

    @Override
    public boolean execute(String action, String params,
                        WVCallBackContext context) {
        try {
            JSONObject jsonObject = JSON.parseObject(params);
             // openWindow is the only recognised action; any other action, and any parse or
             // runtime failure, returns false, with context.error() on failure.
             if ("openWindow".equals(action)) {
                return startPage(jsonObject, context);
             }
        } catch (Throwable e) {
            context.error();
        }
        return false;
    }

    private boolean startPage(JSONObject params, WVCallBackContext context) {
        boolean needLogin = false;
        Boolean logIn = params.getBoolean("needLogin");
        // Only an explicit true needLogin counts, and login is required only when the user is not
        // logged in; a URL containing needLogin=true is not examined.
        if (logIn != null && logIn) {
            needLogin = !AliMemberHelper.getService().isLogin();
        }
        startPageInternal(params, context, needLogin);
        return true;
    }

    /**
     * Validates the URL, builds the Intent, registers the result listener, and then starts either
     * login or navigation for result. Afterwards it reports success and may finish the Activity.
     */
    private void startPageInternal(JSONObject params, WVCallBackContext context, boolean needLogin) {
        AliMemberService memberService = AliMemberHelper.getService();
        String originUrl = params.getString("url");
        Boolean closeAfterOpen = params.getBoolean("closeAfterOpen");
        AliWebView webview = null;
        if (mWebView instanceof AliWebView) {
            webview = ((AliWebView) mWebView).getAliWebContext().getBaseWebview();
 
            String url = originUrl;
            // An empty URL fails with HY_PARAM_ERR and skips both the success callback and
            // closeAfterOpen.
            if (TextUtils.isEmpty(url)) {
                JSAPIUtil.callbackfail(context, "HY_PARAM_ERR");
                return;
            }
            String method = params.getString("method");
            String data = params.getString("data");
            Intent intent = new Intent();
            // Request data goes into PARAMS only for method POST with non-empty data.
            if ("POST".equals(method) && !TextUtils.isEmpty(data)) {
                intent.putExtra("PARAMS", data);
            }

            // Only results with request code 5001 and result code 6001 are forwarded; the string
            // under WINDOW_SENDMESSAGE_DATA becomes the onMessage payload.
            AliWvContext.OnActivityResultListener listener = (requestCode, resultCode, resultData) -> {
                if (requestCode == WINDOW_OPEN_REQUEST && resultCode == WINDOW_SENDMESSAGE_RESULT_CODE){
                    String messageValue = resultData.getStringExtra(WINDOW_SENDMESSAGE_DATA);
                    WVStandardEventCenter.postNotificationToJS(mWebView, "onMessage", messageValue);
                }
            };
            webview.getAliWebContext().setResultListener(listener);
            String customInjectedJS = params.getString("customInjectedJS");
            if (!TextUtils.isEmpty(customInjectedJS)) {
                intent.putExtra("customInjectedJS", customInjectedJS);
            }

            String finalUrl = url;
            // Navigation and login here need an Activity context; with any other context neither
            // starts, and success is still reported below.
            if (mContext instanceof Activity) {
                if (needLogin) {
                    Map<String, String> extras = new HashMap<String, String>();
                    // The login flow gets only the target URL as done; the Intent extras are not
                    // passed on.
                    extras.put("done", finalUrl);
                    memberService.loginWithParams(true, extras);
                } else {
                    Navn.from(mContext).toForResult((Activity) mContext, Uri.parse(finalUrl), intent, WINDOW_OPEN_REQUEST);
                }
            }
        } else {
            // Hosts that are not AliWebView skip URL validation and the result listener, and
            // navigate with Navn's context-free entry point.
            String method = params.getString("method");
            String data = params.getString("data");
            Intent intent = new Intent();
            if ("POST".equals(method) && !TextUtils.isEmpty(data)) {
                intent.putExtra("PARAMS", data);
            }

            if (needLogin) {
                Map<String, String> extras = new HashMap<String, String>();
                extras.put("done", originUrl);
                memberService.loginWithParams(true, extras);
            } else {
                Navn.from().to(Uri.parse(originUrl), intent);
            }
        }

        // Success is reported once navigation or login has been started.
        JSAPIUtil.callbackSucess(context, null);

        // The Activity is finished only for an explicit true closeAfterOpen, and only if it is not
        // already finishing.
        if (closeAfterOpen != null && closeAfterOpen && mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                // 如果已经finish，则不再执行finish
                return;
            }
            ((Activity) mContext).finish();
        }
    }

}
