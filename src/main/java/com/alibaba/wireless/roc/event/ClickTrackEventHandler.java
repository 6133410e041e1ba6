package com.alibaba.wireless.roc.event;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.track.ClickHelper;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

/**
 * Template event "clickTrack": tracks a click named by its first argument with the trackInfo of
 * the component's bound data.
 */
public class ClickTrackEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object fields, Object data, Object context) {
        String name = DinamicEventArgs.get(fields, 0);
        if (!TextUtils.isEmpty(name) && data instanceof JSONObject) {
            ClickHelper.clickComponent(name, (JSONObject) data);
        }
    }
}
