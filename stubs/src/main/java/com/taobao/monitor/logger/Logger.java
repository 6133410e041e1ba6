// Stand-in for the APM SDK: APM's own logger, writes to android.util.Log when debug is on.
package com.taobao.monitor.logger;

public class Logger {
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void i(String tag, Object... msgs) {
        if (!sDebug) return;
        StringBuilder sb = new StringBuilder();
        for (Object m : msgs) sb.append(m);
        android.util.Log.i(tag, sb.toString());
    }
}
