package com.alibaba.wireless.actwindow.winevent;

import com.alibaba.fastjson.JSONObject;

/**
 * An event from a page to the window that hosts it. The target is named by the hash of the page's
 * web view or page context; each window compares it with its container's event hash.
 */
public class WindowHashBridgeEvent {

    private final int mTargetHashId;
    private final String mEventName;
    private final JSONObject mEventParam;

    private WindowHashBridgeEvent(int targetHashId, String eventName, JSONObject eventParam) {
        mTargetHashId = targetHashId;
        mEventName = eventName;
        mEventParam = eventParam;
    }

    public static WindowHashBridgeEvent newEvent(int targetHashId, String eventName, JSONObject eventParam) {
        return new WindowHashBridgeEvent(targetHashId, eventName, eventParam);
    }

    public int getTargetHashId() {
        return mTargetHashId;
    }

    public String getEventName() {
        return mEventName;
    }

    public JSONObject getEventParam() {
        return mEventParam;
    }
}
