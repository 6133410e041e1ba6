package com.alibaba.wireless.widget.pulltorefresh;

/** Where a PtrFrameLayout's content is: how far (px) it is pulled down from its rest position. */
public class PtrIndicator {
    int currentPosY;

    public int getCurrentPosY() {
        return currentPosY;
    }
}
