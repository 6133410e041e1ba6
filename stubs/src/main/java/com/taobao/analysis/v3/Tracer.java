// Stand-in for the Falco tracing SDK: builds spans locally, keeps finished spans in memory, logs through SpanLogger/TLog.
package com.taobao.analysis.v3;

import com.taobao.opentracing.api.Span;
import com.taobao.opentracing.api.SpanContext;
import com.taobao.opentracing.api.tag.Tag;
import com.taobao.tao.log.logger.SpanLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Tracer implements FalcoTracer {
    public static final String KEY_TRACE_ID = "falco-trace-id";
    public static final String KEY_SPAN_ID = "falco-span-id";
    public static final String BAGGAGE_PREFIX = "falco-baggage-";

    private static final Tracer INSTANCE = new Tracer();
    private static final int MAX_FINISHED = 500;

    public static Tracer getInstance() {
        return INSTANCE;
    }

    private final List<SpanLogger> loggers = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Set<String> moduleWhiteList = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final List<FalcoSpan> finished = new ArrayList<>();

    public void init() {
        FalcoGlobalTracer.register(this);
    }

    public void registerLogger(SpanLogger logger) {
        if (logger != null) loggers.add(logger);
    }

    public void addModuleInWhiteList(String module) {
        if (module != null) moduleWhiteList.add(module);
    }

    public boolean isModuleInWhiteList(String module) {
        return module != null && moduleWhiteList.contains(module);
    }

    /** Spans finished so far, oldest first (a copy). */
    public List<FalcoSpan> getFinishedSpans() {
        synchronized (finished) {
            return new ArrayList<>(finished);
        }
    }

    @Override
    public FalcoSpanBuilder buildSpan(String module, String scene) {
        return new Builder(module, scene);
    }

    @Override
    public SpanBuilder buildSpan(String operationName) {
        return new Builder(null, operationName);
    }

    @Override
    public Map<String, String> injectContextToMap(SpanContext context) {
        Map<String, String> map = new HashMap<>();
        if (context == null) return map;
        map.put(KEY_TRACE_ID, context.toTraceId());
        map.put(KEY_SPAN_ID, context.toSpanId());
        Iterable<Map.Entry<String, String>> items = context.baggageItems();
        if (items != null) {
            for (Map.Entry<String, String> e : items) {
                map.put(BAGGAGE_PREFIX + e.getKey(), e.getValue());
            }
        }
        return map;
    }

    @Override
    public SpanContext extractMapToContext(Map<String, String> map) {
        if (map == null || map.get(KEY_TRACE_ID) == null || map.get(KEY_SPAN_ID) == null) return null;
        Ctx ctx = new Ctx(map.get(KEY_TRACE_ID), map.get(KEY_SPAN_ID));
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getKey().startsWith(BAGGAGE_PREFIX)) {
                ctx.baggage.put(e.getKey().substring(BAGGAGE_PREFIX.length()), e.getValue());
            }
        }
        return ctx;
    }

    static String newId(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    static long nowMicros() {
        return System.currentTimeMillis() * 1000L;
    }

    void onLog(Span span, String log, boolean debug) {
        if (loggers.isEmpty()) {
            com.taobao.tao.log.TLog.logi("SpanLog", debug ? "debug" : "release", log);
            return;
        }
        for (SpanLogger l : loggers) {
            if (debug) l.debugLog(span, log); else l.releaseLog(span, log);
        }
    }

    void onStart(Span span) {
        for (SpanLogger l : loggers) l.startSpan(span);
    }

    void onFinish(FalcoSpan span) {
        synchronized (finished) {
            if (finished.size() >= MAX_FINISHED) finished.remove(0);
            finished.add(span);
        }
        for (SpanLogger l : loggers) l.finishSpan(span);
    }

    static final class Ctx implements SpanContext {
        final String traceId;
        final String spanId;
        final Map<String, String> baggage = new ConcurrentHashMap<>();

        Ctx(String traceId, String spanId) {
            this.traceId = traceId;
            this.spanId = spanId;
        }

        @Override public String toTraceId() { return traceId; }
        @Override public String toSpanId() { return spanId; }
        @Override public Iterable<Map.Entry<String, String>> baggageItems() { return baggage.entrySet(); }
        @Override public String toString() { return traceId + "," + spanId; }
    }

    final class Builder implements FalcoSpanBuilder {
        private final String module;
        private final String scene;
        private SpanContext parent;
        private final Map<String, Object> tags = new LinkedHashMap<>();
        private long startMicros;

        Builder(String module, String scene) {
            this.module = module;
            this.scene = scene;
        }

        @Override public FalcoSpanBuilder asChildOf(SpanContext parent) { this.parent = parent; return this; }
        @Override public FalcoSpanBuilder asChildOf(Span parent) { this.parent = parent == null ? null : parent.context(); return this; }
        @Override public FalcoSpanBuilder addReference(String referenceType, SpanContext ctx) { if (parent == null) parent = ctx; return this; }
        @Override public FalcoSpanBuilder ignoreActiveSpan() { return this; }
        @Override public FalcoSpanBuilder withTag(String key, String value) { tags.put(key, value); return this; }
        @Override public FalcoSpanBuilder withTag(String key, boolean value) { tags.put(key, value); return this; }
        @Override public FalcoSpanBuilder withTag(String key, Number value) { tags.put(key, value); return this; }
        @Override public <T> FalcoSpanBuilder withTag(Tag<T> tag, T value) { if (tag != null) tags.put(tag.getKey(), value); return this; }
        @Override public FalcoSpanBuilder withStartTimestamp(long microseconds) { this.startMicros = microseconds; return this; }

        private FalcoSpan build(String layer) {
            String traceId = parent != null ? parent.toTraceId() : newId(32);
            Ctx ctx = new Ctx(traceId, newId(16));
            if (parent != null && parent.baggageItems() != null) {
                for (Map.Entry<String, String> e : parent.baggageItems()) ctx.baggage.put(e.getKey(), e.getValue());
            }
            SpanImpl span = new SpanImpl(Tracer.this, ctx, parent == null ? null : parent.toSpanId(), module, scene, layer,
                    startMicros > 0 ? startMicros : nowMicros());
            span.tags.putAll(tags);
            onStart(span);
            return span;
        }

        @Override public FalcoSpan start() { return build("business"); }
        @Override public FalcoSpan startAbilitySpan() { return build("ability"); }
        @Override public FalcoSpan startBusinessSpan() { return build("business"); }
        @Override public FalcoSpan startLayerSpan(String layer) { return build(layer); }
    }
}
