// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.ma;

import android.util.Log;

/** Scan engine log: writes to android.util.Log. */
public class MaLogger {
    private static volatile boolean registered = true;

    public static void d(String tag, String msg) {
        if (registered) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (registered) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        if (registered) Log.e(tag, String.valueOf(msg), t);
    }

    public static void unRegisterLogger() {
        registered = false;
    }
}
