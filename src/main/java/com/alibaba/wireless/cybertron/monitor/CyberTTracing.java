package com.alibaba.wireless.cybertron.monitor;

import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.opentracing.api.SpanContext;

/**
 * Trace of one cybertron page: a span with a stage per render step.
 */
public interface CyberTTracing {

    void initSpan(String id, SpanContext parent);

    FalcoSpan getSpan();

    void trackGetProtocolFromCache();

    void trackGetProtocolFromAsset();

    void trackFetchProtocol();

    void trackCreateRenderFromProtocol();

    void trackParseProtocol();

    void trackListComponentData();

    void trackRender();

    void trackImportantNodeEnd();

    void trackEnd(String pageName);
}
