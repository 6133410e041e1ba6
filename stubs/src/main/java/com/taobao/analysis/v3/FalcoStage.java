// Stand-in for the Falco tracing SDK: a named, timed part of a span.
package com.taobao.analysis.v3;

public interface FalcoStage {
    String getName();

    void start(Long startMillis);

    void finish(Long finishMillis);

    void finish(Long finishMillis, String errorCode);
}
