// Stand-in for the autosize (foldable/tablet) SDK: classifies the window by its width in dp.
package com.taobao.android.autosize;

import android.content.Context;
import android.content.pm.PackageManager;

public final class TBDeviceUtils {
    private TBDeviceUtils() {
    }

    /** A device that reports a hinge sensor is taken as foldable. */
    public static boolean isFoldDevice(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
    }

    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
