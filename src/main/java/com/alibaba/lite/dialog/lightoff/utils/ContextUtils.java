/*
 * Static helpers around Android Context: finishing an Activity context, checking whether it is
 * still alive, and fetching the context behind a View, Fragment or Dialog. The three getters share
 * one rule: when the stored context is a ViewContext wrapper, they return its base context (the
 * one last passed to setCurrentContext, or the application context) instead of the wrapper, and
 * null input gives null.
 */
package com.alibaba.lite.dialog.lightoff.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class ContextUtils {

    /**
     * 结束activity
     * @param context activity context.
     * @return activity 正确执行了finish 返回true，否则返回false
     */
    public static boolean finishActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
            return true;
        }
        return false;
    }

    /**
     * 检查当前的Activity是否是可用的状态
     * @param context Activity的context
     * @return true表示context不可用
     *         false 表示Context可用
     */
    public static boolean isActivityDestroyed(Context context) {
        // Only an Activity can be judged; any other context, such as the application context,
        // falls through to false and is treated as usable.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取 {@code View} 的context
     * @param view {@code View}
     * @return {@code View} 中设置的context
     */
    public static Context getViewContext(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Unwraps one level only: if the base of the ViewContext is itself another wrapper, that
        // wrapper is returned.
        if (context instanceof ViewContext) {
            return ((ViewContext) context).getBaseContext();
        }
        return context;
    }

    public static Context getFragmentContext(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        Context context = fragment.getContext();
        if (context instanceof ViewContext) {
            return ((ViewContext) context).getBaseContext();
        }
        return context;
    }

    /**
     * 获取 {@code Dialog} 中的context
     * @param dialog {@code Dialog}
     * @return {@code Dialog} 中设置的context
     */
    public static Context getDialogContext(Dialog dialog) {
        if (dialog == null) {
            return null;
        }
        Context context = dialog.getContext();
        if (context instanceof ViewContext) {
            return ((ViewContext) context).getBaseContext();
        }
        return context;
    }
}
