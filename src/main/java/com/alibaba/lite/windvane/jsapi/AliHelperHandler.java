/*
 * Sends every action a page calls on this plugin to the native event service under the "device"
 * group, passing the raw params string along. Whichever of the service's success or failure
 * callbacks runs decides the reply to the page.
 */
package com.alibaba.lite.windvane.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.event.callback.EventResult;
import com.alibaba.wireless.event.callback.IEventCallback;
import com.alibaba.wireless.event.service.EventService;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

/**
 * Windvane->Native扩展接口
 *
 */
public class AliHelperHandler extends AliWvApiPlugin {

    /**
     * Js调用Native统一分发前的控制
     */
    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        // The success callback replies with the result's data map, and the failure callback
        // replies with its result value.
        EventService.getInstance().callEvent(getContext(), "device", action, params, new IEventCallback() {

            @Override
            public void callSuccess(EventResult result) {
                JSAPIUtil.callbackSucess(wvCallBackContext, result.getDataMap());
            }

            @Override
            public void callFailed(EventResult result) {
                JSAPIUtil.callbackfail(wvCallBackContext, result.getResult());
            }
        });

        // Reports the action as handled whatever its name, because the reply reaches the page only
        // through the callback above.
        return true;
    }

}
