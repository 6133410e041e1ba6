/*
 * Holds process-wide flags as static fields that callers set and read. Debug state is read from
 * the application's debuggable flag. The two profiling flags are looked up once by reflection on
 * an optional class, then cached.
 */
package com.alibaba.wireless.core.util;

import android.content.pm.ApplicationInfo;

import com.alibaba.wireless.util.AppBaseUtil;

import java.lang.reflect.InvocationTargetException;

public class Global {
    public final static String PROFILE_FLAG = ".profEnable";
    public final static String PROFILE_DETAIL_FLAG = ".isProfDetailEnable";

    private static boolean debug = false;
    private static boolean isReleaseTestPackage = false;
    private static boolean isFlow = true;
    private static boolean isGray = false;
    /**
     * Boxed so that null can mean "not checked yet". The first call to the matching getter stores
     * the result, and later calls reuse it.
     */
    private static Boolean profEnable = null;
    private static Boolean profDetailEnable = null;

    public static boolean isFlow() {
        return isFlow;
    }

    public static void setIsFlow(boolean isFlow) {
        Global.isFlow = isFlow;
    }

    public static void setIsReleaseTestPackage(boolean isReleaseTestPackage) {
        Global.isReleaseTestPackage = isReleaseTestPackage;
    }

    public static boolean isReleaseTestPackage() {
        return isReleaseTestPackage;
    }

    public static void setDebug(boolean debug) {
        Global.debug = debug;
    }

    /**
     * The result comes from FLAG_DEBUGGABLE in the manifest-derived ApplicationInfo, and it is
     * false if getting the application or its info throws.
     */
    public static boolean isDebug() {
        boolean result = false;
        try {
            ApplicationInfo appInfo = AppBaseUtil.getApplication().getApplicationInfo();
            result = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // silent
        }
        return result;
    }

    public static boolean isGray() {
        return isGray;
    }

    public static void setGray(boolean isGray) {
        Global.isGray = isGray;
    }

    @Deprecated
    public static boolean isProfEnable() {
        if (profEnable == null) {
            profEnable = checkESFlag(PROFILE_FLAG);
        }
        return profEnable;
    }

    @Deprecated
    public static boolean isProfDetailEnable() {
        if (profDetailEnable == null) {
            profDetailEnable = checkESFlag(PROFILE_DETAIL_FLAG);
        }
        return profDetailEnable;
    }

    /**
     * The class is loaded by name, so this still works when that class is absent. A missing class
     * or method, a failed invoke, or a non-Boolean return value all give false.
     */
    private static boolean checkESFlag(String detailFlag) {
        try {
            Class<?> flagCls = Class.forName("com.alibaba.wireless.watcher.helper.ESFlag");
            // A null receiver works here only because checkFlag is called as a static method.
            Object ret = flagCls.getMethod("checkFlag", String.class).invoke(null, detailFlag);
            if (ret instanceof Boolean) {
                return (boolean) ret;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            android.util.Log.w("Global", "checkESFlag error:" + e.getMessage());
        }
        return false;
    }
}
