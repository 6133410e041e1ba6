/*
 * Tells whether a navigation bar takes screen space and how tall it is. The presence checks
 * compare the real display size with either the usable display size or the content view's laid-out
 * edge, along the axis a bar would occupy. On API 28 and later they consult the decor view's
 * bottom system window inset when insets are available. Height comes from the system
 * navigation_bar_height dimension or, on newer APIs, from that bottom inset.
 */
package com.alibaba.wireless.actwindow.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class YtNavBarUtil {

    public static boolean isNavBarPresent(Context context) {

        if (context == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }

        Display display = windowManager.getDefaultDisplay();
        Point sizePoint = new Point();
        Point realSizePoint = new Point();
        display.getSize(sizePoint);
        display.getRealSize(realSizePoint);
        // Example: in portrait, a real height of 2400 against a usable height of 2274 leaves 126
        // pixels taken, so the result is true; in any other orientation the widths are compared.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return realSizePoint.y != sizePoint.y;
        } else {
            return realSizePoint.x != sizePoint.x;
        }

    }

    public static boolean isNavBarPresent(Activity activity) {

        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        final View decorView = activity.getWindow().getDecorView();

        final View contentView = decorView.findViewById(android.R.id.content);

        if (contentView == null) {
            return false;
        }

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        Point realSizePoint = new Point();
        display.getRealSize(realSizePoint);

        // Only landscape compares widths here; portrait and an undefined orientation compare
        // heights, unlike the Context overload, which compares widths for anything not portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int right = contentView.getRight();

            // A zero edge means the content view has not been laid out yet, so absence is reported
            // instead of a misleading difference.
            if (right == 0) {
                return false;
            }

            return right != realSizePoint.x;

        } else {
            int bottom = contentView.getBottom();

            if (bottom == 0) {
                return false;
            }

            return bottom != realSizePoint.y;
        }

    }

    private static boolean isNavBarPresent(Window window) {

        if (window == null) {
            return false;
        }

        // Before API 28 the size comparison is used. From API 28 a positive bottom inset counts as
        // a bar, and missing insets, as before the view is attached, fall back to the size
        // comparison.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

            return isNavBarPresent(window.getContext());
        } else {

            final WindowInsets windowInsets = window.getDecorView()
                    .getRootWindowInsets();

            if (windowInsets != null) {
                int i = windowInsets.getSystemWindowInsetBottom();
                return i > 0;
            }

            return isNavBarPresent(window.getContext());
        }

    }

    public static int getNavBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        final Resources resources = context.getResources();

        if (resources != null) {
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // A zero id means the resource is missing; the returned size is the configured height
            // even when no bar is shown.
            if (id > 0) {
                return resources.getDimensionPixelSize(id);
            }
        }

        return 0;
    }

    public static int getNavBarHeight(Window window) {
        if (window == null) {
            return 0;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return getNavBarHeight(window.getContext());
        } else {
            // From API 28 the bottom system window inset is returned, or 0 while insets are
            // unavailable, so the result follows the bar actually present rather than the resource
            // value.
            final WindowInsets windowInsets = window.getDecorView()
                    .getRootWindowInsets();
            if (windowInsets != null) {
                return windowInsets.getSystemWindowInsetBottom();
            }
            return 0;
        }
    }

}
