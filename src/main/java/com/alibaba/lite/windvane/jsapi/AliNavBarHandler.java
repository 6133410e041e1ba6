/*
 * Lets page script set its title bar: a valid "setBaseInfo" call posts a title-change event on the
 * default EventBus, linked to the calling web view.
 */
package com.alibaba.lite.windvane.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.forwing.model.EventModel;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

import de.greenrobot.event.EventBus;

/**
 * windvane 自定义标题栏扩展
 *
 */
public class AliNavBarHandler extends AliWvApiPlugin {
    /**
     * Params that do not parse, or that are null or empty, get a failure reply but still return
     * true, whatever the action. Only a non-empty object with "setBaseInfo" gets a success reply;
     * other actions return false.
     */
    @Override
    public boolean execute(String action, String paramsString, final WVCallBackContext context) {
        JSONObject params = null;
        try {
            params = JSON.parseObject(paramsString);
        } catch (Exception e) {
            JSAPIUtil.callbackfail(context, "parse params error.");
            return true;
        }
        if (params == null || params.isEmpty()) {
            JSAPIUtil.callbackfail(context, "params is null or empty");
            return true;
        }
        if ("setBaseInfo".equals(action)) {
            setBaseInfo(params, context.getWebview());
            JSAPIUtil.callbackSucess(context, null);
            return true;
        }
        return false;
    }
    
    
    /**
     * Posts a "setTitle" event whose payload is a JSON object with the title under "data". It
     * carries the web view, so subscribers can tell which page asked.
     */
    public static void setBaseInfo(JSONObject params,IWVWebView mWebView) {
        String title = params.getString("title");
        JSONObject res = new JSONObject();
        // A missing or empty title posts nothing, yet execute still replies with success.
        if(!TextUtils.isEmpty(title)){
            res.put("data", title);
            EventModel model = new EventModel("setTitle",res.toJSONString());
            model.setIWVWebView(mWebView);
            EventBus.getDefault().post(model);
        }
    }
}
