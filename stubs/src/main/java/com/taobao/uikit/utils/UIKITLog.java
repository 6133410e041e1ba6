// Stand-in for the Taobao UIKit: log helper writing to android.util.Log.
package com.taobao.uikit.utils;

import android.util.Log;

public class UIKITLog {
    private static final String TAG = "UIKIT";

    public static void v(String tag, String msg, Object... args) { Log.v(TAG, tag + " " + format(msg, args)); }
    public static void d(String tag, String msg, Object... args) { Log.d(TAG, tag + " " + format(msg, args)); }
    public static void i(String tag, String msg, Object... args) { Log.i(TAG, tag + " " + format(msg, args)); }
    public static void w(String tag, String msg, Object... args) { Log.w(TAG, tag + " " + format(msg, args)); }
    public static void e(String tag, String msg, Object... args) { Log.e(TAG, tag + " " + format(msg, args)); }

    private static String format(String msg, Object... args) {
        if (msg == null) return "null";
        if (args == null || args.length == 0) return msg;
        try { return String.format(msg, args); } catch (RuntimeException e) { return msg; }
    }
}
