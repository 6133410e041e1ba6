package com.alibaba.wireless.widget.pulltorefresh;

/**
 * Follows a PtrFrameLayout's pull: the pull starts (prepare), a refresh begins and completes, the
 * frame is back at rest (reset), and each move of the content (position change).
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
