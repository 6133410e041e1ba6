package com.alibaba.wireless.actwindow.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Screen sizes and "ap" lengths for the window containers. An "ap" length is given against a
 * 750-unit wide design screen ("375ap" is half the screen width); a plain number or "px" suffix is
 * taken as pixels; "dp"/"np" are density pixels.
 */
public final class YtScreenTool {

    private static final float DESIGN_WIDTH = 750f;

    private YtScreenTool() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return metrics(context).heightPixels;
    }

    /**
     * Converts a length string to pixels, answering defaultValue when it is empty or unreadable.
     */
    public static int getPx(Context context, String value, int defaultValue) {
        if (context == null || TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        String v = value.trim().toLowerCase();
        try {
            if (v.endsWith("ap")) {
                float ap = Float.parseFloat(v.substring(0, v.length() - 2).trim());
                return Math.round(ap * getScreenWidth(context) / DESIGN_WIDTH);
            }
            if (v.endsWith("dp") || v.endsWith("np")) {
                float dp = Float.parseFloat(v.substring(0, v.length() - 2).trim());
                return Math.round(dp * metrics(context).density);
            }
            if (v.endsWith("px")) {
                v = v.substring(0, v.length() - 2).trim();
            }
            return Math.round(Float.parseFloat(v));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
