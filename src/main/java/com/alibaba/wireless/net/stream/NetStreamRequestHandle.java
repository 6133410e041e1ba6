package com.alibaba.wireless.net.stream;

/** A running streamed request: its id and a way to cancel it. */
public interface NetStreamRequestHandle {
    String getRequestId();

    void cancelRequest();
}
