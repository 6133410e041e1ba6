// Stand-in for the Phenix image loader: its log, written to android.util.Log above a minimum level.
package com.taobao.phenix.common;

import android.util.Log;

public final class UnitedLog {
    private static volatile int minLevel = Log.INFO;
    private static volatile Object formatLog;

    private UnitedLog() {
    }

    public static void setMinLevel(int level) { minLevel = level; }
    public static int getMinLevel() { return minLevel; }
    public static void setFormatLog(Object log) { formatLog = log; }
    public static Object getFormatLog() { return formatLog; }

    public static void d(String tag, String fmt, Object... args) { log(Log.DEBUG, tag, fmt, args); }
    public static void i(String tag, String fmt, Object... args) { log(Log.INFO, tag, fmt, args); }
    public static void w(String tag, String fmt, Object... args) { log(Log.WARN, tag, fmt, args); }
    public static void e(String tag, String fmt, Object... args) { log(Log.ERROR, tag, fmt, args); }

    public static boolean isLoggable(int level) { return level >= minLevel; }

    private static void log(int level, String tag, String fmt, Object... args) {
        if (level < minLevel) {
            return;
        }
        String msg = args == null || args.length == 0 ? fmt : String.format(fmt, args);
        Log.println(level, tag, msg);
    }
}
