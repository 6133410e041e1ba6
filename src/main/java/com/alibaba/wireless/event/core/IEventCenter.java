/*
 * Lets callers send an event with a name, an action, data and an optional target, optionally with
 * a sender and a result callback. It also lets them register the handlers that receive events.
 */
package com.alibaba.wireless.event.core;

import com.alibaba.wireless.event.callback.IEventCallback;
import com.alibaba.wireless.event.handler.IEventHandler;
import com.alibaba.wireless.event.protocol.EventProtocol;

/** Sends events and registers the handlers that receive them. */
public interface IEventCenter {
    void sendEvent(String event, String action, Object param, String target);

    /**
     * The send overloads differ only in whether a sender and a callback are passed.
     */
    void sendEvent(Object source, String event, String action, Object param, String target);

    void sendEvent(String event, String action, Object param, String target, IEventCallback callback);

    void sendEvent(Object source, String event, String action, Object param, String target, IEventCallback callback);

    void registerEventProtocol(EventProtocol eventProtocol);

    void registerEventProtocol(Object source, String event, String action, String identify, IEventHandler handler);

    void onDestory();
}
