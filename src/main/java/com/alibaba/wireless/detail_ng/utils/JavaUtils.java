/*
 * Wraps Activity and TextView features that depend on the Android version or on non-public
 * Activity members reached through reflection. Each reflective call catches its failures:
 * orientation falls back to the public setter, the conversion to opaque ignores errors, and
 * convertActivityToTranslucent reports success as a boolean. The nested listener class found for
 * convertToTranslucent is cached in a static field for later calls.
 */
package com.alibaba.wireless.detail_ng.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.widget.TextView;

import com.taobao.tao.log.TLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * java 独有特性适配类
 */
public class JavaUtils {

    /**
     * 排版折行优化
     */
    public static void setBreakStrategy(TextView textView, int breakStrategy) {
        // setBreakStrategy exists from API 23, so older versions keep the default line breaking.
        if (Build.VERSION.SDK_INT >= 23) {
            textView.setBreakStrategy(breakStrategy);
        }
    }

    /**
     * 限定屏幕方向：跟随系统、跟随重力
     *
     * （8.0）“only fullscreen opaque activities can request orientation ”问题解决方案：
     * 这类问题是因为Activity设置了透明或者半透明造成的，而Android 在 Android 8.0 中增加一个新的限制，阻止透明的 Activity 请求设置 Screen orientation。
     * 也就是说，透明的Activity 不能设置为固定方向，请改为ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
     * SCREEN_ORIENTATION_BEHIND和SCREEN_ORIENTATION_UNSPECIFIED。
     *
     * Android 系统8.0、8.1的系统中的bug
     */
    public static void fixScreenOrientationOnSDK_O(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            //8.0 8.1系统才执行此 ，其他的系统不执行此步操作
            return;
        }
        try {
            // Writes the orientation straight into the Activity's private ActivityInfo rather than
            // calling the setter; if the field can't be read, the public setRequestedOrientation
            // is used instead.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * 设置 activity 由半透明转成全屏。
     *
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        // API 30 and up use setTranslucent(false); earlier versions call the no-argument
        // convertFromTranslucent. Failures in either are swallowed, so the call may have no effect
        // without any sign.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            convertActivityFromTranslucentV29(activity);
        } else {
            convertActivityFromTranslucentV30(activity);
        }
    }

    /**
     * Android 10及以下版本的处理逻辑。
     */
    private static void convertActivityFromTranslucentV29(final Activity activity) {
        try {
            // 直接调用系统隐藏方法
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Android 11及以上版本的处理逻辑
     */
    private static void convertActivityFromTranslucentV30(final Activity activity){
        try {
            Method method = Activity.class.getDeclaredMethod("setTranslucent",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(activity, false);
        } catch (Throwable ignore){
        }
    }

    /**
     * Cached result of scanning Activity's nested classes; stays null until a match is found.
     */
    private static Class<?> translucentConversionListenerClazz;

    /**
     * 设置 activity 由不透明转成半透明。
     *
     */
    public static boolean convertActivityToTranslucent(Activity activity) {
        boolean success = false;
        try {
            Method method = getConvertToTranslucent(Activity.class.getDeclaredClasses());
            method.setAccessible(true);
            // Both the conversion listener and the ActivityOptions are passed as null.
            method.invoke(activity, null, null);
            success = true;
        } catch (Throwable e) {
            TLog.loge("ODAnimationManager", "convertActivityToTranslucent", e.getMessage());
        }
        return success;
    }

    private static Method getConvertToTranslucent(Class<?>[] declClasses) throws NoSuchMethodException {
        if (translucentConversionListenerClazz == null) {
            Class<?> clazz;
            // There is no break, so if several nested classes match, the last one scanned is kept.
            for (Class<?> declClass : declClasses) {
                clazz = declClass;
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
        }
        return Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz,
                ActivityOptions.class);
    }
}
