// Stand-in for the ACCS push SDK: its log helper, written to android.util.Log (key/value pairs appended to the message).
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    private static volatile boolean sUseTlog = false;
    private static volatile boolean sPrintLog = true;

    public static void setUseTlog(boolean useTlog) {
        sUseTlog = useTlog;
    }

    public static boolean isUseTlog() {
        return sUseTlog;
    }

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static boolean isPrintLog() {
        return sPrintLog;
    }

    public static void d(String tag, String content, Object... kv) {
        Log.d(tag, format(content, kv));
    }

    public static void i(String tag, String content, Object... kv) {
        Log.i(tag, format(content, kv));
    }

    public static void w(String tag, String content, Object... kv) {
        Log.w(tag, format(content, kv));
    }

    public static void e(String tag, String content, Object... kv) {
        Log.e(tag, format(content, kv));
    }

    public static void e(String tag, String content, Throwable t, Object... kv) {
        Log.e(tag, format(content, kv), t);
    }

    static String format(String content, Object... kv) {
        StringBuilder sb = new StringBuilder(content == null ? "" : content);
        if (kv != null) {
            for (int i = 0; i < kv.length; i++) {
                sb.append(i % 2 == 0 ? " " : ":").append(kv[i]);
            }
        }
        return sb.toString();
    }
}
