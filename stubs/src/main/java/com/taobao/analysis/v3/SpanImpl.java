// Stand-in for the Falco tracing SDK: the span the local Tracer hands out.
package com.taobao.analysis.v3;

import com.taobao.opentracing.api.Span;
import com.taobao.opentracing.api.SpanContext;
import com.taobao.opentracing.api.tag.Tag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SpanImpl implements FalcoSpan {
    private final Tracer tracer;
    private final Tracer.Ctx ctx;
    private final String parentSpanId;
    private final String module;
    private final String scene;
    private final String layer;
    private final long startMicros;
    private volatile long finishMicros;
    private volatile String finishStatus;
    private String operationName;
    final Map<String, Object> tags = new LinkedHashMap<>();
    final List<String> logs = new ArrayList<>();
    private final Map<String, StageImpl> stages = new LinkedHashMap<>();

    SpanImpl(Tracer tracer, Tracer.Ctx ctx, String parentSpanId, String module, String scene, String layer, long startMicros) {
        this.tracer = tracer;
        this.ctx = ctx;
        this.parentSpanId = parentSpanId;
        this.module = module;
        this.scene = scene;
        this.layer = layer;
        this.startMicros = startMicros;
        this.operationName = scene;
    }

    public String getParentSpanId() { return parentSpanId; }
    public String getFinishStatus() { return finishStatus; }

    @Override public String getScene() { return scene; }
    @Override public String getModule() { return module; }
    @Override public String getLayer() { return layer; }

    @Override public void debugLog(String log) { addLog(log); tracer.onLog(this, log, true); }
    @Override public void releaseLog(String log) { addLog(log); tracer.onLog(this, log, false); }

    private void addLog(String log) {
        synchronized (logs) { logs.add(log); }
    }

    @Override
    public synchronized FalcoStage customStage(String name) {
        StageImpl stage = stages.get(name);
        if (stage == null) {
            stage = new StageImpl(this, name);
            stages.put(name, stage);
        }
        return stage;
    }

    @Override public SpanContext context() { return ctx; }
    @Override public synchronized Span setTag(String key, String value) { tags.put(key, value); return this; }
    @Override public synchronized Span setTag(String key, boolean value) { tags.put(key, value); return this; }
    @Override public synchronized Span setTag(String key, Number value) { tags.put(key, value); return this; }
    @Override public synchronized <T> Span setTag(Tag<T> tag, T value) { if (tag != null) tags.put(tag.getKey(), value); return this; }
    @Override public Span log(Map<String, ?> fields) { addLog(String.valueOf(fields)); return this; }
    @Override public Span log(long ts, Map<String, ?> fields) { addLog(ts + " " + fields); return this; }
    @Override public Span log(String event) { addLog(event); return this; }
    @Override public Span log(long ts, String event) { addLog(ts + " " + event); return this; }
    @Override public Span setBaggageItem(String key, String value) { if (key != null && value != null) ctx.baggage.put(key, value); return this; }
    @Override public String getBaggageItem(String key) { return key == null ? null : ctx.baggage.get(key); }
    @Override public synchronized Span setOperationName(String name) { this.operationName = name; return this; }
    @Override public synchronized String operationName() { return operationName; }
    @Override public synchronized Map<String, ?> tags() { return new LinkedHashMap<>(tags); }
    @Override public long startTime() { return startMicros; }
    @Override public long finishTime() { return finishMicros; }

    @Override public void finish() { finish(Tracer.nowMicros(), null); }
    @Override public void finish(long finishMicros) { finish(finishMicros, null); }
    @Override public void finish(String status) { finish(Tracer.nowMicros(), status); }

    @Override
    public void finish(long micros, String status) {
        synchronized (this) {
            if (finishMicros != 0) return;
            finishMicros = micros;
            finishStatus = status;
        }
        tracer.onFinish(this);
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(ctx.traceId).append(',').append(ctx.spanId).append(',').append(module).append(',').append(scene)
                .append(" layer=").append(layer).append(" start=").append(startMicros);
        if (finishMicros != 0) sb.append(" finish=").append(finishMicros).append(" status=").append(finishStatus);
        for (StageImpl s : stages.values()) sb.append(" |").append(s);
        if (!tags.isEmpty()) sb.append(" tags=").append(tags);
        return sb.toString();
    }

    static final class StageImpl implements FalcoStage {
        private final SpanImpl span;
        private final String name;
        private long start;
        private long finish;
        private String errorCode;

        StageImpl(SpanImpl span, String name) {
            this.span = span;
            this.name = name;
        }

        @Override public String getName() { return name; }

        @Override
        public synchronized void start(Long startMillis) {
            start = startMillis != null ? startMillis : System.currentTimeMillis();
        }

        @Override public void finish(Long finishMillis) { finish(finishMillis, null); }

        @Override
        public synchronized void finish(Long finishMillis, String errorCode) {
            finish = finishMillis != null ? finishMillis : System.currentTimeMillis();
            this.errorCode = errorCode;
        }

        @Override
        public synchronized String toString() {
            return name + ":" + start + "-" + finish + (errorCode == null ? "" : " error=" + errorCode);
        }
    }
}
