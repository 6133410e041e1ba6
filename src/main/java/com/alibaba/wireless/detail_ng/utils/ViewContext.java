/*
 * A context wrapper for views that starts on the application context and can later be pointed at
 * another context through setCurrentContext. At construction it sets a wrapper theme on the
 * application context itself when that context's theme defines colorPrimary.
 */
package com.alibaba.wireless.detail_ng.utils;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.TypedArray;

import com.alibaba.lite.R;

public class ViewContext extends MutableContextWrapper {

    private static final int[] APPCOMPAT_CHECK_ATTRS = {
            R.attr.colorPrimary
    };

    public ViewContext(Context base) {
        super(base.getApplicationContext());
        // 应用上下文主题带有 colorPrimary 时，设置包装主题
        if (ViewContext.checkAppCompatTheme(base.getApplicationContext())) {
            base.getApplicationContext().setTheme(R.style.Theme_AppCompat_Wrapper);
        }
    }

    public void setCurrentContext(Context context) {
        // 通过 MutableContextWrapper 动态替换或更新 Context
        setBaseContext(context);
    }

    public static boolean checkAppCompatTheme(Context ctx) {
        // hasValue(0) is true only if the current theme defines colorPrimary; the TypedArray is
        // recycled right after reading.
        TypedArray a = ctx.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS);
        final boolean hasValue = a.hasValue(0);
        a.recycle();
        return hasValue;
    }
}
