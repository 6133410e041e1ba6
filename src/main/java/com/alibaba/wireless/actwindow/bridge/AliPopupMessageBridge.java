/*
 * Exposes a WindVane JS plugin named AliPopupMessage that lets web pages post window events and
 * tear down a shared web view. Events go on the window event bus keyed by the hash code of the
 * plugin's web view, and each handled action reports success on the callback.
 */
package com.alibaba.wireless.actwindow.bridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.actwindow.view.SingleWebViewProvider;
import com.alibaba.wireless.actwindow.winevent.WindowEventCenter;
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

public class AliPopupMessageBridge extends AliWvApiPlugin {

    /**
     * Must run before any page calls the plugin, since registration is what maps the name
     * AliPopupMessage to this class.
     */
    public static void register(){
        WVPluginManager.registerPlugin("AliPopupMessage", AliPopupMessageBridge.class);
    }

    @Override
    public boolean execute(String action, final String params, WVCallBackContext callback) {
        // params must be a JSON object string; a missing eventParams is passed on as null.
        if ("event".equals(action)) {
            JSONObject json = JSON.parseObject(params);
            String eventName = json.getString("eventName");
            JSONObject eventParams = json.getJSONObject("eventParams");

            WindowEventCenter.getInstance().getBus().post(WindowHashBridgeEvent.newEvent(mWebView.hashCode(), eventName, eventParams));
            JSAPIUtil.callbackSucess(callback, null);
            return true;
        }else if(TextUtils.equals("destroySingleWeb", action)){
            JSONObject json = JSON.parseObject(params);
            SingleWebViewProvider.destroyWebView(json.getString("singleWebScene"));
            JSAPIUtil.callbackSucess(callback, null);
            return true;
        }
        // Returning false tells WindVane that this plugin does not handle the action.
        return false;
    }
}
