// Stand-in for the Falco tracing SDK: the tracer registered by Tracer.init(), null before that.
package com.taobao.analysis.v3;

public class FalcoGlobalTracer {
    private static volatile FalcoTracer sTracer;

    public static FalcoTracer get() {
        return sTracer;
    }

    public static void register(FalcoTracer tracer) {
        sTracer = tracer;
    }
}
