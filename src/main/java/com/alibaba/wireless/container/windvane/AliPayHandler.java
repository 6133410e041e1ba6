/*
 * Handles the popCompleteView bridge action by passing its jumpUrl to AfterPayPageStackManager;
 * every other action goes to the base plugin.
 */
package com.alibaba.wireless.container.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.lifecycle.AfterPayPageStackManager;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;

public class AliPayHandler extends BaseAliWvApiPlugin {

    public AliPayHandler() {
        // Each new handler instance calls init on the stack manager.
        AfterPayPageStackManager.init();
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        if ("popCompleteView".equals(action)) {
            JSONObject object = JSONObject.parseObject(params);
            // If params hold no non-empty jumpUrl, the method returns false, so the call is
            // reported as not handled.
            if (object != null && object.containsKey("jumpUrl") && !TextUtils.isEmpty(object.getString("jumpUrl"))) {
                AfterPayPageStackManager.jumpToNotOD(object.getString("jumpUrl"));
                return true;
            }
            return false;
        } else {
            return super.execute(action, params, wvCallBackContext);
        }
    }


}
