/*
 * Wraps Android API-level checks and system UI flag constants: auto-detect is unsupported below
 * API 24 (N), and radar is supported from API 23 (M) upward.
 */
package com.alibaba.lite.util;

import android.os.Build;
import android.view.View;

public class VersionUtil {

    public static boolean isVersionNotSupportAutoDetect() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public static boolean isVersionSupportRadar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getSystemUiFlagLayoutFullScreen() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    public static int getSystemUiFlagLightStatusBar() {
        return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

}
