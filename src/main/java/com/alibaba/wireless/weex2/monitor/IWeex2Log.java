package com.alibaba.wireless.weex2.monitor;

import android.app.Activity;

import com.taobao.analysis.v3.FalcoSpan;

/**
 * Per-page trace of a Weex 2 page: one span for the page, and a record for each step of an
 * instance's life (enter, load, finish or fail, leave, destroy) and each bridge call.
 */
public interface IWeex2Log {
    void initSpan(Activity act);

    FalcoSpan getSpan();

    void instanceEnter(String url, int instanceId);

    void instanceStartLoad(String url, int instanceId);

    void instanceLeave(String url, boolean exit, int instanceId);

    void instanceLoadFinished(String url, int instanceId);

    void instanceLoadFailed(String url, String errMsg, int instanceId);

    void instanceDestroy(String url, int instanceId);

    void callBridge(String method, String url, String params, int instanceId);
}
