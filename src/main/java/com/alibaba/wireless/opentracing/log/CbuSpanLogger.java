/*
 * Routes span log messages to the native log file, with debug-level messages reaching it only when
 * the log initializer reports a debuggable build. Accepted messages are written on the log thread
 * pool and are prefixed with trace identity fields when the span carries them.
 */
package com.alibaba.wireless.opentracing.log;

import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.opentracing.api.Span;
import com.taobao.tao.log.LogCategory;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogNative;
import com.taobao.tao.log.interceptor.TLogInterceptorManager;
import com.taobao.tao.log.logger.SpanLogger;
import com.taobao.tao.log.utils.TLogThreadPool;

public class CbuSpanLogger extends SpanLogger {
   public void startSpan(Span builtSpan) {
      super.startSpan(builtSpan);
   }

   public void debugLog(Span span, String log) {
      this.writeLog(span, log, LogLevel.D);
   }

   public void releaseLog(Span span, String log) {
      this.writeLog(span, log, LogLevel.I);
   }

   private void writeLog(Span span, String content, LogLevel level) {
      // Info messages always take the async path. Debug messages take it only in debuggable mode;
      // otherwise they go to the interceptors and logcat and skip the native file.
      if (level != LogLevel.D || TLogInitializer.getInstance().isDebugable()) {
         TLogThreadPool.getInstance().execute(() -> {
            try {
               write(span, content, level, 2);
            } catch (Exception e) {
               e.printStackTrace();
            }

         });
      } else {
         int code = 2;
         TLogInterceptorManager.onWriteRawLog(level, LogCategory.SpanLog, "SpanLog", String.valueOf(code), content);
         TLog.toLogcat(level, "SpanLog", String.valueOf(code), content);
      }

   }

   private static void write(Span span, String content, LogLevel level, int code) {
      StringBuilder sb = new StringBuilder();
      // Only spans of this type get the prefix, giving lines such as "t1,s1,net,unknow|content"
      // for trace t1, span s1, module net and no stage baggage. A null span or any other span
      // writes the bare content.
      if (span != null && span instanceof FalcoSpan) {
         String traceId = span.context().toTraceId();
         String spanId = span.context().toSpanId();
         String module = ((FalcoSpan)span).getModule();
         String stageCode = span.getBaggageItem("_stage");
         if (stageCode == null) {
            stageCode = "unknow";
         }

         sb.append(traceId);
         sb.append(",");
         sb.append(spanId);
         sb.append(",");
         sb.append(module);
         sb.append(",");
         sb.append(stageCode);
         sb.append("|");
      }

      sb.append(content);
      TLogNative.writeLog(LogCategory.SpanLog, level, "SpanLog", String.valueOf(code), sb.toString());
   }
}
