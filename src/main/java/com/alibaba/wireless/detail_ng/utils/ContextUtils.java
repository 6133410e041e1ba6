/*
 * Helpers for Context handling: finishing or checking an Activity, and reading the Context of a
 * View, Fragment or Dialog. The three getters unwrap a ViewContext to its base context so callers
 * get the underlying context, and return null for a null argument.
 */
package com.alibaba.wireless.detail_ng.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 处理类型为Context相关的工具类
 */
public class ContextUtils {

    /**
     * 如果是Activity则结束它
     *
     * @param context
     * @return 是否为Activity
     */
    public static boolean finishActivity(Context context) {
        // Any non-Activity context, including null, returns false without side effects.
        if (context instanceof Activity) {
            ((Activity) context).finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否已经destroy 类型安全，如果参数非Activity，或者自定义的context则都是false
     *
     * @param context
     * @return
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context instanceof Activity) {
            // An Activity counts as gone as soon as it is finishing, even before isDestroyed turns
            // true.
            if (((Activity) context).isFinishing()) {
                return true;
            }
            if (((Activity) context).isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 因为有ViewContext的存在，这里对外屏蔽Context的类型
     *
     * @param view
     * @return
     */
    public static Context getViewContext(View view) {
        if (null == view) {
            return null;
        } else {
            Context viewContext = view.getContext();
            // Only one wrapping layer is removed: whatever getBaseContext of the ViewContext
            // returns is handed back as is.
            return viewContext instanceof ViewContext ? ((ViewContext) viewContext).getBaseContext() : viewContext;
        }
    }

    public static Context getFragmentContext(Fragment fragment) {
        if (null == fragment) {
            return null;
        } else {
            Context fragmentContext = fragment.getContext();
            return fragmentContext instanceof ViewContext ? ((ViewContext) fragmentContext).getBaseContext() : fragmentContext;
        }
    }

    public static Context getDialogContext(Dialog dialog) {
        if (null == dialog) {
            return null;
        } else {
            Context context = dialog.getContext();
            return context instanceof ViewContext ? ((ViewContext) context).getBaseContext() : context;
        }
    }

}
