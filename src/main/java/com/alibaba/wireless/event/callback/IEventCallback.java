package com.alibaba.wireless.event.callback;

/** Receives the outcome of an event call. */
public interface IEventCallback {
    void callSuccess(EventResult result);

    void callFailed(EventResult result);
}
