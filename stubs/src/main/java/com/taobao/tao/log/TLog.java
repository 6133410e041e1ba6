// Stand-in for the TLog SDK: records log lines in memory and android.util.Log.
package com.taobao.tao.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line passes only while TLogController is open and its level is at or above the TLogInitializer
 * level by enum order. It then goes to logcat and to an in-memory list capped at 5000 lines, which
 * drops its oldest line when full. Unlike TLog, which writes log files for upload, nothing here
 * reaches a file, and a filtered line skips logcat as well.
 */
public class TLog {
    /** One recorded line. */
    public static final class Record {
        public final LogLevel level;
        public final String module;
        public final String tag;
        public final String message;

        Record(LogLevel level, String module, String tag, String message) {
            this.level = level;
            this.module = module;
            this.tag = tag;
            this.message = message;
        }

        @Override
        public String toString() {
            return level + "/" + module + "/" + tag + ": " + message;
        }
    }

    private static final int MAX_RECORDS = 5000;
    private static final List<Record> RECORDS = new ArrayList<>();

    /** Lines recorded so far, oldest first (a copy). */
    public static List<Record> getRecords() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }

    public static void clearRecords() {
        synchronized (RECORDS) {
            RECORDS.clear();
        }
    }

    static void record(LogLevel level, String module, String tag, String msg) {
        if (!TLogController.getInstance().isOpenLog()) {
            return;
        }
        if (level.ordinal() < TLogInitializer.getInstance().getLogLevel().ordinal()) {
            return;
        }
        synchronized (RECORDS) {
            if (RECORDS.size() >= MAX_RECORDS) {
                RECORDS.remove(0);
            }
            RECORDS.add(new Record(level, module, tag, msg));
        }
        toLogcat(level, module, tag, msg);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p == null) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(p);
        }
        return sb.toString();
    }

    private static String withThrowable(String msg, Throwable t) {
        return t == null ? msg : msg + "\n" + android.util.Log.getStackTraceString(t);
    }

    public static void toLogcat(LogLevel level, String module, String tag, String msg) {
        String logTag = module == null ? String.valueOf(tag) : module + (tag == null ? "" : "." + tag);
        android.util.Log.println(level == null ? android.util.Log.INFO : level.priority(), logTag, String.valueOf(msg));
    }

    public static void logv(String module, String tag, String msg) { record(LogLevel.V, module, tag, msg); }
    public static void logv(String tag, String... msgs) { record(LogLevel.V, null, tag, join(msgs)); }
    public static void logd(String module, String tag, String msg) { record(LogLevel.D, module, tag, msg); }
    public static void logd(String tag, String... msgs) { record(LogLevel.D, null, tag, join(msgs)); }
    public static void logi(String module, String tag, String msg) { record(LogLevel.I, module, tag, msg); }
    public static void logi(String tag, String... msgs) { record(LogLevel.I, null, tag, join(msgs)); }
    public static void logw(String module, String tag, String msg) { record(LogLevel.W, module, tag, msg); }
    public static void logw(String tag, String... msgs) { record(LogLevel.W, null, tag, join(msgs)); }
    public static void logw(String tag, String msg, Throwable t) { record(LogLevel.W, null, tag, withThrowable(msg, t)); }
    public static void logw(String module, String tag, String msg, Throwable t) { record(LogLevel.W, module, tag, withThrowable(msg, t)); }
    public static void loge(String module, String tag, String msg) { record(LogLevel.E, module, tag, msg); }
    public static void loge(String tag, String... msgs) { record(LogLevel.E, null, tag, join(msgs)); }
    public static void loge(String tag, String msg, Throwable t) { record(LogLevel.E, null, tag, withThrowable(msg, t)); }
    public static void loge(String module, String tag, String msg, Throwable t) { record(LogLevel.E, module, tag, withThrowable(msg, t)); }
}
