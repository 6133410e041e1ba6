/*
 * Passes every bridge action and its raw params to the calendar method of the plugin center. It
 * answers the page with success and no data, or with a failure carrying "ERROR".
 */
package com.alibaba.wireless.container.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.tboot.plugin.PluginCenter;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

public class AlarmHandler extends WVApiPlugin{
    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        try {
            // Neither callback looks at the content of the plugin's result.
            PluginCenter.getInstance().callPluginMethod(mContext, "calendar", action, params, new IPluginCallback() {
                @Override
                public void callSuccess(PluginResult pluginResult) {
                    JSAPIUtil.callbackSucess(wvCallBackContext, null);
                }

                @Override
                public void callFailed(PluginResult pluginResult) {
                    JSAPIUtil.callbackfail(wvCallBackContext, "ERROR");
                }
            });
        }catch (Throwable e){
            // Any throw while dispatching gets the same "ERROR" reply as a plugin failure.
            JSAPIUtil.callbackfail(wvCallBackContext, "ERROR");
        }
        // The action is handled here; the page is answered through the callback.
        return true;
    }
}
