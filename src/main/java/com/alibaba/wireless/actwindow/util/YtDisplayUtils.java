/*
 * Screen size and unit conversion helpers. The real screen width and height come from the default
 * display's real size. They are cached once per orientation in a static two-slot array and fall
 * back to YtScreenTool when the cached size is not positive. Dip and ap values are converted to
 * pixels.
 */
package com.alibaba.wireless.actwindow.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.wireless.util.AppUtil;

public class YtDisplayUtils {
    /**
     * Slot 0 holds the portrait size and slot 1 holds every other orientation; once filled, a slot
     * is reused for the life of the process.
     */
    private static final Point[] sRealSizes = new Point[2];

    public static int getScreenRealWidth(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        int tId = 1;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            tId = 0;
        }
        if (sRealSizes[tId] == null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            sRealSizes[tId] = point;
        }
        // A non-positive cached width falls back to the width reported by YtScreenTool.
        if (sRealSizes[tId] != null && sRealSizes[tId].x > 0) {
            return sRealSizes[tId].x;
        } else {
            return YtScreenTool.getScreenWidth(context);
        }

    }

    public static int getScreenRealHeight(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        int tId = 1;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            tId = 0;
        }
        if (sRealSizes[tId] == null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            sRealSizes[tId] = point;
        }
        if (sRealSizes[tId] != null && sRealSizes[tId].y > 0) {
            return sRealSizes[tId].y;
        } else {
            return YtScreenTool.getScreenHeight(context);
        }
    }


    public static int dipToPixel(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28 pixels.
        int ret = (int) (dip * scale + 0.5f);
        return ret;
    }

    /**
     * ap2px
     */
    public static int ap(String dimen) {
        // Appends the ap unit, so "12" becomes "12ap", and resolves it against the application
        // context.
        String apString = dimen + "ap";
        return YtScreenTool.getPx(AppUtil.getApplication(), apString, 0);
    }

}
