// Stand-in for the Falco tracing SDK: a tracer whose spans carry module and scene.
package com.taobao.analysis.v3;

import com.taobao.opentracing.api.Tracer;

public interface FalcoTracer extends Tracer {
    FalcoSpanBuilder buildSpan(String module, String scene);

    interface FalcoSpanBuilder extends Tracer.SpanBuilder {
        FalcoSpan startAbilitySpan();

        FalcoSpan startBusinessSpan();

        FalcoSpan startLayerSpan(String layer);
    }
}
