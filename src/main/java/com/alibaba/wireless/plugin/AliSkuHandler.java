/*
 * Bridges the WindVane actions order and addCart to the event service. It calls the event AliSku
 * with the same action name and the raw params string, and relays the event result to the page.
 */
package com.alibaba.wireless.plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.event.callback.EventResult;
import com.alibaba.wireless.event.callback.IEventCallback;
import com.alibaba.wireless.event.service.EventService;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

public class AliSkuHandler extends AliWvApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        if ("order".equals(action) || "addCart".equals(action)) {
            // The event name and action strings match the name and actions declared by
            // AliSkuPlugin. The method returns true at once, and the page callback fires later
            // from whichever result method the event service calls.
            EventService.getInstance().callEvent(mContext, "AliSku", action, params, new IEventCallback() {
                @Override
                public void callSuccess(EventResult result) {
                    JSAPIUtil.callbackSucess(wvCallBackContext, result.getDataMap());
                }

                @Override
                public void callFailed(EventResult result) {
                    JSAPIUtil.callbackfail(wvCallBackContext, result.getResult());
                }
            });
            return true;
        }
        // Returns false for every action other than the two handled above.
        return false;
    }
}
