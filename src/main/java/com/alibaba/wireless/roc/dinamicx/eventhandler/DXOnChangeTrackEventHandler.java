package com.alibaba.wireless.roc.dinamicx.eventhandler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.track.ClickHelper;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * Template event "onChangeTrack" (key 3650144270017149477): tracks a change of a slider, pager or
 * tab bar as a click on the item that became current. args[0] is the UT event name, args[1] the
 * item list (a JSONArray or its JSON string) whose items carry "trackInfo". The new index is the
 * event's "index" arg (or args[2]); without a list the widget data's trackInfo is used.
 */
public class DXOnChangeTrackEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_ONCHANGETRACK = 3650144270017149477L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length == 0 || args[0] == null) {
            return;
        }
        String eventName = String.valueOf(args[0]);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        JSONArray items = args.length > 1 ? toArray(args[1]) : null;
        if (items == null) {
            if (runtimeContext != null && runtimeContext.getData() != null) {
                ClickHelper.clickComponent(eventName, runtimeContext.getData());
            }
            return;
        }
        int index = indexOf(event, args);
        if (index < 0 || index >= items.size()) {
            return;
        }
        JSONObject holder = new JSONObject();
        holder.put("list", items);
        ClickHelper.clickComponent(eventName, holder, index, "list");
    }

    private static int indexOf(DXEvent event, Object[] args) {
        Object value = null;
        if (event != null && event.getArgs() != null) {
            value = event.getArgs().get("index");
        }
        if (value == null && args.length > 2) {
            value = args[2];
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value));
            } catch (NumberFormatException ignored) {
            }
        }
        return -1;
    }

    private static JSONArray toArray(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            try {
                return JSON.parseArray((String) value);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
