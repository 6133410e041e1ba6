/*
 * Handles JavaScript bridge calls. setUserRegion posts a region-change event on the default
 * EventBus. Every other action the base plugin accepts goes to the device event service, and its
 * data map or error result is sent back to the page.
 */
package com.alibaba.wireless.container.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.event.UpdateRegionEvent;
import com.alibaba.wireless.event.callback.EventResult;
import com.alibaba.wireless.event.callback.IEventCallback;
import com.alibaba.wireless.event.service.EventService;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

import de.greenrobot.event.EventBus;

public class AliHelperHandler extends BaseAliWvApiPlugin {

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        // Checked before the base plugin, so the plugin check never refuses this action. The page
        // gets no callback for it.
        if ("setUserRegion".equals(action)) {
            try {
                JSONObject json = JSON.parseObject(params);
                String regionCode = json.getString("regionCode");
                UpdateRegionEvent ure = new UpdateRegionEvent(regionCode);
                EventBus.getDefault().post(ure);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (!super.execute(action, params, wvCallBackContext)) {
            return false;
        }
        // Any action name reaches the device event service unchanged, with the raw params.
        EventService.getInstance().callEvent(getContext(), "device", action, params, new IEventCallback() {
            @Override
            public void callSuccess(EventResult eventResult) {
                JSAPIUtil.callbackSucess(wvCallBackContext, eventResult.getDataMap());
            }

            @Override
            public void callFailed(EventResult eventResult) {
                JSAPIUtil.callbackfail(wvCallBackContext, eventResult.getResult());
            }
        });
        return true;
    }
}
