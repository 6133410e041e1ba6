package com.alibaba.wireless.event.core;

import android.content.Context;

import com.alibaba.wireless.event.protocol.EventProtocol;

/** Keeps the registered protocols and hands each event to the handlers that match it. */
public interface IEventDispatcher {
    void dispatchEvent(Context context, Event event);

    void registerEventProtocol(EventProtocol protocol);

    void clear();
}
