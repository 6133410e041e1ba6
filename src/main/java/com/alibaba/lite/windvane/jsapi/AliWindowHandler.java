/*
 * Handles page navigation requested by web content. The open and startPage actions parse JSON
 * params and either navigate to a URL or start a login flow that carries the URL. The close action
 * dismisses a popup web view by local broadcast or finishes the host Activity, and sendMessage
 * sets the host Activity's result. Opening and sendMessage work as a pair: the opener registers a
 * result listener on the base web view and starts the target with WINDOW_OPEN_REQUEST. When the
 * opened page calls sendMessage, its result carries WINDOW_SENDMESSAGE_RESULT_CODE and the JSON
 * under WINDOW_SENDMESSAGE_DATA, which the listener posts to the opener's script as an onMessage
 * event.
 */
package com.alibaba.lite.windvane.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.web.AliWebView;

import java.util.HashMap;
import java.util.Map;

public class AliWindowHandler extends AliWvApiPlugin {
    /**
     * Request code passed to toForResult; the result listener ignores results that carry any other
     * request code.
     */
    public static final int WINDOW_OPEN_REQUEST = 5001;
    /**
     * Result code set by sendMessage; a result is treated as a message for the opener only when
     * this code and WINDOW_OPEN_REQUEST both match.
     */
    public static final int WINDOW_SENDMESSAGE_RESULT_CODE = 6001;
    /**
     * Action of the local broadcast that close sends for a popup web view; the web view's string
     * form goes with it under WEBVIEW_NAME.
     */
    private static final String CLOSE_POP_WEBVIEW = "finish";
    private static final String WEBVIEW_NAME = "webviewname";
    public static final String WINDOW_SENDMESSAGE_DATA = "Window.sendMessage.data";

    @Override
    public boolean execute(String action, String params,
                        WVCallBackContext context) {
        // Any exception, including a failed JSON parse or a null params object reaching startPage,
        // ends in context.error() and a false return.
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            // open and startPage go to the same method; an unrecognised action returns false.
            if ("open".equals(action)) {
                return startPage(jsonObject, context);
            }else if("close".equals(action)){
                return close(context);
            }else if("sendMessage".equals(action)){
                return sendMessage(jsonObject,context);
            }else if("startPage".equals(action)){
                return startPage(jsonObject,context);
            }
        } catch (Throwable e) {
            context.error();
        }
        return false;
    }

    private boolean startPage(JSONObject params, WVCallBackContext context) {
        boolean needLogin = false;
        if (params.containsKey("needLogin")) {
            needLogin = params.getBoolean("needLogin");
        } else {
            String url = params.getString("url");
            if (!TextUtils.isEmpty(url)) {
                needLogin = url.toLowerCase().contains("needLogin=true".toLowerCase());
            }
        }
        // Login is forced only when it was requested and the user is not logged in; when needLogin
        // is false, false is passed through.
        startPageInternal(params, context, needLogin ? !AliMemberHelper.getService().isLogin() : needLogin);
        return true;
    }

    /**
     * Builds the navigation Intent, then either starts login with the target URL as the done extra
     * or navigates directly. It then reports success and may finish the current Activity. Only the
     * AliWebView branch checks the URL, registers the onMessage listener and handles injected JS
     * and the third-party flag.
     */
    private void startPageInternal(JSONObject params, WVCallBackContext context, boolean needLogin) {
        AliMemberService memberService = AliMemberHelper.getService();
        String originUrl = params.getString("url");
        Boolean closeAfterOpen = params.getBoolean("closeAfterOpen");
        if (mWebView instanceof AliWebView) {
            AliWebView webview = ((AliWebView) mWebView).getAliWebContext().getBaseWebview();
            String url = originUrl;
            // An empty URL fails the call with HY_PARAM_ERR and returns early, so neither the
            // success callback nor closeAfterOpen runs.
            if (TextUtils.isEmpty(url)) {
                JSAPIUtil.callbackfail(context, "HY_PARAM_ERR");
                return;
            }
            String method = params.getString("method");
            String data = params.getString("data");
            Intent intent = new Intent();
            // Request data is attached only for method POST with non-empty data; any other method
            // ignores data.
            if ("POST".equals(method) && !TextUtils.isEmpty(data)) {
                intent.putExtra("PARAMS", data);
            }

            // The listener runs for results delivered through the base web view's context. It
            // forwards only results with both the open request code and the sendMessage result
            // code, and the sender's JSON string becomes the onMessage payload.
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
            String isValidatedThirdPartyPage = params.getString("isValidatedThirdPartyPage");
            if ("true".equals(isValidatedThirdPartyPage)){
                intent.putExtra("inWhiteListChecked", true);
                intent.putExtra("forbiddenRedirect", true);
                url = Uri.parse(url).buildUpon().appendQueryParameter("__wv_lite__", "1").toString();
            }
            String finalUrl = url;
            // Only an Activity context starts the page for a result, so only then can the opened
            // page's sendMessage reach the listener; other contexts navigate with to().
            if (mContext instanceof Activity) {
                if (needLogin) {
                    Map<String, String> extras = new HashMap<String, String>();
                    // The login flow receives only the target URL as done. The Intent holding POST
                    // data, injected JS and the third-party extras is not passed to it.
                    extras.put("done", finalUrl);
                    memberService.loginWithParams(true, extras);
                } else {
                    Navn.from(mContext).toForResult((Activity) mContext, Uri.parse(finalUrl), intent, WINDOW_OPEN_REQUEST);
                }
            } else {
                if (needLogin) {
                    Map<String, String> extras = new HashMap<String, String>();
                    extras.put("done", finalUrl);
                    memberService.loginWithParams(true, extras);
                } else {
                    Navn.from(mContext).to(Uri.parse(finalUrl), intent);
                }

            }
        } else {
            // For a host that is not an AliWebView there is no URL check, no result listener and
            // no extras beyond POST data, and Navn is used without a context.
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

        // Success means navigation or login was started, not that the target page loaded.
        JSAPIUtil.callbackSucess(context, null);

        // Finishing happens only for an explicit true; null or false keeps the current page. The
        // isFinishing check avoids a second finish call.
        if (closeAfterOpen != null && closeAfterOpen && mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                // 如果已经finish，则不再执行finish
                return;
            }
            ((Activity) mContext).finish();
        }
    }

    /**
     * A popup AliWebView is closed by a local broadcast instead of finishing the Activity. Any
     * other web view finishes its Activity and logs an amug_back custom event, unless the Activity
     * is already finishing.
     */
    private boolean close(WVCallBackContext context) {
        if (mWebView instanceof AliWebView && ((AliWebView) mWebView).isPop()) {
            Intent i = new Intent(CLOSE_POP_WEBVIEW);
            i.setPackage(AppUtil.getVersionName());
            if (mWebView instanceof AliWebView) {
                i.putExtra(WEBVIEW_NAME, ((AliWebView) mWebView).objectToString());
            } else {
                i.putExtra(WEBVIEW_NAME, mWebView.toString());
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
        } else {
            if (((Activity) mContext).isFinishing()) {
                // 如果已经finish，则不再执行finish
            } else {
                ((Activity) mContext).finish();
                HashMap<String, String> map = new HashMap<>(1);
                DataTrack.getInstance().customEvent("", "amug_back", map);
            }
        }
        JSAPIUtil.callbackSucess(context, null);
        return true;
    }

    /**
     * The whole params JSON becomes the Activity result. Android delivers it to the opener only
     * when this Activity finishes, and a later call replaces an earlier result. A non-Activity
     * context just gets success.
     */
    private boolean sendMessage(JSONObject params, WVCallBackContext context) {
        if (mContext instanceof Activity) {
            Intent intent = new Intent();
            intent.putExtra(WINDOW_SENDMESSAGE_DATA, params.toJSONString());
            ((Activity) mContext).setResult(WINDOW_SENDMESSAGE_RESULT_CODE, intent);
        }
        JSAPIUtil.callbackSucess(context, null);
        return true;
    }

}
