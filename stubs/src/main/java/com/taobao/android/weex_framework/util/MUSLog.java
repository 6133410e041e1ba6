// Stand-in for the Weex 2 (MUS) SDK: log helper writing to android.util.Log.
package com.taobao.android.weex_framework.util;

import android.util.Log;

public class MUSLog {
    private static final String TAG = "MUS";

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(TAG, tag + " " + msg); }
    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(TAG, tag + " " + msg); }
    public static void w(String msg) { Log.w(TAG, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(TAG, tag + " " + msg); }
    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void e(Throwable t) { Log.e(TAG, String.valueOf(t), t); }
    public static void e(String msg, Throwable t) { Log.e(TAG, msg, t); }
    public static void e(String tag, String msg) { Log.e(TAG, tag + " " + msg); }
}
