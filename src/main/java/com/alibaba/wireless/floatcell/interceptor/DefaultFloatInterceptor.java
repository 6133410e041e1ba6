/*
 * Last display step: shows the cell unless the activity is null or already destroyed, and it never
 * calls the chain onward.
 */
package com.alibaba.wireless.floatcell.interceptor;

import android.app.Activity;

import com.alibaba.wireless.floatcell.core.FloatCell;

/**
 * 默认的显示流程
 */
public class DefaultFloatInterceptor implements Interceptor<FloatCell> {

    @Override
    public void onInterceptor(Activity activity, FloatCell cell, InterceptorChain next) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        cell.show();
    }
}
