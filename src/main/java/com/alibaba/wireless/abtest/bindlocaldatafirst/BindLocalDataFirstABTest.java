package com.alibaba.wireless.abtest.bindlocaldatafirst;

import com.alibaba.wireless.valve.IGroupD;

public interface BindLocalDataFirstABTest extends IGroupD {

    /**
     * Same literal the buckets return from getModule.
     */
    String MODULE = "202404021504_16";

    boolean isEnable();
}
