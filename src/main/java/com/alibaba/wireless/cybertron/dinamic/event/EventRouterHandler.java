/*
 * Dinamic event handler that first lets the base class handle the event. It then accepts only a
 * fastjson JSONObject parameter and reads the "type" field from it; any other parameter type makes
 * it return.
 */
package com.alibaba.wireless.cybertron.dinamic.event;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

public class EventRouterHandler extends AbsDinamicEventHandler {
    @Override
    public void prepareBindEvent(View view, Object eventParam, Object dinamicParams) {
        super.prepareBindEvent(view, eventParam, dinamicParams);
    }

    @Override
    public void handleEvent(View view, Object eventParam) {
        super.handleEvent(view, eventParam);
    }

    @Override
    public void handleEvent(View view, String eventName, Object eventParam, Object dinamicParams, Object dinamicContext) {
        super.handleEvent(view, eventName, eventParam, dinamicParams, dinamicContext);
        // Non-JSON parameters, including null, stop here.
        if (!(eventParam instanceof JSONObject)) {
            return;
        }

        JSONObject jsonObject = (JSONObject) eventParam;
        String type = jsonObject.getString("type");
    }
}
