// Stand-in for the live-room SDK's overlay-window permission helper, on the platform's overlay permission.
package com.taobao.taolive.sdk.permisson;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

public final class PermissonUtils {
    public interface IPermissonCheckListener {
        void onGranted();

        void onDenied();
    }

    private static final String PREFS = "taolive_permission";
    private static final String DENIED_AT = "overlays_denied_time";
    /** After a denial the app does not ask again for a day. */
    private static final long ASK_AGAIN_AFTER = 24L * 60 * 60 * 1000;

    public static boolean onRequestPermission;
    private static IPermissonCheckListener sListener;

    private PermissonUtils() {
    }

    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** True while a permission check waits for the user. */
    public static boolean watingForFloatWindowPermisson() {
        return sListener != null;
    }

    public static void clearListener() {
        sListener = null;
        onRequestPermission = false;
    }

    /** Whether to ask: not granted and not denied within the last day. */
    public static boolean shouldRequestOverlays(Context context) {
        if (hasOverlayPermission(context)) {
            return false;
        }
        long deniedAt = prefs(context).getLong(DENIED_AT, 0);
        return System.currentTimeMillis() - deniedAt > ASK_AGAIN_AFTER;
    }

    public static void updateOverlaysDeniedTime(Context context) {
        prefs(context).edit().putLong(DENIED_AT, System.currentTimeMillis()).apply();
    }

    /** Answers at once from the current permission; there is no settings screen to wait for here. */
    public static void checkFloatWindowPermisson(Context context, IPermissonCheckListener listener) {
        sListener = listener;
        boolean granted = hasOverlayPermission(context);
        IPermissonCheckListener l = sListener;
        clearListener();
        if (l == null) {
            return;
        }
        if (granted) {
            l.onGranted();
        } else {
            l.onDenied();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
