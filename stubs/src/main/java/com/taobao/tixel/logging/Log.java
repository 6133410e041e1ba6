// Stand-in for the Tixel log: forwards to android.util.Log.
package com.taobao.tixel.logging;

public class Log {
    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }
}
