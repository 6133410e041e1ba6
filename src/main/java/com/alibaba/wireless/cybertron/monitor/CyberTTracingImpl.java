/*
 * Records a page's loading stages on a Falco tracing span. initSpan must run first: it creates the
 * span and turns tracking on. Until then, and again after trackEnd, every track method returns at
 * once. The stages chain as follows: FetchProtocol opens on the first protocol callback and closes
 * when CreateRenderFromProtocol opens. That stage closes when ParseProtocol opens, and
 * ParseProtocol closes when Render opens. Each track call also writes a release-log marker on the
 * span.
 */
package com.alibaba.wireless.cybertron.monitor;

import android.text.TextUtils;

import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.analysis.v3.FalcoTracer;
import com.taobao.analysis.v3.Tracer;
import com.taobao.opentracing.api.SpanContext;
import com.taobao.tao.log.LogCategory;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogNative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;

public class CyberTTracingImpl implements CyberTTracing {

    /**
     * These are the stage names passed to customStage, so a start and its later finish refer to
     * the same stage. The annotation is source-retention only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StageName {
        String FetchProtocol = "FetchProtocol";
        String CreateView = "CreateView";
        String CreateRenderFromProtocol = "CreateRenderFromProtocol";
        String BindView = "BindView";
        String ParseProtocol = "ParseProtocol";
        String ListComponentData = "ListComponentData";
        String Render = "Render";
    }

    /**
     * mSpan stays null until initSpan runs. mIsAnalysisValid is checked first by every track
     * method, which keeps them from touching the span before initSpan or after trackEnd.
     */
    private FalcoSpan mSpan;
    private boolean mIsAnalysisValid;

    /**
     * 协议可能从缓存、资源或请求多处回调，FetchProtocol 阶段只在第一次时 start
     */
    private final AtomicBoolean sFetch = new AtomicBoolean(false);

    /**
     * 重要节点只发送一次就可以，所以原子Boolean只存储第一次
     */
    private final AtomicBoolean sImportantNode = new AtomicBoolean(false);

    @Override
    public void trackGetProtocolFromCache() {
        if (!mIsAnalysisValid) {
            return;
        }
        mSpan.releaseLog("GetProtocolFromCache");
        // The protocol can arrive from the cache, an asset or a request. Only the first of these
        // callbacks starts FetchProtocol. Later callbacks only log their source.
        if (!sFetch.get()) {
            sFetch.set(true);
            mSpan.customStage(StageName.FetchProtocol).start(null);
        }

    }

    @Override
    public void trackGetProtocolFromAsset() {
        if (!mIsAnalysisValid) {
            return;
        }
        mSpan.releaseLog("GetProtocolFromAsset");
        if (!sFetch.get()) {
            sFetch.set(true);
            mSpan.customStage(StageName.FetchProtocol).start(null);
        }

    }

    @Override
    public void trackFetchProtocol() {
        if (!mIsAnalysisValid) {
            return;
        }
        mSpan.releaseLog("GetProtocolFromRequest");
        if (!sFetch.get()) {
            sFetch.set(true);
            mSpan.customStage(StageName.FetchProtocol).start(null);
        }

    }


    @Override
    public void trackCreateRenderFromProtocol() {
        if (!mIsAnalysisValid) {
            return;
        }

        mSpan.releaseLog("CreateRenderFromProtocol");
        // Closes FetchProtocol and opens CreateRenderFromProtocol, which trackParseProtocol closes
        // in turn.
        mSpan.customStage(StageName.FetchProtocol).finish(null);
        mSpan.customStage(StageName.CreateRenderFromProtocol).start(null);
    }

    @Override
    public void trackParseProtocol() {
        if (!mIsAnalysisValid) {
            return;
        }

        mSpan.releaseLog("ParseProtocol");
        mSpan.customStage(StageName.CreateRenderFromProtocol).finish(null);
        mSpan.customStage(StageName.ParseProtocol).start(null);
    }


    @Override
    public void trackListComponentData() {
        if (!mIsAnalysisValid) {
            return;
        }

        mSpan.releaseLog("ListComponentData");
        // Starts ListComponentData without finishing any other stage, so it runs alongside the
        // main chain.
        mSpan.customStage(StageName.ListComponentData).start(null);
    }

    @Override
    public void trackRender() {
        if (!mIsAnalysisValid) {
            return;
        }

        mSpan.releaseLog("Render");
        // Closes ParseProtocol, which trackParseProtocol opened, and opens Render.
        mSpan.customStage(StageName.ParseProtocol).finish(null);
        mSpan.customStage(StageName.Render).start(null);
    }

    @Override
    public void trackImportantNodeEnd() {
        if (!mIsAnalysisValid) {
            return;
        }
        // 重要节点只发送一次就可以，所以原子Boolean表示
        if (sImportantNode.get()) {
            return;
        }
        TLogNative.writeLog(LogCategory.SpanLog, LogLevel.I, "SpanLog", "103", mSpan.toString());
        sImportantNode.set(true);

    }

    @Override
    public void trackEnd(String pageName) {
        if (!mIsAnalysisValid) {
            return;
        }

        // A null or empty page name becomes "" before it is written as the final release log.
        pageName = TextUtils.isEmpty(pageName) ? "" : pageName;
        mSpan.releaseLog(pageName);
        mSpan.finish();
        // Clearing the flag turns every later track call, including a second trackEnd, into a
        // no-op until initSpan runs again.
        mIsAnalysisValid = false;
    }

    @Override
    public FalcoSpan getSpan() {
        return mSpan;
    }

    @Override
    public void initSpan(String id, SpanContext spanContext) {
        // An empty or null id falls back to the span name "Activity". All spans are built under
        // the "Cyberton" module.
        String spanName = TextUtils.isEmpty(id) ? "Activity" : id;

        FalcoTracer.FalcoSpanBuilder falcoSpanBuilder = Tracer.getInstance().buildSpan("Cyberton", spanName);

        if (spanContext != null) {
            // With a parent context, the new span is recorded as its child. Otherwise it starts a
            // fresh trace.
            falcoSpanBuilder.asChildOf(spanContext);
        }
        mSpan = falcoSpanBuilder.startAbilitySpan();
        // Calling initSpan again replaces the span and re-enables tracking. sFetch and
        // sImportantNode stay set, so FetchProtocol will not restart and the important node will
        // not be logged again.
        mIsAnalysisValid = true;
    }
}
