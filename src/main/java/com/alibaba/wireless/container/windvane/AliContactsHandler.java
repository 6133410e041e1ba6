/*
 * Handles a JavaScript bridge call once the base plugin accepts it. The saveOne action is passed
 * with its raw params to the contact event service, and that service's success or failure message
 * is sent back to the page.
 */
package com.alibaba.wireless.container.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.event.callback.EventResult;
import com.alibaba.wireless.event.callback.IEventCallback;
import com.alibaba.wireless.event.service.EventService;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

public class AliContactsHandler extends BaseAliWvApiPlugin {

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext wvCallBackContext) {
        if (!super.execute(action, params, wvCallBackContext)) {
            return false;
        }
        if ("saveOne".equals(action)) {
            EventService.getInstance().callEvent(getContext(), "contact", action, params, new IEventCallback() {
                @Override
                public void callSuccess(EventResult eventResult) {
                    JSAPIUtil.callbackSucess(wvCallBackContext, null);
                }

                @Override
                public void callFailed(EventResult eventResult) {
                    JSAPIUtil.callbackfail(wvCallBackContext, eventResult.getResult());
                }
            });
        }
        // Returns true for every accepted action, including ones other than saveOne that get no
        // reply.
        return true;
    }

}
