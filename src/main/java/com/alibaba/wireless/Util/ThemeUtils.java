/*
 * Applies an app-level night mode through UiModeManager on Android 12 and later.
 */
package com.alibaba.wireless.util;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;

import com.taobao.tao.log.TLog;

public class ThemeUtils {
    private static final String TAG = "ThemeUtils";
    /**
     * 设置夜间/日间模式
     */
    public static void setNightMode(Context context, int nightMode) {
        // Below Android 12 the call does nothing and nothing is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            UiModeManager uiModeManager = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);
            uiModeManager.setApplicationNightMode(nightMode);
            TLog.logd(TAG, "setNightMode: " + nightMode);
        }
    }
}
