// Stand-in for the Taopai image SDK's screen helpers: the status bar's colour, height and visibility.
package com.taobao.taopai.business.image.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers: set its colour, read its height from the platform dimen (0 if missing),
 * toggle full screen.
 */
public class Utils {
    public static void transparencyBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    public static void setStatusBarEnable(Window window, boolean enable) {
        if (enable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
