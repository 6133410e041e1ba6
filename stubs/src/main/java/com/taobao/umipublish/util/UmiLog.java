// Stand-in for the Umi publisher SDK: its log, to android.util.Log.
package com.taobao.umipublish.util;

import android.util.Log;

public class UmiLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
