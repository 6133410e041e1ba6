/*
 * Reads device flags from Settings.Global and the package manager so callers can detect a foldable
 * device, read its fold display mode and correct orientation values. The two orientation methods
 * share one rule: when the dynamic characteristics setting equals 1, they shift the given value
 * back by one quarter turn, and otherwise they return it unchanged. isInMagicWindow looks for two
 * window-mode markers in the text of the current Configuration.
 */
package com.alibaba.wireless.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class HuaweiFoldableUtil {

    private static final String TAG = "HuaweiFoldableUtil";

    public static boolean isHwFoldableDevice(Context context) {

        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }

        return context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");

    }

    public static int getDisplayMode(ContentResolver resolver) {

        int mode = 0;
        try {
            // getInt without a default throws when the key is absent, so a missing setting leaves
            // mode at 0.
            mode = Settings.Global.getInt(resolver, "hw_fold_display_mode_prepare");
        } catch (Exception e) {
            Log.e(TAG, "getDisplayMode error: " + e.getMessage());
        }

        return mode;
    }

    /**
     * 是不是华为动态折叠屏设备需要强制平板竖屏特殊适配
     */
    public static boolean isDynamicPadLayoutNeeded(ContentResolver resolver) {
        boolean result = false;

        int characteristics = 0;
        try {
            characteristics = Settings.Global.getInt(resolver, "dynamic_device_characteristics");
        } catch (Exception e) {
            Log.e(TAG, "isDynamicPadLayoutNeeded  error:" + e.getMessage());
        }

        // Only the exact value 1 turns on the adjustment; 0, a missing key or any other number
        // gives false.
        if (characteristics == 1) {
            result = true;
        }

        return result;
    }


    /**
     * 展开状态向内折直板机，状态栏显示在右侧，页面内容是逆时针90度
     * 展开状态向外折直板机，状态栏显示在左侧，页面内容是顺时针90度
     * 折叠↺ 展开↻
     */
    public static int getOrientationInDegree(Context context, int orientation) {
        int result = orientation;
        if (isDynamicPadLayoutNeeded(context.getContentResolver())) {
            // Adding 270 and then taking modulo 360 subtracts 90 without going negative: 0 becomes
            // 270 and 90 becomes 0.
            result = (orientation + 270) % 360;
        }

        return result;
    }

    public static int getOrientationInRotation(Context context, int orientation) {
        int result = orientation;
        if (isDynamicPadLayoutNeeded(context.getContentResolver())) {
            // This is the same quarter-turn shift counted in rotation steps: adding 3 modulo 4
            // turns 0 into 3 and 1 into 0.
            result = (orientation + 3) % 4;
        }
        return result;
    }

    public static boolean isInMagicWindow() {
        return isInMagicWindow(AppUtil.getApplication());
    }

    public static boolean isInMagicWindow(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String configString = config.toString();
        // This matches substrings of Configuration.toString(), so the result depends on how the
        // platform formats that text.
        return configString.contains("hwMultiwindow-magic") || configString.contains("hw-magic-windows");
    }
}
