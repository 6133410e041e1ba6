/*
 * Immutable event bundling a view with two string keys; all three are set once in the constructor
 * and only read back through getters.
 */
package com.alibaba.wireless.detail_dx.event;

import android.view.View;

/**
 * 吸顶控件状态更新事件
 */
public class DXFloatEvent {
    private final String businessKey;
    private final String contextKey;
    private final View view;

    /**
     * Argument order is business key, view, then context key, which differs from the field order.
     */
    public DXFloatEvent(final String businessKey, final View view, final String contextKey) {
        this.businessKey = businessKey;
        this.contextKey = contextKey;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getContextKey() {
        return contextKey;
    }
}
