/*
 * Base builder for lifecycle component spans. It creates a Falco span builder from the shared
 * tracer for the given model name and scene. Every configuration call is forwarded to that builder
 * and then returns this builder, so calls chain on the lifecycle type. Subclasses implement start
 * to turn the configured builder into their own component span type T.
 */
package com.alibaba.wireless.opentracing.base;

import com.taobao.analysis.v3.FalcoTracer;
import com.taobao.opentracing.api.Span;
import com.taobao.opentracing.api.SpanContext;
import com.taobao.opentracing.api.Tracer;
import com.taobao.opentracing.api.tag.Tag;

/**
 * 生命周期Builder
 */
public abstract class LifeComponentSpanBuilder<T extends BaseComponentSpanImp> implements Tracer.SpanBuilder {
    private String modelName;
    private String scene;
    protected FalcoTracer.FalcoSpanBuilder mFalcoSpanBuilder;

    public LifeComponentSpanBuilder(String modelName, String scene) {
        this.modelName = modelName;
        this.scene = scene;
        // The wrapped builder is created here, once per instance, from the tracer singleton with
        // the same model name and scene.
        this.mFalcoSpanBuilder = com.taobao.analysis.v3.Tracer.getInstance().buildSpan(modelName, scene);
    }

    @Override
    public LifeComponentSpanBuilder asChildOf(SpanContext parent) {
        mFalcoSpanBuilder.asChildOf(parent);
        return this;
    }

    @Override
    public LifeComponentSpanBuilder asChildOf(Span parent) {
        mFalcoSpanBuilder.asChildOf(parent);
        return this;
    }

    @Override
    public LifeComponentSpanBuilder addReference(String referenceType, SpanContext referencedContext) {
        mFalcoSpanBuilder.addReference(referenceType, referencedContext);
        return this;
    }

    @Override
    public LifeComponentSpanBuilder ignoreActiveSpan() {
        mFalcoSpanBuilder.ignoreActiveSpan();
        return this;
    }

    @Override
    public LifeComponentSpanBuilder withTag(String key, String value) {
        mFalcoSpanBuilder.withTag(key, value);
        return this;
    }

    @Override
    public LifeComponentSpanBuilder withTag(String key, boolean value) {
        mFalcoSpanBuilder.withTag(key, value);
        return this;
    }

    @Override
    public LifeComponentSpanBuilder withTag(String key, Number value) {
        mFalcoSpanBuilder.withTag(key, value);
        return this;
    }

    /**
     * This T is the tag's value type and shadows the class parameter, so it is unrelated to the
     * span type built by start.
     */
    @Override
    public <T> LifeComponentSpanBuilder withTag(Tag<T> key, T value) {
        mFalcoSpanBuilder.withTag(key, value);
        return this;
    }

    @Override
    public LifeComponentSpanBuilder withStartTimestamp(long microseconds) {
        mFalcoSpanBuilder.withStartTimestamp(microseconds);
        return this;
    }

    @Override
    public abstract T start();
}
