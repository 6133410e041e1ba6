/*
 * Exposes PluginCenter to web pages as a WindVane JS bridge plugin. The "call" action names a
 * plugin, a method and params, and the callback turns the plugin result into a WVResult, or for
 * event results into a web event fired on the page. When the page is destroyed, PluginCenter is
 * notified with this plugin's context.
 */
package com.alibaba.wireless.container.adapter.h5adapter;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.api.event.EventPluginResult;
import com.alibaba.tboot.event.EventCenter;
import com.alibaba.tboot.plugin.PluginCenter;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;

public class TBootPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        // Only the "call" action with non-empty params is handled; anything else gets an empty
        // error result.
        if (TextUtils.isEmpty(params) || !action.equals("call")) {
            callback.error(new WVResult());
        } else {
            // Params is a JSON object whose pluginName, method and params fields select the plugin
            // call, and the inner params field is passed on as a string.
            final JSONObject paramsData = JSONObject.parseObject(params);
            String pluginName = paramsData.getString("pluginName");
            String name = paramsData.getString("method");
            String pParams = paramsData.getString("params");
            PluginCenter.getInstance().callPluginMethod(mContext, pluginName, name, pParams, new IPluginCallback() {
                @Override
                public void callSuccess(PluginResult result) {
                    // An event result carries a handler. While the plugin is alive, each such
                    // result is fired to the web view as a named event; otherwise the handler is
                    // unregistered and nothing is fired.
                    if (result instanceof EventPluginResult) {
                        if (!TBootPlugin.this.isAlive) {
                            EventCenter.getInstance().unregisterEventHandler(((EventPluginResult)result).eventHandler);
                            return;
                        }
                        WVCallBackContext.fireEvent(callback.getWebview(), result.getData().getString("eventName"), result.getData().getString("params"));
                        return;
                    }
                    WVResult wvResult = new WVResult();
                    // Result data is attached only when it is non-empty, while status and success
                    // are added on every reply.
                    if (!result.getData().isEmpty()) {
                        wvResult.addData("result",new org.json.JSONObject(result.getData()));
                    }
                    wvResult.addData("status",(result.getStatus()));
                    wvResult.addData("success",(Boolean)result.isSuccess());
                    callback.success(wvResult);
                }

                @Override
                public void callFailed(PluginResult result) {
                    WVResult wvResult = new WVResult();
                    if (!result.getData().isEmpty()) {
                        wvResult.addData("result",new org.json.JSONObject(result.getData()));
                    }
                    wvResult.addData("status",(result.getStatus()));
                    wvResult.addData("success",(Boolean)result.isSuccess());
                    callback.error(wvResult);
                }
            });
        }
        // Returning true reports the action as handled, even on the error path, because the error
        // has already been sent through the callback.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginCenter.getInstance().onPageDestroy(mContext);
    }
}
