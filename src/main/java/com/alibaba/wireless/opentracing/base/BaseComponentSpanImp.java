/*
 * Wraps a business span so that component spans, such as those for activities and fragments, share
 * its module, scene, tags, logs and timing. Each overridden span method forwards to mBusinessSpan,
 * so reading or finishing the wrapper acts on the wrapped span. Subclasses add lifecycle marks
 * through putLifeStage, which records each distinct stage once in mComponentLifeStages and starts
 * it.
 */
package com.alibaba.wireless.opentracing.base;

import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.analysis.v3.FalcoStage;
import com.taobao.opentracing.api.Span;
import com.taobao.opentracing.api.SpanContext;
import com.taobao.opentracing.api.tag.Tag;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseComponentSpanImp implements FalcoSpan {
    /**
     * Activity申明周期标记
     */
    protected ArrayList<FalcoStage> mComponentLifeStages = new ArrayList<>();
    /**
     * The span that every call is delegated to; it must carry both a module and a scene.
     */
    protected FalcoSpan mBusinessSpan;

    private ConcurrentHashMap<String, FalcoSpan> mChildrenSpan = new ConcurrentHashMap<>();

    public BaseComponentSpanImp(FalcoSpan businessSpan) {
        // The field is assigned before the check, and a span missing either its module or its
        // scene makes construction throw a RuntimeException.
        mBusinessSpan = businessSpan;
        if (businessSpan.getModule() == null || businessSpan.getScene() == null) {
            throw new RuntimeException("module or scene neither be null");
        }
    }

    @Override
    public String getScene() {
        return mBusinessSpan.getScene();
    }

    @Override
    public String getModule() {
        return mBusinessSpan.getModule();
    }

    @Override
    public void debugLog(String log) {
        mBusinessSpan.debugLog(log);
    }

    @Override
    public void releaseLog(String log) {
        mBusinessSpan.releaseLog(log);
    }

    @Override
    public void finish(String scene) {
        mBusinessSpan.finish(scene);
    }

    @Override
    public void finish(long finishMicros, String status) {
        mBusinessSpan.finish(finishMicros, status);
    }

    @Override
    public String getLayer() {
        return mBusinessSpan.getLayer();
    }

    @Override
    public FalcoStage customStage(String name) {
        return mBusinessSpan.customStage(name);
    }

    @Override
    public SpanContext context() {
        return mBusinessSpan.context();
    }

    /**
     * The setTag and log overloads return whatever the wrapped span returns, so chained calls
     * continue on that span rather than on this wrapper.
     */
    @Override
    public Span setTag(String key, String value) {
        return mBusinessSpan.setTag(key, value);
    }

    @Override
    public Span setTag(String key, boolean value) {
        return mBusinessSpan.setTag(key, value);
    }

    @Override
    public Span setTag(String key, Number value) {
        return mBusinessSpan.setTag(key, value);
    }

    @Override
    public <T> Span setTag(Tag<T> tag, T value) {
        return mBusinessSpan.setTag(tag, value);
    }

    @Override
    public Span log(Map<String, ?> map) {
        return mBusinessSpan.log(map);
    }

    @Override
    public Span log(long timestampMicroseconds, Map<String, ?> map) {
        return mBusinessSpan.log(timestampMicroseconds, map);
    }

    @Override
    public Span log(String event) {
        return mBusinessSpan.log(event);
    }

    @Override
    public Span log(long timestampMicroseconds, String event) {
        return mBusinessSpan.log(timestampMicroseconds, event);
    }

    @Override
    public Span setBaggageItem(String key, String value) {
        return mBusinessSpan.setBaggageItem(key, value);
    }

    @Override
    public String getBaggageItem(String key) {
        return mBusinessSpan.getBaggageItem(key);
    }

    @Override
    public Span setOperationName(String operationName) {
        return mBusinessSpan.setOperationName(operationName);
    }

    /**
     * Finishing the wrapper finishes the business span itself; the component has no separate end
     * time.
     */
    @Override
    public void finish() {
        mBusinessSpan.finish();
    }

    @Override
    public void finish(long finishMicros) {
        mBusinessSpan.finish(finishMicros);
    }

    @Override
    public String operationName() {
        return mBusinessSpan.operationName();
    }

    @Override
    public Map<String, ?> tags() {
        return mBusinessSpan.tags();
    }

    @Override
    public long startTime() {
        return mBusinessSpan.startTime();
    }

    @Override
    public long finishTime() {
        return mBusinessSpan.finishTime();
    }

    /**
     * Gets the stage from the business span by name and checks the list with equals. A stage
     * already present is returned without being started again. A new stage is added and then
     * started with a null argument. Calling this twice with one name therefore starts the stage
     * only once, provided customStage yields equal stages for that name.
     */
    protected FalcoStage putLifeStage(String stageName) {
        FalcoStage falcoStage = customStage(stageName);
        if (mComponentLifeStages.contains(falcoStage)) {
            return falcoStage;
        }
        mComponentLifeStages.add(falcoStage);
        falcoStage.start(null);
        return falcoStage;
    }


    @Override
    public String toString() {
        // A missing business span yields an empty string instead of failing.
        return mBusinessSpan == null ? "" : mBusinessSpan.toString();
    }
}
