/*
 * Static facade for application metadata: each getter asks the IAppInfo installed through
 * setAppInfo and falls back to a fixed default, or to AppBaseUtil, when none has been installed.
 * Package-name checks build on getPackageName, so they are false until a provider is set.
 * Preload-brand checks read a String constant from BuildConfig by reflection on every call. The
 * preload id is fetched by reflection from a separate module, and the CPU check scans the device's
 * supported ABIs.
 */
package com.alibaba.wireless.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.alibaba.wireless.info.IAppInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppUtil {
    /**
     * Null until setAppInfo is called, and every getter checks it before delegating. There is no
     * synchronization, so the provider should be installed early, before other threads start
     * reading.
     */
    private static IAppInfo mAppInfo;

    /**
     * Public volatile flags, so a write from one thread is seen by readers on other threads.
     */
    public static volatile boolean isFromOtherApp;
    public static volatile int activityCount;

    private static final String PRELOAD_BRAND_HONOR = "honor";
    private static final String PRELOAD_BRAND_HUAWEI = "huawei";
    private static final String PRELOAD_BRAND_XIAOMI = "xiaomi";
    private static final String PRELOAD_BRAND_OPPO = "oppo";
    private static final String PRELOAD_BRAND_VIVO = "vivo";

    public static void setAppInfo(IAppInfo appInfo) {
        mAppInfo = appInfo;
    }

    public static Application getApplication() {
        if (mAppInfo != null) {
            return mAppInfo.getApplication();
        }
        // Without a provider, the Application registered in AppBaseUtil is used instead. That
        // includes one set through the deprecated setApplication below.
        return AppBaseUtil.getApplication();
    }

    @Deprecated
    public static void setApplication(Application application) {
        // Only reaches getApplication when no IAppInfo is installed, because an installed provider
        // takes precedence.
        AppBaseUtil.setApplication(application);
    }

    public static String getAppKey() {
        if (mAppInfo != null) {
            return mAppInfo.getAppKey();
        }
        return null;
    }

    @Deprecated
    public static void setAppKey(String appKey) {

    }

    public static int getVersionCode() {
        if (mAppInfo != null) {
            return mAppInfo.getVersionCode();
        }
        return 500;
    }

    public static String getVersionName() {
        if (mAppInfo != null) {
            return mAppInfo.getVersionName();
        } else {
            Application app = getApplication();
            // Fallback kept when the lookup throws. That covers getApplication returning null (the
            // resulting NullPointerException is caught) and the package not being found.
            String result = "5.0.0.0";
            try {
                PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                result = packageInfo.versionName;
            } catch (Exception e) {
            }
            return result;
        }
    }

    public static String getPackageName() {
        if (mAppInfo != null) {
            return mAppInfo.getPackageName();
        }
        return "";
    }

    public static int getPackageIcon() {
        if (mAppInfo != null) {
            return mAppInfo.getPackageIcon();
        }
        return 0;
    }

    public static String getTTID() {
        if (mAppInfo != null) {
            return mAppInfo.getTTID();
        }
        return "";
    }

    @Deprecated
    public static void setTTID(String ttid) {

    }

    public static boolean isSimulator() {
        if (mAppInfo != null) {
            return mAppInfo.isSimulator();
        }
        return false;
    }

    public static boolean isCyb() {
        // Without a provider, getPackageName returns "", so this is false. isSeller behaves the
        // same way.
        if ("com.alibaba.wireless.microsupply".equals(getPackageName())) {
            return true;
        }
        return false;
    }

    public static boolean isSeller() {
        if ("com.alibaba.wireless.seller".equals(getPackageName())) {
            return true;
        }
        return false;
    }

    public static boolean disableAPM() {
        if (mAppInfo != null) {
            return mAppInfo.disableAPM();
        }
        return false;
    }

    /**
     * @return is arm-64, arm-v7
     * @deprecated : use  {@link #isNativeSoLibSupport()} instead
     */
    @Deprecated
    public static boolean isArmV7CpuType() {
        return isNativeSoLibSupport();
    }

    public static boolean isNativeSoLibSupport() {
        boolean supportNativeSo = false;
        // Stops at the first ABI containing either ARM name. A device listing only x86 ABIs
        // returns false.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.contains("arm64-v8a") || abi.contains("armeabi-v7a")) {
                supportNativeSo = true;
                break;
            }
        }
        return supportNativeSo;
    }

    /**
     * 获取当前运行机器的PRELOAD_BRAND值
     *
     * @return build时候设置的 PRELOAD_BRAND 值，如果为null、空字符""表示没有预装
     */
    @Deprecated
    public static String getPreloadBrand() {
        String result = "";
        try {
            // Any failure is logged and leaves the result as "". That covers a missing class or
            // field, or a value that is not a String (the ClassCastException is caught as
            // Throwable). If the field itself holds null, null is returned.
            Class<?> buildConfigClass = Class.forName("com.alibaba.wireless.BuildConfig");
            Field preloadBrandField = buildConfigClass.getField("PRELOAD_BRAND");
            result = (String) preloadBrandField.get(null);
        } catch (Throwable e) {
            Log.w("AppUtil", "getPreloadBrand error:" + e.getMessage());
        }
        return result;
    }

    @Deprecated
    public static boolean isPreloadPkg() {
        String preloadBrand = getPreloadBrand();
        // equalsIgnoreCase with a null argument returns false, so a null or "" brand means not
        // preloaded. Each call repeats the reflective lookup.
        return PRELOAD_BRAND_HUAWEI.equalsIgnoreCase(preloadBrand)
                || PRELOAD_BRAND_HONOR.equalsIgnoreCase(preloadBrand)
                || PRELOAD_BRAND_XIAOMI.equalsIgnoreCase(preloadBrand)
                || PRELOAD_BRAND_OPPO.equalsIgnoreCase(preloadBrand)
                || PRELOAD_BRAND_VIVO.equalsIgnoreCase(preloadBrand);
    }

    public static boolean isHuaweiPreload() {
        return PRELOAD_BRAND_HUAWEI.equalsIgnoreCase(getPreloadBrand());
    }

    public static boolean isHonorPreload() {
        return PRELOAD_BRAND_HONOR.equalsIgnoreCase(getPreloadBrand());
    }

    @Deprecated
    public static boolean isXiaomiPreload() {
        return PRELOAD_BRAND_XIAOMI.equalsIgnoreCase(getPreloadBrand());
    }

    @Deprecated
    public static boolean isOppoPreload() {
        return PRELOAD_BRAND_OPPO.equalsIgnoreCase(getPreloadBrand());
    }

    @Deprecated
    public static boolean isVivoPreload() {
        return PRELOAD_BRAND_VIVO.equalsIgnoreCase(getPreloadBrand());
    }

    /**
     * 通过反射调用预装模块获取预装 id，失败时返回空字符串
     */
    @Deprecated
    public static String getPreloadId(Context context) {
        String result = "";
        try {
            Class<?> preloadUtilsClass = Class.forName("com.alibaba.wireless.preload.PreloadUtils");
            // The target must be a public static method taking a single Context, because it is
            // invoked with a null receiver.
            Method getPreloadIdMethod = preloadUtilsClass.getMethod("getPreloadId", new Class<?>[]{Context.class});
            getPreloadIdMethod.setAccessible(true);
            // A null return from the target becomes the four-character string "null" through
            // String.valueOf, not "".
            result = String.valueOf(getPreloadIdMethod.invoke(null, context));
        } catch (ClassNotFoundException e) {
            Log.w("AppUtil", "getPreloadId error:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.w("AppUtil", "getPreloadId error:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w("AppUtil", "getPreloadId error:" + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.w("AppUtil", "getPreloadId error:" + e.getMessage());
        }
        return result;
    }

}
