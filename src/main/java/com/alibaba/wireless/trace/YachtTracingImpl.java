/*
 * Records a page load as one ability span that is split into consecutive custom stages. initSpan
 * must run first: it builds the span, makes it a child of the given context when one is passed,
 * and arms the valid flag. Each later call logs its name, finishes the stage the previous call
 * started and starts its own stage. The expected order is enter, createActionWindow,
 * createRenderWindow, renderRequest, appear, show. show closes the span and clears the flag, and
 * every stage call is then ignored until initSpan runs again.
 */
package com.alibaba.wireless.trace;

import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.analysis.v3.FalcoTracer;
import com.taobao.analysis.v3.Tracer;
import com.taobao.opentracing.api.SpanContext;

public class YachtTracingImpl implements YachtTracing {
    private FalcoSpan mSpan;

    /**
     * initSpan sets this flag and show clears it. While it is false the stage methods return at
     * once, so they never touch mSpan before initSpan has assigned it, and they never touch a span
     * that has already finished.
     */
    private boolean mIsAnalysisValid;

    @Override
    public void initSpan(String pageName, String bizType, SpanContext parentSpan) {
        FalcoTracer.FalcoSpanBuilder builder = Tracer.getInstance().buildSpan(pageName, bizType);
        if (parentSpan != null) {
            builder.asChildOf(parentSpan);
        }
        mSpan = builder.startAbilitySpan();
        mIsAnalysisValid = true;
    }

    @Override
    public FalcoSpan getSpan() {
        return mSpan;
    }

    @Override
    public void enter(String contentUrl) {
        if (!mIsAnalysisValid) {
            return;
        }

        mSpan.releaseLog("enter contentUrl = " + contentUrl);
        mSpan.customStage("enter").start(null);
    }

    @Override
    public void createActionWindow() {
        if (!mIsAnalysisValid) {
            return;
        }

        mSpan.releaseLog("createActionWindow");
        mSpan.customStage("enter").finish(null);
        mSpan.customStage("createActionWindow").start(null);
    }

    @Override
    public void createRenderWindow() {
        if (!mIsAnalysisValid) {
            return;
        }

        mSpan.releaseLog("createRenderWindow");
        mSpan.customStage("createActionWindow").finish(null);
        mSpan.customStage("createRenderWindow").start(null);
    }

    @Override
    public void renderRequest() {
        if (!mIsAnalysisValid) {
            return;
        }

        mSpan.releaseLog("renderRequest");
        mSpan.customStage("createRenderWindow").finish(null);
        mSpan.customStage("renderRequest").start(null);
    }

    @Override
    public void appear() {
        if (!mIsAnalysisValid) {
            return;
        }

        mSpan.releaseLog("appear");
        mSpan.customStage("renderRequest").finish(null);
        mSpan.customStage("appear").start(null);
    }

    @Override
    public void show() {
        if (!mIsAnalysisValid) {
            return;
        }

        mSpan.releaseLog("show");
        mSpan.customStage("appear").finish(null);
        mSpan.customStage("show").start(null);

        // The show stage is started and finished at once, so it marks a point in time rather than
        // a duration. It is finished before the span itself.
        mSpan.customStage("show").finish(null);
        mSpan.finish();
        mIsAnalysisValid = false;
    }
}
