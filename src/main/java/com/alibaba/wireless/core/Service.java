package com.alibaba.wireless.core;

import android.content.Context;

/**
 * A service handed out by {@link ServiceManager}. The manager calls {@link #init} once with the
 * app's {@link ServiceConfig} and {@link #lazyInit} before the first hand-out.
 */
public interface Service {
    void init(Context context, ServiceConfig config);

    void lazyInit();

    void resume();

    void stop();

    void destory();
}
