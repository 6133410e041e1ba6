/*
 * Attaches the cell's container to a fixed parent, then continues the chain only when this step
 * was built as visible.
 */
package com.alibaba.wireless.floatcell.interceptor;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.wireless.floatcell.core.FloatCell;

/**
 * 将该Cell直接添加到传入的父容器中
 */
public class AttachInterceptor implements Interceptor<FloatCell> {
    private boolean mIsVisible;
    private ViewGroup mParentView;

    public AttachInterceptor(boolean isVisible, ViewGroup parent) {
        mIsVisible = isVisible;
        mParentView = parent;
    }

    @Override
    public void onInterceptor(Activity activity, FloatCell cell, InterceptorChain next) {
        cell.getCellContainer().onAttach(mParentView);
        if (!mIsVisible) {
            return;
        }
        // Passes the chain back to itself, which makes the chain run its next interceptor.
        next.onInterceptor(activity, cell, next);
    }
}
