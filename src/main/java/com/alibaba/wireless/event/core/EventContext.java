package com.alibaba.wireless.event.core;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.event.callback.IEventCallback;

/**
 * What a handler method receives: the event's sender, the receiver's registered source, the data
 * (as sent, and as a JSON object when it was one) and the callback to answer through.
 */
public class EventContext {
    public Object source;
    public Object target;
    public Object param;
    public JSONObject paramObj;
    public IEventCallback callback;
}
