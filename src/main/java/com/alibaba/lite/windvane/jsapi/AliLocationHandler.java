/*
 * Handles a page's request to go back: it steps back in the web view's history, or closes the
 * hosting activity when no history is left.
 */
package com.alibaba.lite.windvane.jsapi;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.windvane.AliWvApiPlugin;

import java.util.HashMap;

/**
 * 导航
 */
public class AliLocationHandler extends AliWvApiPlugin {

    /**
     * Params are parsed only to reject malformed JSON, which ends in context.error() and a false
     * return; any action other than "back" also returns false.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext context) {
        try {
            //反序列化参数
            JSON.parseObject(params);

            if ("back".equals(action)) {
                return back(context);
            }
        } catch (Throwable e) {
            context.error();
        }

        return false;
    }

    private boolean back(WVCallBackContext context) {
        // The activity is finished only when the web view has no page to go back to and the
        // activity is not already finishing. Each such close is logged as an "amug_back" custom
        // event with an empty map.
        if (!mWebView.back()) {

            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                ((Activity) mContext).finish();
                HashMap<String, String> map = new HashMap<String, String>(1);
                DataTrack.getInstance().customEvent("", "amug_back", map);
            }
        }
        // The page gets a success reply whether it went back in history or its activity was
        // closed.
        JSAPIUtil.callbackSucess(context, null);
        return true;
    }

}
