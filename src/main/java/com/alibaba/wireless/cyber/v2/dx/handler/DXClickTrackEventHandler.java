package com.alibaba.wireless.cyber.v2.dx.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.track.ClickHelper;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * Template click tracking for cyber pages ("clickTrack", key -5446914880765466107).
 * args[0] is the UT event name; args[1], when present, is the node that holds "trackInfo" (a
 * JSONObject or its JSON string). Without it the widget's own data is used. Nothing is reported
 * when the event name is empty or no trackInfo is found.
 */
public class DXClickTrackEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_CLICKTRACK = -5446914880765466107L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length == 0 || args[0] == null) {
            return;
        }
        String eventName = String.valueOf(args[0]);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        JSONObject node = null;
        if (args.length > 1 && args[1] != null) {
            node = toJSON(args[1]);
        }
        if (node == null && runtimeContext != null) {
            node = runtimeContext.getData();
        }
        if (node == null) {
            return;
        }
        // A node that is itself the trackInfo (it has spm fields but no trackInfo key) is wrapped,
        // so ClickHelper finds it under "trackInfo".
        if (!node.containsKey("trackInfo") && (node.containsKey("spm") || node.containsKey("spmd")
                || node.containsKey("clickArgs") || node.containsKey("expoData"))) {
            JSONObject wrapper = new JSONObject();
            wrapper.put("trackInfo", node);
            node = wrapper;
        }
        try {
            ClickHelper.clickComponent(eventName, node);
        } catch (Exception e) {
            com.alibaba.wireless.core.util.Log.w("DXClickTrackEventHandler", "clickTrack failed", e);
        }
    }

    private static JSONObject toJSON(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return JSON.parseObject((String) value);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
