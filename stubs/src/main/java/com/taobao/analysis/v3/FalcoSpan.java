// Stand-in for the Falco tracing SDK: a span that belongs to a module and scene and has named stages.
package com.taobao.analysis.v3;

import com.taobao.opentracing.api.Span;

public interface FalcoSpan extends Span {
    String getScene();

    String getModule();

    String getLayer();

    void debugLog(String log);

    void releaseLog(String log);

    /** Finishes with a status (e.g. "success", an error code); null means normal. */
    void finish(String status);

    void finish(long finishMicros, String status);

    /** The stage with this name; the same name gives the same stage. */
    FalcoStage customStage(String name);
}
