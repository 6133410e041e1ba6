/*
 * Routes a Dinamic view event to a PluginCenter plugin method. The event data is a list holding
 * the target, the method and the parameters, and the parameters are turned into a JSON string
 * before the call.
 */
package com.alibaba.wireless.container.adapter.dxadapter;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.plugin.PluginCenter;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.ArrayList;

public class DinamicPluginCenterHandler extends AbsDinamicEventHandler {

    @Override
    public void handleEvent(View view, String module, Object data, Object org, Object dinamicContext) {
        super.handleEvent(view, module, data, org, dinamicContext);
        // The data must be a list, and a list with fewer than three items makes no plugin call.
        ArrayList list = (ArrayList) data;
        if (list.size() < 3) {
            return;
        }
        try {
            String target = (String) list.get(0);
            String method = (String) list.get(1);
            Object rawParams = list.get(2);
            JSONObject params = null;
            // A string is parsed as JSON, and an empty or unparsable string becomes an empty
            // object, so malformed parameters still reach the plugin as "{}".
            if (rawParams instanceof String) {
               String temp = (String) rawParams;
               if (TextUtils.isEmpty(temp)) {
                   params = new JSONObject();
               } else {
                   try {
                       params = JSONObject.parseObject(temp);
                   } catch (Exception e) {
                       params = new JSONObject();
                   }
               }
            } else if (rawParams instanceof JSONObject) {
                params = (JSONObject) rawParams;
            }
            // Any other parameter type, including null, also falls back to an empty JSON object.
            if (params == null) {
                params = new JSONObject();
            }
            // No callback is passed, so the plugin's result never reaches the view; exceptions
            // here, such as a non-string target, are only printed.
            PluginCenter.getInstance().callPluginMethod(view.getContext(), target, method, params.toJSONString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
