package com.alibaba.wireless.trace;

import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.opentracing.api.SpanContext;

/**
 * Traces the life of one pop-up container (action window): its span, and the stages from entering
 * a URL to the window being shown.
 */
public interface YachtTracing {
    void initSpan(String pageName, String bizType, SpanContext parentSpan);

    FalcoSpan getSpan();

    void enter(String contentUrl);

    void createActionWindow();

    void createRenderWindow();

    void renderRequest();

    void appear();

    void show();
}
