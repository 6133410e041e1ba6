package com.alibaba.wireless.net;

/** Observes every request the net service sends: before it goes out and when its result is in. */
public interface INetListener {
    void beforeConnect(NetRequest request);

    void afterConnect(NetRequest request, NetResult result);
}
