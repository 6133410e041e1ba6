/*
 * Logs each mtop request before it is sent and logs a timing breakdown after the response, but
 * only while profiling is on. doBefore logs the API name, request id and launch status. doAfter
 * takes timestamps from the request's MtopStatistics, derives the phase durations and the response
 * size, and logs them. In detail mode both methods also log the request payload. Neither method
 * blocks the filter chain.
 */
package com.alibaba.wireless.net.filter;

import android.util.Log;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.watcher.ApmWatcher;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;
import mtopsdk.mtop.util.MtopStatistics;

public class AlibabaMonitorFilter implements IAfterFilter, IBeforeFilter {
    /**
     * Used both as the log tag and as this filter's name from getName.
     */
    private static final String TAG = "Escape.mtop";

    @Override
    public String doBefore(MtopContext mtopContext) {
        String launchStatus = ApmWatcher.getStatusStr();
        String requestData = mtopContext.mtopRequest.getData();
        String requestId = mtopContext.mtopBuilder.requestId;
        // This check and the next one can't both hold, so each call logs at most one line. Detail
        // mode only adds the request data.
        if (Global.isProfEnable() && !Global.isProfDetailEnable()) {
            Log.d(TAG, "doBefore: " + "apiName = " + mtopContext.mtopRequest.getApiName() +
                    ", requestId = " + requestId +
                    ", launchStatus = " + launchStatus);
        }
        if (Global.isProfEnable() && Global.isProfDetailEnable()) {
            Log.d(TAG, "doBefore: " + "apiName = " + mtopContext.mtopRequest.getApiName() +
                    ", requestId = " + requestId +
                    ", launchStatus = " + launchStatus +
                    ", requestData = " + requestData);
        }
        return "CONTINUE";
    }

    @Override
    public String doAfter(MtopContext mtopContext) {
        // 发起请求
        MtopStatistics stats = mtopContext.stats;
        // Each duration below is the gap between two consecutive timestamps. For example, start
        // 100, execute 120, send 150, send end 400 and callback 420 give dur 20, dur2 30, dur3 250
        // and dur4 20.
        long startTime = stats.startTime;
        // 开始执行
        long startExecuteTime = stats.startExecuteTime;
        // 网络请求开始
        long netSendStartTime = stats.netSendStartTime;
        // 网络请求结束
        long netSendEndTime = stats.netSendEndTime;
        // 开始回调
        long startCallbackTime = stats.startCallbackTime;

        // 等待派发时长
        long dur = startExecuteTime - startTime;
        // 网络请求排队时长
        long dur2 = netSendStartTime - startExecuteTime;
        // 网络请求时长
        long dur3 = netSendEndTime - netSendStartTime;
        // 开始回调距离，网络请求结束时长
        long dur4 = startCallbackTime - netSendEndTime;
        // 解析JSON时长
        long dur5 = mtopContext.stats.getRbStatData().jsonParseTime;

        String launchStatus = ApmWatcher.getStatusStr();
        String requestId = mtopContext.mtopBuilder.requestId;
        String requestData = mtopContext.mtopRequest.getData();
        byte[] bytedata = mtopContext.mtopResponse.getBytedata();
        // A missing response body counts as length 0, so the log line never dereferences null.
        int length = bytedata == null ? 0 : bytedata.length;
        // The JSON parse time is added on top of the start-to-callback span. With the example
        // above and a parse time of 15, this gives 320 + 15 = 335.
        long totalTime = startCallbackTime- startTime + dur5;
        boolean isRequestMain = mtopContext.stats.isReqMain;
        boolean isRequestSync = mtopContext.stats.isReqSync;
        if (Global.isProfEnable() && !Global.isProfDetailEnable()) {
            Log.d(TAG, "doAfter: " + "apiName = " + mtopContext.mtopRequest.getApiName() +
                    ", requestId = " + requestId +
                    ", responseDataLength = " + length +
                    ", launchStatus = " + launchStatus +
                    ", dur = " + dur +
                    ", dur2 = " + dur2 +
                    ", dur3 = " + dur3 +
                    ", dur4 = " + dur4 +
                    ", dur5 = " + dur5 +
                    ", totalTime = " + totalTime +
                    ", isRequestMain = " + isRequestMain +
                    ", isRequestSync = " + isRequestSync
            );
        }
        // Same fields as the non-detail branch, plus the raw request data.
        if (Global.isProfEnable() && Global.isProfDetailEnable()) {
            Log.d(TAG, "doAfter: " + "apiName = " + mtopContext.mtopRequest.getApiName() +
                    ", requestId = " + requestId +
                    ", responseDataLength = " + length +
                    ", launchStatus = " + launchStatus +
                    ", dur = " + dur +
                    ", dur2 = " + dur2 +
                    ", dur3 = " + dur3 +
                    ", dur4 = " + dur4 +
                    ", dur5 = " + dur5 +
                    ", totalTime = " + totalTime +
                    ", isRequestMain = " + isRequestMain +
                    ", isRequestSync = " + isRequestSync +
                    ", requestData = " + requestData
            );
        }
        // Returning "CONTINUE" lets the chain go on whatever was logged.
        return "CONTINUE";
    }

    @Override
    public String getName() {
        return TAG;
    }
}
