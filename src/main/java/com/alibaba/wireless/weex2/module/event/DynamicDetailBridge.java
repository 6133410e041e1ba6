/*
 * WindVane plugin that forwards the "ready" and "enableSwipe" actions to a hosting
 * Weex2TransActivity. It returns true only when the action matches and mContext is that activity;
 * in every other case it returns false, and params and callback are never used.
 */
package com.alibaba.wireless.weex2.module.event;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.weex2.container.Weex2TransActivity;
import com.alibaba.wireless.windvane.AliWvApiPlugin;

public class DynamicDetailBridge extends AliWvApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (action.equals("ready")) {
            if (mContext instanceof Weex2TransActivity) {
                ((Weex2TransActivity) mContext).onPageReady();
                return true;
            }
        } else if (action.equals("enableSwipe")) {
            if (mContext instanceof Weex2TransActivity) {
                ((Weex2TransActivity) mContext).enableSwipe();
                return true;
            }
        }
        return false;
    }
}
