/*
 * Detects the device vendor and OS family from Build fields and from Android system properties,
 * which are read by reflection on the hidden SystemProperties class. Vendor checks combine
 * manufacturer or brand names with whether an EMUI or HarmonyOS version property is set.
 * Reflection failures give an empty value or false rather than an exception.
 */
package com.alibaba.openid.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

@Deprecated
public class DeviceUtil {
    private static final String EMUI_PROPERTY = "ro.build.version.emui";
    private static final String HARMONYOS_PROPERTY = "hw_sc.build.platform.version";

    /**
     * Returns true only when the Flyme version property reads non-empty; any reflection failure
     * leaves it false.
     */
    public static boolean isMeizuOS() {
        boolean hasSmartBar = false;
        String version = "";
        try {
            final Class<?> c = Class.forName("android.os.SystemProperties");
            final Method get = c.getMethod("get", String.class, String.class);
            version = (String) get.invoke(c, "ro.build.flyme.version", "");
            if (!TextUtils.isEmpty(version)) {
                hasSmartBar = true;
            }
        } catch (Exception e) {
        }

        return hasSmartBar;
    }

    public static boolean isHonorNewDevice() {
        return isHonorDevice() && !isHonorOldDevice();
    }

    @Deprecated
    public static boolean isHonorCompatibleDevice() {
        return isHonorDevice() && isHonorOldDevice();
    }

    public static boolean isHonorDevice(){
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    /**
     * An Honor-made device counts as old when the EMUI version property is set, so a new device is
     * Honor without EMUI.
     */
    private static boolean isHonorOldDevice() {
        String emuiVersion = getProp(EMUI_PROPERTY);
        return !TextUtils.isEmpty(emuiVersion);
    }

    public static boolean isHuaweiPhone() {
        String manufacturer = Build.BRAND;
        // A brand outside these three names still counts as Huawei when either the EMUI or the
        // HarmonyOS property is non-empty.
        if (!manufacturer.equalsIgnoreCase("huawei") &&
                !manufacturer.equalsIgnoreCase("honor") &&
                !manufacturer.equalsIgnoreCase("华为")) {
            String emuiVersion = getProp(EMUI_PROPERTY);
            String harmonyOsVersion = getProp(HARMONYOS_PROPERTY);
            if (TextUtils.isEmpty(emuiVersion) && TextUtils.isEmpty(harmonyOsVersion)) {
                return false;
            }
        }

        return true;
    }

    private static String getProp(String property) {
        String value = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(null, property);
        } catch (Throwable e) {
        }

        return value;
    }
}
