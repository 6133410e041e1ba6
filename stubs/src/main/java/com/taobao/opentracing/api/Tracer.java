// Stand-in for the opentracing API: builds spans and moves span contexts in and out of maps.
package com.taobao.opentracing.api;

import com.taobao.opentracing.api.tag.Tag;

import java.util.Map;

public interface Tracer {
    SpanBuilder buildSpan(String operationName);

    Map<String, String> injectContextToMap(SpanContext context);

    SpanContext extractMapToContext(Map<String, String> map);

    interface SpanBuilder {
        SpanBuilder asChildOf(SpanContext parent);

        SpanBuilder asChildOf(Span parent);

        SpanBuilder addReference(String referenceType, SpanContext referencedContext);

        SpanBuilder ignoreActiveSpan();

        SpanBuilder withTag(String key, String value);

        SpanBuilder withTag(String key, boolean value);

        SpanBuilder withTag(String key, Number value);

        <T> SpanBuilder withTag(Tag<T> tag, T value);

        SpanBuilder withStartTimestamp(long microseconds);

        Span start();
    }
}
