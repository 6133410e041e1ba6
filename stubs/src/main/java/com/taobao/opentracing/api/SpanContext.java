// Stand-in for the opentracing API: a span's identity (trace id, span id) and its baggage.
package com.taobao.opentracing.api;

import java.util.Map;

public interface SpanContext {
    String toTraceId();

    String toSpanId();

    Iterable<Map.Entry<String, String>> baggageItems();
}
