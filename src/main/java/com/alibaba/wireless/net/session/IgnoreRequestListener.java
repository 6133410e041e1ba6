package com.alibaba.wireless.net.session;

/** Called when a request is given up because its session is not valid and no login follows. */
public interface IgnoreRequestListener {
    void onCall();
}
