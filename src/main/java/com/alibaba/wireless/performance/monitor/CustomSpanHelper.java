/*
 * Drives tracing spans from Stage records, keyed by the module name in each stage's SpanInfo. A
 * start-tagged stage opens a span for its module when none is stored. A finish-tagged stage
 * finishes the stored span and drops it. A stage with neither tag logs a custom stage on the span
 * named as its parent. Spans are held through weak references, and a lookup that finds a cleared
 * reference acts as if there were no span.
 */
package com.alibaba.wireless.performance.monitor;

import android.text.TextUtils;

import com.alibaba.wireless.opentracing.core.SpanCollect;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.analysis.v3.FalcoTracer;
import com.taobao.analysis.v3.Tracer;
import com.taobao.application.common.ApmManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class CustomSpanHelper {
    /**
     * Maps a module name to its open span. An entry is removed only when a finish-tagged stage
     * finds its span still reachable.
     */
    private Map<String, WeakReference<FalcoSpan>> spanMap = new ConcurrentHashMap<>();

    private CustomSpanHelper() {
    }

    private static class Holder {
        private static final CustomSpanHelper INSTANCE = new CustomSpanHelper();
    }

    public static CustomSpanHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Two calls to asChildOf may run on the same builder: first with the stored span named by
     * parent, if it is still alive, then with the span of the top activity, if one exists. The
     * module is added to the tracer's whitelist before the span is started.
     */
    public FalcoSpan buildSpan(String module, String stageName, String parent) {
        FalcoTracer.FalcoSpanBuilder builder = Tracer.getInstance().buildSpan(module, stageName);
        if (!TextUtils.isEmpty(parent) && spanMap.containsKey(parent)) {
            WeakReference<FalcoSpan> spanWeakReference = spanMap.get(parent);
            if (spanWeakReference != null && spanWeakReference.get() != null) {
                builder.asChildOf(spanWeakReference.get());
            }
        }

        FalcoSpan activitySpan = SpanCollect.instance().getSpan(ApmManager.getTopActivity());
        if (activitySpan != null) {
            builder.asChildOf(activitySpan.context());
        }

        Tracer.getInstance().addModuleInWhiteList(module);
        return builder.startBusinessSpan();
    }

    public void collect(Stage stage) {
        if (stage.getSpanInfo() == null) {
            return;
        }
        String spanModuleName = stage.getSpanInfo().getModuleName();
        String spanStageName = stage.getStage();
        if (TextUtils.isEmpty(spanModuleName) || TextUtils.isEmpty(spanStageName)) {
            return;
        }
        FalcoSpan span = null;
        // A stored module is reused whatever the tags say. A new span is built only when the
        // module has no entry and the stage is start-tagged, so a finish-only stage for an unknown
        // module gets no span here.
        if (spanMap.containsKey(spanModuleName)) {
            WeakReference<FalcoSpan> query = spanMap.get(spanModuleName);
            if (query != null && query.get() != null) {
                span = query.get();
            }
        } else if (stage.getSpanInfo().isStartTag()) {
            span = buildSpan(
                spanModuleName,
                spanStageName,
                stage.getSpanInfo().getParentSpanName()
            );
            spanMap.put(spanModuleName, new WeakReference<>(span));
        }

        if (span != null) {
            // On start, the stage name is released to the span log. On finish, the span closes
            // with the SpanInfo status ("unfinished" unless one was given) and its entry is
            // removed, so the next start-tagged stage for that module opens a new span.
            if (stage.getSpanInfo().isStartTag()) {
                span.releaseLog(stage.getStage());
            }
            if (stage.getSpanInfo().isFinishTag()) {
                span.finish(stage.getSpanInfo().getFinishStatus());
                spanMap.remove(spanModuleName);
            }
            // The f_ fields are filled for every stage that found or built a span, including
            // middle stages that reuse one.
            fillStageWithSpanInfo(span, stage);
        }

        // Example: onRenderSucceed for "home" has neither tag and parent "onSubPageCreate_home".
        // It adds a custom stage to that span only while the span is stored; after the span's
        // finish tag it adds nothing.
        if (!stage.getSpanInfo().isStartTag() && !stage.getSpanInfo().isFinishTag()) {
            String parentSpanName = stage.getSpanInfo().getParentSpanName();
            if (!TextUtils.isEmpty(parentSpanName) && spanMap.containsKey(parentSpanName)) {
                WeakReference<FalcoSpan> spanWeakReference = spanMap.get(parentSpanName);
                if (spanWeakReference != null && spanWeakReference.get() != null) {
                    spanWeakReference.get().customStage(stage.getStage()).start(null);
                    spanWeakReference.get().releaseLog(stage.getStage());
                }
            }
        }
    }

    public void fillStageWithSpanInfo(FalcoSpan span, Stage stage) {
        if (stage == null || span == null || stage.getSpanInfo() == null) {
            return;
        }
        stage.put("f_scene", stage.getStage());
        stage.put("f_module", stage.getSpanInfo().getModuleName());
        stage.put("f_start", String.valueOf(span.startTime()));
        // f_duration is the current wall time minus the span start, e.g. a start of 1000 and now
        // 1300 gives "300". It is measured when the stage arrives, not when the span ends.
        stage.put("f_duration", String.valueOf(System.currentTimeMillis() - span.startTime()));
        stage.put("f_status", stage.getSpanInfo().getFinishStatus());
        stage.put("f_is_start", String.valueOf(stage.getSpanInfo().isStartTag()));
        stage.put("f_is_finish", String.valueOf(stage.getSpanInfo().isFinishTag()));
    }
}
