package com.alibaba.wireless.cybertron.dinamic.event;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

public class EventRouterHandler extends AbsDinamicEventHandler {
    @Override
    public void prepareBindEvent(View view, Object o, Object o1) {
        super.prepareBindEvent(view, o, o1);
    }

    @Override
    public void handleEvent(View view, Object o) {
        super.handleEvent(view, o);
    }

    @Override
    public void handleEvent(View view, String s, Object o, Object o1, Object o2) {
        super.handleEvent(view, s, o, o1, o2);
        // Only JSONObject payloads get past this point. Anything else, including null, returns
        // after the base handler.
        if (!(o instanceof JSONObject)) {
            return;
        }

        JSONObject jsonObject = (JSONObject) o;
        String type = jsonObject.getString("type");
    }
}
