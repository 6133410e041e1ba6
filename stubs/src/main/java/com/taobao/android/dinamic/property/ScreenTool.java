// Stand-in for the Dinamic (v2) SDK: screen size and unit conversions (ap = 1/375 of the screen width).
package com.taobao.android.dinamic.property;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenTool {
    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Parses "12", "12ap", "12np"/"12dp" or "12px" into pixels; returns defaultValue when the text
     * is empty or not a number.
     */
    public static int getPx(Context context, String value, int defaultValue) {
        if (value == null) return defaultValue;
        String v = value.trim().toLowerCase();
        if (v.isEmpty()) return defaultValue;
        try {
            DisplayMetrics dm = metrics(context);
            if (v.endsWith("np") || v.endsWith("dp")) return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)) * dm.density);
            if (v.endsWith("px")) return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)));
            if (v.endsWith("ap")) v = v.substring(0, v.length() - 2);
            int width = Math.min(dm.widthPixels, dm.heightPixels) > 0 ? Math.min(dm.widthPixels, dm.heightPixels) : dm.widthPixels;
            return Math.round(Float.parseFloat(v) * width / 375f);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
