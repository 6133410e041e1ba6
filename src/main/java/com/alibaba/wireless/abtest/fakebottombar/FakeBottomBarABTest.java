package com.alibaba.wireless.abtest.fakebottombar;

import com.alibaba.wireless.valve.IGroupD;

public interface FakeBottomBarABTest extends IGroupD {

    /**
     * Same literal the buckets return from getModule.
     */
    String MODULE = "202309261116_4288";

    boolean isNew();
}
