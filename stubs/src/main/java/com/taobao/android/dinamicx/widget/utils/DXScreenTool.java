// Stand-in for the DinamicX SDK: screen unit conversions (ap = 1/375 of the screen width).
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

public class DXScreenTool {
    private static int screenWidth(Context context) {
        DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) > 0 ? Math.min(dm.widthPixels, dm.heightPixels) : dm.widthPixels;
    }

    public static int ap2px(Context context, float ap) {
        return Math.round(ap * screenWidth(context) / 375f);
    }

    public static int px2ap(Context context, float px) {
        int w = screenWidth(context);
        return w == 0 ? 0 : Math.round(px * 375f / w);
    }

    public static int dip2px(Context context, float dip) {
        DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
        return Math.round(dip * dm.density);
    }

    /**
     * Parses "12", "12ap", "12np"/"12dp" or "12px"; returns defaultValue when the text is empty or not a number.
     */
    public static int getPx(Context context, String value, int defaultValue) {
        if (value == null) return defaultValue;
        String v = value.trim().toLowerCase();
        if (v.isEmpty()) return defaultValue;
        try {
            if (v.endsWith("np") || v.endsWith("dp")) return dip2px(context, Float.parseFloat(v.substring(0, v.length() - 2)));
            if (v.endsWith("px")) return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)));
            if (v.endsWith("ap")) v = v.substring(0, v.length() - 2);
            return ap2px(context, Float.parseFloat(v));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getDefaultWidthSpec() {
        return View.MeasureSpec.makeMeasureSpec(screenWidth(null), View.MeasureSpec.EXACTLY);
    }

    public static int getDefaultHeightSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
