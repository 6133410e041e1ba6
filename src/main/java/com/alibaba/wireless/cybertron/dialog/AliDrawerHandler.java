/*
 * Bridges three WindVane JS calls to the popup window: openPopDrawer builds a CTPopupWindow for a
 * URL on the hosting activity and starts it, while closePopDrawer and display send local
 * broadcasts tagged with this plugin's web view identity. Every action parses params as JSON
 * first, answers the JS callback with success or failure, and returns true only when it handled
 * the action; unknown actions return false.
 */
package com.alibaba.wireless.cybertron.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;
import com.alibaba.wireless.windvane.web.AliWebView;

/**
 * 弹窗的打开
 */
public class AliDrawerHandler extends AliWvApiPlugin {
    /**
     * Broadcast action names; the web view's identity travels in the extra named by WEBVIEW_NAME,
     * so each broadcast carries which web view sent it.
     */
    private static final String CLOSE_POP_WEBVIEW = "finish";
    private static final String DISPLAY_POP_WEBVIEW = "display";
    private static final String WEBVIEW_NAME = "webviewname";
    /**
     * Used both as the JSON key read from params and as the extra name on the close broadcast.
     */
    public static final String TRANS_DATA = "transData";

    @Override
    public boolean execute(String action, String params, WVCallBackContext context) {
        // Any throwable, malformed JSON included, ends in context.error() and a false return.
        try {
            JSONObject paramsObj = JSON.parseObject(params);

            if ("openPopDrawer".equals(action)) {
                String url = paramsObj.getString("url");

                // 1、打开 CyberPop
                if (getActivity() != null && !TextUtils.isEmpty(url)) {

                    CTPopupWindow.newInstance(getActivity(), url)
                            .background(mWebView)
                            .startShow();
                    // Success only means the window was asked to start; rendering finishes later
                    // and may still fail.
                    JSAPIUtil.callbackSucess(context, null);
                } else {
                    JSAPIUtil.callbackfail(context, "no activity or url is empty");
                }
                return true;

            } else if ("closePopDrawer".equals(action)) {
                // 2、通过广播，关闭 CyberPop
                Intent intent = new Intent(CLOSE_POP_WEBVIEW);
                intent.setPackage(AppUtil.getVersionName());
                // AliWebView supplies its own objectToString identity; other web views fall back
                // to toString().
                if (mWebView instanceof AliWebView) {
                    intent.putExtra(WEBVIEW_NAME, ((AliWebView) mWebView).objectToString());
                } else {
                    intent.putExtra(WEBVIEW_NAME, mWebView.toString());
                }
                // transData is optional and is attached only when non-empty.
                String transData = paramsObj.getString(TRANS_DATA);
                if (!TextUtils.isEmpty(transData)) {
                    intent.putExtra(TRANS_DATA, transData);
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                JSAPIUtil.callbackSucess(context, null);
                return true;
            } else if ("display".equals(action)) {
                // 3、通过广播，展示 CyberPop
                Intent intent = new Intent(DISPLAY_POP_WEBVIEW);
                intent.setPackage(AppUtil.getVersionName());
                if (mWebView instanceof AliWebView) {
                    intent.putExtra(WEBVIEW_NAME, ((AliWebView) mWebView).objectToString());
                } else {
                    intent.putExtra(WEBVIEW_NAME, mWebView.toString());
                }
                // Unlike closePopDrawer, this broadcast forwards no transData.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                JSAPIUtil.callbackSucess(context, null);
                return true;
            }
        } catch (Throwable throwable) {
            context.error();
        }
        return false;
    }

    /**
     * Resolves the hosting activity: mContext itself, or the base context of a PageContext
     * wrapper; any other context gives null, which makes openPopDrawer report failure.
     */
    private Activity getActivity() {
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        } else if (mContext instanceof PageContext) {
            Context context = ((PageContext) mContext).getBaseContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }
}
