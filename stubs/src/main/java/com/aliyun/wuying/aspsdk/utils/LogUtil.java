// Stand-in for the cloud-desktop streaming SDK: its log helper; lines go to the set LoggerAdapter, else android.util.Log.
package com.aliyun.wuying.aspsdk.utils;

import com.aliyun.wuying.aspsdk.aspengine.LogLevel;
import com.aliyun.wuying.aspsdk.aspengine.LoggerAdapter;

public class LogUtil {
    private static volatile LoggerAdapter sLogger;

    public static void setLogger(LoggerAdapter logger) {
        sLogger = logger;
    }

    private static void log(LogLevel level, String tag, String message) {
        LoggerAdapter logger = sLogger;
        if (logger != null) {
            logger.onLogMessage(tag, message, level);
            return;
        }
        switch (level) {
            case ERROR:
                android.util.Log.e(tag, String.valueOf(message));
                break;
            case WARNING:
                android.util.Log.w(tag, String.valueOf(message));
                break;
            case INFO:
                android.util.Log.i(tag, String.valueOf(message));
                break;
            default:
                android.util.Log.d(tag, String.valueOf(message));
                break;
        }
    }

    public static void v(String tag, String message) {
        log(LogLevel.VERBOSE, tag, message);
    }

    public static void d(String tag, String message) {
        log(LogLevel.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(LogLevel.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(LogLevel.WARNING, tag, message);
    }

    public static void e(String tag, String message) {
        log(LogLevel.ERROR, tag, message);
    }

    public static void debugPrintln(String tag, String message) {
        log(LogLevel.DEBUG, tag, message);
    }
}
