// Stand-in for the mtop SDK: its logger, writing to android.util.Log.
package mtopsdk.common.util;

import android.util.Log;

public final class TBSdkLog {
    private TBSdkLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String seqNo, String msg) {
        Log.e(tag, "[" + seqNo + "] " + msg);
    }
}
