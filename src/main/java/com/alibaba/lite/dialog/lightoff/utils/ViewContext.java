package com.alibaba.lite.dialog.lightoff.utils;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.TypedArray;

import com.alibaba.lite.R;

/**
 * Wraps the application context so views can be created before an Activity is at hand.
 * setCurrentContext later swaps in the real context.
 */
public class ViewContext extends MutableContextWrapper {

    private final static int[] APPCOMPAT_CHECK_ATTRS = {R.attr.colorPrimary};

    /**
     * 用于初始化View时候的context
     */
    public ViewContext(Context base) {
        super(base.getApplicationContext());
        // 检查是不是需要设置AppCompat的主题
        if (!checkAppCompatTheme(base.getApplicationContext())) {
            // The theme is set on the shared application context, not on this wrapper alone. It is
            // applied only when colorPrimary does not already resolve there.
            base.getApplicationContext().setTheme(R.style.Theme_AppCompat_Wrapper);
        }
    }

    /**
     * 在ui真正显示的时候，设置上Activity的context
     */
    public void setCurrentContext(Context context) {
        setBaseContext(context);
    }

    /**
     * True when the context's theme defines colorPrimary. The TypedArray is recycled even if the
     * check throws.
     */
    public static boolean checkAppCompatTheme(Context context) {
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS);
            return a.hasValue(0);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

}
