/*
 * Immutable event holding one of three State codes; QuickOrderOperateItem receives it on the
 * detail event bus to track its quick-order pop-up.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.quickorder;

public class QuickOrderEvent {

    @State
    private final int mState;

    public QuickOrderEvent(@State int state) {
        mState = state;
    }

    @State
    public int getState() {
        return mState;
    }

    public @interface State {
        int SHOW = 2333;
        int DISMISS = 2334;
        int RENDER_ERROR = 2335;
    }
}
