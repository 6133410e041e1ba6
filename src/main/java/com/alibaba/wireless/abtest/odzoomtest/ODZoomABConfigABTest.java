package com.alibaba.wireless.abtest.odzoomtest;

import com.alibaba.wireless.valve.IGroupD;

public interface ODZoomABConfigABTest extends IGroupD {

    /**
     * Same literal the buckets return from getModule.
     */
    String MODULE = "202405062001_305";

    boolean isStaticOpen();
}
