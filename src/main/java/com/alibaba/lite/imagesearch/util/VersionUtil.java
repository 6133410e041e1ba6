/*
 * Answers API-level questions used to gate features and returns two View system UI flag constants.
 */
package com.alibaba.lite.imagesearch.util;

import android.os.Build;
import android.view.View;

public class VersionUtil {

    public static boolean isVersionNotSupportAutoDetect() {
        // True below API 24 (Android 7.0).
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }
    public static boolean isVersionSupportRadar() {
        // True from API 23 (Android 6.0) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getSystemUiFlagLayoutFullScreen(){
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    public static int getSystemUiFlagLightStatusBar(){
        return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
}
