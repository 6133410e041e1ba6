// Stand-in for the TLog SDK: writes span events as TLog lines; subclasses may override.
package com.taobao.tao.log.logger;

import com.taobao.opentracing.api.Span;
import com.taobao.tao.log.LogCategory;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogNative;

public class SpanLogger {
    public void startSpan(Span builtSpan) {
        if (builtSpan != null) {
            TLogNative.writeLog(LogCategory.SpanLog, LogLevel.D, "SpanLog", "1", "start " + builtSpan);
        }
    }

    public void finishSpan(Span span) {
        if (span != null) {
            TLogNative.writeLog(LogCategory.SpanLog, LogLevel.D, "SpanLog", "3", "finish " + span);
        }
    }

    public void debugLog(Span span, String log) {
        TLogNative.writeLog(LogCategory.SpanLog, LogLevel.D, "SpanLog", "2", log);
    }

    public void releaseLog(Span span, String log) {
        TLogNative.writeLog(LogCategory.SpanLog, LogLevel.I, "SpanLog", "2", log);
    }
}
