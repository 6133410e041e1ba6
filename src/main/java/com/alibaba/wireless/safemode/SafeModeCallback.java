package com.alibaba.wireless.safemode;

/**
 * Told when safe mode's repair is over: the clear finished or its timeout fired.
 */
public interface SafeModeCallback {
    void onFinish();
}
