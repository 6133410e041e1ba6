// Stand-in for TLog's native writer: raw lines go to the same in-memory record and android.util.Log.
package com.taobao.tao.log;

public class TLogNative {
    public static void writeLog(LogCategory category, LogLevel level, String tag, String code, String content) {
        TLog.record(level == null ? LogLevel.I : level, category == null ? null : category.name(), tag,
                code == null ? content : code + " " + content);
    }
}
