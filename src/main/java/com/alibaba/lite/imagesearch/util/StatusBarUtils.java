/*
 * Sets an activity's status bar to a transparent bar with content laid out beneath it, optionally
 * padding the content down below the bar, and toggles between dark and light bar icons.
 */
package com.alibaba.lite.imagesearch.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.wireless.util.DisplayUtil;

public class StatusBarUtils {

    /**
     * 白底黑字状态栏
     * @param activity
     * @param padContainer
     */
    public static void initStatusBarToLight(Activity activity, boolean padContainer){
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // LIGHT_STATUS_BAR gives dark icons for a white background; LAYOUT_FULLSCREEN lets content
        // draw behind the bar.
        int ui = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decor.setSystemUiVisibility(ui);
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if(padContainer) {
            ViewGroup container = decor.findViewById(android.R.id.content);
            View contentView = container.getChildAt(0);
            if (contentView != null){
                // Top padding equals the status bar height so content starts below the bar; the
                // other three sides are reset to zero.
                contentView.setPadding(0, DisplayUtil.getStatusBarHeight(), 0, 0);
            }

        }
    }

    /**
     * No effect below API 24. Each call replaces all UI flags: rollback true gives dark icons,
     * false drops LIGHT_STATUS_BAR for light icons, and both keep the full-screen layout.
     */
    public static void changeStatusBar(Activity activity, boolean rollback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            View decorView = activity.getWindow().getDecorView();
            if (rollback) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }
}
