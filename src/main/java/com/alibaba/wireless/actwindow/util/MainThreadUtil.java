package com.alibaba.wireless.actwindow.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already on it, otherwise posted to the main looper.
 */
public final class MainThreadUtil {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private MainThreadUtil() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runNow(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void post(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            sMainHandler.postDelayed(runnable, delayMillis);
        }
    }
}
