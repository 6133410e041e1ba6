package com.alibaba.wireless.container.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.dlog.DLog;
import com.alibaba.wireless.event.callback.EventResult;
import com.alibaba.wireless.event.callback.IEventCallback;
import com.alibaba.wireless.event.service.EventService;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

/**
 * Bridges page calls to the "ww" event service. Each supported action is forwarded with its
 * params, and the page is answered through the callback once the event completes.
 */
public class AliWangWangHandler extends BaseAliWvApiPlugin {

    private final String log_Module = "com.alibaba.wireless.container";

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        // Actions are handled only when the base plugin accepts them. Otherwise false is returned
        // before any event is sent.
        if (!super.execute(action, params, wvCallBackContext)) {
            return false;
        }
        // "open" and "openWW" share one path but pass their own action name on, so the event
        // service can tell which one was called.
        if ("open".equals(action) || "openWW".equals(action)) {
            EventService.getInstance().callEvent(getContext(), "ww", action, params, new IEventCallback() {
                @Override
                public void callSuccess(EventResult eventResult) {
                    JSAPIUtil.callbackSucess(wvCallBackContext, null);
                }

                @Override
                public void callFailed(EventResult eventResult) {
                    JSAPIUtil.callbackfail(wvCallBackContext, null);
                    DLog.e("openWW", "22101", eventResult.getResult(), "AliWangWangHandler", log_Module);
                }
            });
        } else if ("unReadMessage".equals(action)) {
            // Unlike open and sendMessage, a success here returns the event's data map to the
            // page.
            EventService.getInstance().callEvent(getContext(), "ww", "unReadMessage", params, new IEventCallback() {
                @Override
                public void callSuccess(EventResult eventResult) {
                    JSAPIUtil.callbackSucess(wvCallBackContext, eventResult.getDataMap());
                }

                @Override
                public void callFailed(EventResult eventResult) {
                    DLog.e("unReadMessage", "22105", eventResult.getResult(), "AliWangWangHandler", log_Module);
                }
            });
        } else if ("sendMessage".equals(action)) {
            EventService.getInstance().callEvent(getContext(), "ww", "sendMessage", params, new IEventCallback() {
                @Override
                public void callSuccess(EventResult eventResult) {
                    JSAPIUtil.callbackSucess(wvCallBackContext, null);
                }

                @Override
                public void callFailed(EventResult eventResult) {
                    JSAPIUtil.callbackfail(wvCallBackContext, null);
                    DLog.e("sendMessage", "22103", eventResult.getResult(), "AliWangWangHandler", log_Module);
                }
            });
        } else if ("isLogin".equals(action)) {
            EventService.getInstance().callEvent(getContext(), "ww", "isLogin", params, new IEventCallback() {
                @Override
                public void callSuccess(EventResult eventResult) {
                    JSAPIUtil.callbackSucess(wvCallBackContext, eventResult.getDataMap());
                }

                @Override
                public void callFailed(EventResult eventResult) {
                    JSAPIUtil.callbackfail(wvCallBackContext, null);
                    DLog.e("sendMessage", "22104", eventResult.getResult(), "AliWangWangHandler", log_Module);
                }
            });
        } else {
            return false;
        }
        // True only means the event was dispatched. The outcome reaches the page later through the
        // callback.
        return true;
    }
}
