package com.alibaba.wireless.detail_dx.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Lays a page out under the status bar, which gets the given colour and light or dark text. */
public final class ImmersiveUtil {
    private ImmersiveUtil() {
    }

    /** whiteStatusBarText: light text on a dark bar when true, dark text when false. */
    public static void fullScreen(Activity activity, boolean whiteStatusBarText, int statusBarColor) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int option = decorView.getSystemUiVisibility();
        if (whiteStatusBarText) {
            option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
    }
}
