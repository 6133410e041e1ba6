/*
 * Answers questions about device shape and vendor using Build fields, package-manager features,
 * system properties read by reflection, the autosize library's device utilities and the process
 * cgroup file. Most checks catch their own failures and report false or an empty value instead of
 * throwing. The reflective getProp is shared by the vendor checks, where an empty result means the
 * property is absent.
 */
package com.alibaba.wireless.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.android.autosize.TBAutoSizeConfig;
import com.taobao.android.autosize.TBDeviceUtils;
import com.taobao.android.autosize.WindowType;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class AliDeviceUtils {
    public static final String TAG = "AliDeU";
    private static final String HARMONYOS_PROPERTY = "hw_sc.build.platform.version";
    private static final String EMUI_PROPERTY = "ro.build.version.emui";

    public static boolean isMateX(Context context) {
        // A device that reports the posture sensor feature matches before the codename list is
        // checked; otherwise both the manufacturer and one of five fixed device codenames must
        // match.
        if (isHwFoldableDevice(context)) {
            return true;
        }
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && ("unknownRLI".equalsIgnoreCase(Build.DEVICE)
                || "HWTAH".equalsIgnoreCase(Build.DEVICE)
                || "HWTAH-C".equalsIgnoreCase(Build.DEVICE)
                || "unknownANL".equalsIgnoreCase(Build.DEVICE)
                || "unknownRHA".equalsIgnoreCase(Build.DEVICE))) {
            return true;
        }
        return false;
    }

    public static boolean isHwFoldableDevice(Context context) {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
    }

    public static boolean isGalaxyFold(Context context) {
        if ("samsung".equalsIgnoreCase(Build.BRAND) && "SM-F9000".equalsIgnoreCase(Build.MODEL)) {
            return true;
        }
        return false;
    }

    public static boolean isHonorNewDevice() {
        // True for the HONOR manufacturer only when the EMUI version property is empty, so a
        // device that still reports that property counts as old.
        return isHonorDevice() && !isHonorOldDevice();
    }

    public static boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    private static boolean isHonorOldDevice() {
        return !TextUtils.isEmpty(getProp(EMUI_PROPERTY));
    }

    public static boolean isHuaweiPhone() {
        boolean bIsHuawei = false;
        String brand = Build.BRAND;
        // The brand comparison ignores case; when it fails, a non-empty value in either of the two
        // vendor system properties is enough to return true.
        if (brand.equalsIgnoreCase("huawei")
            || brand.equalsIgnoreCase("honor")
            || brand.equalsIgnoreCase("华为")) {
            bIsHuawei = true;
        } else {
            String emui = getProp(EMUI_PROPERTY);
            String harmonyos = getProp(HARMONYOS_PROPERTY);
            if (!TextUtils.isEmpty(emui) || !TextUtils.isEmpty(harmonyos)) {
                bIsHuawei = true;
            }

        }
        return bIsHuawei;
    }

    private static String getProp(String key) {
        String value = "";
        try {
            // The hidden system-properties getter is reached by reflection; any Throwable,
            // including an absent class or method, leaves the empty string in place.
            @SuppressLint("PrivateApi")
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", new Class[] {String.class});
            value = (String)m.invoke(null, key);
        } catch (Throwable e) {
        }
        return value;
    }

    public static boolean isFoldDeviceLargeWindow(final Activity activity) {
        boolean isFoldDeviceBigScreen = false;
        try {
            // Both conditions must hold: a foldable device and a window type of MEDIUM. If the
            // autosize library throws, a warning is logged and false is returned.
            isFoldDeviceBigScreen = TBDeviceUtils.isFoldDevice(activity)
                && TBAutoSizeConfig.getInstance().getWindowType(activity) == WindowType.MEDIUM;
        } catch (Throwable e) {
            AdapterForTLog.logw(TAG, "isFoldDeviceLargeWindow fail:" + e.getMessage());
        }
        return isFoldDeviceBigScreen;
    }

    public static boolean isFoldDevice(Context context) {
        boolean isFold = false;
        try {
            isFold = TBDeviceUtils.isFoldDevice(context);
        } catch (Throwable e) {
            AdapterForTLog.logw(TAG, "isFoldDevice fail:" + e.getMessage());
        }
        return isFold;

    }

    public static boolean checkHarmonyContainer() {
        boolean result = false;

        File file = new File("/proc/self/cgroup");

        // Reads /proc/self/cgroup line by line and returns true only after both "isulad" and
        // "anco" have appeared, on the same line or on different ones. Reading stops as soon as
        // both are seen, and an IOException yields false.
        try (FileInputStream fis = new FileInputStream(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {

            String line;
            boolean isulad = false;
            boolean anco = false;
            while ((line = reader.readLine()) != null) {
                if (!isulad && line.contains("isulad")) {
                    isulad = true;
                }
                if (!anco && line.contains("anco")) {
                    anco = true;
                }
                if (isulad && anco) {
                    break;
                }
            }
            result = isulad && anco;
        } catch (IOException e) {
            result = false;
        }

        return result;
    }
}
