/*
 * Records one page's load lifecycle on a FalcoSpan that SpanCollect returns for an Activity.
 * initSpan must run first: it stores the span and sets the validity flag. Enter and start-load
 * each open a custom stage. Load finished or failed then closes the start-load stage, records its
 * own stage, finishes the span and clears the flag, so later enter and load events are ignored.
 * Destroy and bridge calls only write release logs and skip the flag check.
 */
package com.alibaba.wireless.weex2.monitor;

import android.app.Activity;

import com.alibaba.wireless.opentracing.core.SpanCollect;
import com.taobao.analysis.v3.FalcoSpan;

/**
 * 事务日志类，每一个页面一个对象
 *
 */

public class Weex2Trace implements IWeex2Log {

    private FalcoSpan mSpan;
    /**
     * Set by initSpan and cleared once the span is finished; it keeps stages from being added
     * after that.
     */
    private boolean mIsAnalysisValid;

    @Override
    public void initSpan(Activity act) {
        mSpan = SpanCollect.instance().getSpan(act); // 返回一个FalcoSpan对象( com.taobao.analysis.v3 下)
        mIsAnalysisValid = true;
    }

    @Override
    public FalcoSpan getSpan() {
        return mSpan;
    }

    @Override
    public void instanceEnter(String url, int instanceId) {

        // Stays false until initSpan runs, so events that arrive before it are dropped.
        if (!mIsAnalysisValid)
            return;

        if (mSpan != null) {
            mSpan.releaseLog("[instanceEnter]" + "url=" + url + ",instanceId=" + instanceId);
            mSpan.customStage("instanceEnter").start(null);
        }
    }

    @Override
    public void instanceStartLoad(String url, int instanceId) {

        if (!mIsAnalysisValid)
            return;

        if (mSpan != null) {
            mSpan.releaseLog("[instanceStartLoad]" + "url=" + url + ",instanceId=" + instanceId);
            mSpan.customStage("instanceStartLoad").start(null);
        }

    }
    /**
     * Left empty, so leaving a page records nothing on the span.
     */
    @Override
    public void instanceLeave(String url, boolean exit, int instanceId) {

    }

    @Override
    public void instanceLoadFinished(String url, int instanceId) {

        if (!mIsAnalysisValid)
            return;

        if (mSpan != null) {
            mSpan.releaseLog("[instanceLoadFinished]" + "url=" + url + ",instanceId=" + instanceId);

            // end the instanceStartLoad stage
            mSpan.customStage("instanceStartLoad").finish(null);

            // start the instanceLoadFinished stage
            mSpan.customStage("instanceLoadFinished").start(null);
            // Started and finished back to back, so this stage marks the completion point rather
            // than timing any work.
            mSpan.customStage("instanceLoadFinished").finish(null);

            // end
            mSpan.finish();
            mIsAnalysisValid = false;
        }

    }

    @Override
    public void instanceLoadFailed(String url, String errMsg, int instanceId) {

        if (!mIsAnalysisValid)
            return;

        if (mSpan != null) {

            mSpan.releaseLog("[instanceLoadFailed]" + "url=" + url + ",errorInfo=" + errMsg + ",instanceId=" + instanceId);

            // end the instanceStartLoad stage
            mSpan.customStage("instanceStartLoad").finish(null);

            // start the instanceLoadFailed stage
            mSpan.customStage("instanceLoadFailed").start(null);
            // Unlike the success path's finish(null), the failure stage finishes with the extra
            // argument "2".
            mSpan.customStage("instanceLoadFailed").finish(null, "2");

            // end
            mSpan.finish();
            mIsAnalysisValid = false;
        }

    }
    @Override
    public void instanceDestroy(String url, int instanceId) {

        // Has no flag check, so this still logs after load finished or failed has finished the
        // span.
        if (mSpan != null) {
            mSpan.releaseLog("[instanceDestroy]" + "url=" + url + ",instanceId=" + instanceId);
        }
    }
    @Override
    public void callBridge(String method, String url, String params, int instanceId) {
        if (mSpan != null) {
            mSpan.releaseLog("[callBridge]" + "url=" + url + ",bridgeName=" + method + ",params=" + params + ",instanceId=" + instanceId);
        }
    }
}
