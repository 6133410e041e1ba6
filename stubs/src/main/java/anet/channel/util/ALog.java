// Stand-in for the network SDK: its logger, writing to android.util.Log.
package anet.channel.util;

import android.util.Log;

public final class ALog {
    private ALog() {
    }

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

    private static String format(String msg, String seq, Object... kvs) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg);
        if (kvs != null) {
            for (int i = 0; i + 1 < kvs.length; i += 2) {
                sb.append(' ').append(kvs[i]).append('=').append(kvs[i + 1]);
            }
        }
        return sb.toString();
    }

    /**
     * Each level always writes to logcat in this stub, because neither the tlog switch nor the
     * print switch is read, unlike the SDK, where these switches choose and gate the output.
     */
    public static void d(String tag, String msg, String seq, Object... kvs) {
        Log.d(tag, format(msg, seq, kvs));
    }

    public static void i(String tag, String msg, String seq, Object... kvs) {
        Log.i(tag, format(msg, seq, kvs));
    }

    public static void w(String tag, String msg, String seq, Object... kvs) {
        Log.w(tag, format(msg, seq, kvs));
    }

    public static void e(String tag, String msg, String seq, Object... kvs) {
        Log.e(tag, format(msg, seq, kvs));
    }

    public static void e(String tag, String msg, String seq, Throwable t, Object... kvs) {
        Log.e(tag, format(msg, seq, kvs), t);
    }
}
