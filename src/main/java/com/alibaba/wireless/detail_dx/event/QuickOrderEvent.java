/*
 * Immutable event carrying a single int state code, meant to be one of the State constants; the
 * constructor stores any int unchanged.
 */
package com.alibaba.wireless.detail_dx.event;

/**
 * 闪电购相关事件
 */
public class QuickOrderEvent {

    public @interface State {
        int RENDER_ERROR = 2335;//模板渲染失败
        int SHOW = 2333;// 显示闪电购窗口
        int DISMISS = 2334;// 关闭闪电购窗口
    }

    private final int mState;

    public QuickOrderEvent(final int mState) {
        this.mState = mState;
    }

    public int getState() {
        return mState;
    }
}
