// Stand-in for the Taopai log: forwards to android.util.Log.
package com.taobao.taopai.logging;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
