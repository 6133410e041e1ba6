/*
 * Keeps one process-wide, replaceable SpanAdapter that other code reads through getDefault().
 * Until setAdapter installs another adapter, the default one returns null from both getFalcoSpan
 * and parseSpanContext, so callers must handle a null span and a null context.
 */
package com.alibaba.wireless.trace;

import android.app.Activity;

import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.opentracing.api.SpanContext;

/**
 *
 * 获取 span
 *
 *
 */
public class YachtSpan {
    private static SpanAdapter sSpanAdapter = new SpanAdapter() {
        @Override
        public FalcoSpan getFalcoSpan(Activity activity) {
            return null;
        }

        @Override
        public SpanContext parseSpanContext(String traceContext) {
            return null;
        }
    };

    public interface SpanAdapter {
        FalcoSpan getFalcoSpan(Activity activity);

        SpanContext parseSpanContext(String traceContext);
    }

    /**
     * Replaces the shared adapter for every later getDefault() caller. Passing null makes
     * getDefault() return null.
     */
    public static void setAdapter(SpanAdapter spanAdapter) {
        sSpanAdapter = spanAdapter;
    }

    public static SpanAdapter getDefault() {
        return sSpanAdapter;
    }
}
