package com.alibaba.wireless.event.core;

import com.alibaba.wireless.event.callback.IEventCallback;

/** One queued event: name, action, sender, the receiver it targets (null: any), data, callback. */
public class Event {
    public String event;
    public String action;
    public Object source;
    public String target;
    public Object param;
    public IEventCallback callback;
}
