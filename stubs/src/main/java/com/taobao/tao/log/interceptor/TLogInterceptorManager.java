// Stand-in for the TLog SDK: hands raw lines to registered interceptors.
package com.taobao.tao.log.interceptor;

import com.taobao.tao.log.LogCategory;
import com.taobao.tao.log.LogLevel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TLogInterceptorManager {
    public interface RawLogInterceptor {
        void onWriteRawLog(LogLevel level, LogCategory category, String tag, String code, String content);
    }

    private static final List<RawLogInterceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    public static void addRawLogInterceptor(RawLogInterceptor interceptor) {
        if (interceptor != null) INTERCEPTORS.add(interceptor);
    }

    public static void removeRawLogInterceptor(RawLogInterceptor interceptor) {
        INTERCEPTORS.remove(interceptor);
    }

    public static void onWriteRawLog(LogLevel level, LogCategory category, String tag, String code, String content) {
        for (RawLogInterceptor i : INTERCEPTORS) {
            i.onWriteRawLog(level, category, tag, code, content);
        }
    }
}
