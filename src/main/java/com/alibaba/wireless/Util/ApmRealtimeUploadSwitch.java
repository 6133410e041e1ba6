/*
 * Turns on every APM sampling switch and installs a fresh realtime upload sender. The change
 * applies either to the current run only, or is also saved in the "apm" preferences together with
 * a trace id and a validity time. Both entry points go through the private open method, which ends
 * with a toast.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.adapter.network.RealtimeTmqUploadSender;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.network.NetworkSenderProxy;

public class ApmRealtimeUploadSwitch {

    public static void openPermanently(String biz, long validTimeDuration) {
        // The trace id is the fixed prefix followed by "_" and biz. The validity time is an
        // absolute epoch time in milliseconds, so a duration of 3600000 opened at time T is valid
        // until T + 3600000.
        String traceId = "1688_apm_realtime_upload" + "_" + biz;
        long startupTime = System.currentTimeMillis();
        open(true, traceId, startupTime + validTimeDuration);
    }

    public static void openTemporarily() {
        // Temporary mode writes no preferences, so the switches last only for the current process,
        // and the 0 validity time is never read on this path.
        open(false, "1688_apm_realtime_upload", 0);
    }

    private static void open(boolean effectPermanently,
                             String traceId, long traceValidTime) {
        DynamicConstants.needLauncher = true;
        DynamicConstants.needActivityPage = true;
        DynamicConstants.needPageLoad = true;
        DynamicConstants.needFragmentLifecycle = true;
        DynamicConstants.needFragment = true;
        DynamicConstants.needFrameData = true;
        DynamicConstants.needMainThreadMonitor = true;
        SharedPreferences sharedPreferences = Global.instance().context().getSharedPreferences("apm", Context.MODE_PRIVATE);
        // Only this branch persists the switches, together with the trace id, and turns off
        // needOrange.
        if (effectPermanently) {
            TBAPMConstants.needOrange = false;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("realtime_display_trace_id", traceId);
            // A non-positive time skips this key, so any validity time stored earlier stays as it
            // was.
            if (traceValidTime > 0) {
                editor.putLong("realtime_trace_valid_time", traceValidTime);
            }
            editor.putBoolean("launcher_sample", DynamicConstants.needLauncher);
            editor.putBoolean("need_activity_page", DynamicConstants.needActivityPage);
            editor.putBoolean("page_load_sample", DynamicConstants.needPageLoad);
            editor.putBoolean("fragment_lifecycle_sample", DynamicConstants.needFragmentLifecycle);
            editor.putBoolean("fragment_page_load_sample", DynamicConstants.needFragment);
            editor.putBoolean("frame_data_sample", DynamicConstants.needFrameData);
            editor.putBoolean("main_thread_monitor_sample", DynamicConstants.needMainThreadMonitor);
            editor.apply();
        }
        TBAPMConstants.sRealtimeTraceId = traceId;
        TBAPMConstants.sRealtimeTraceIdSource = "scan";
        // Any sender registered under this class is removed before the new one is added, so
        // calling open again replaces the sender instead of adding another.
        NetworkSenderProxy.instance().removeSender(RealtimeTmqUploadSender.class);
        NetworkSenderProxy.instance().addSender(new RealtimeTmqUploadSender());
        ToastUtil.showToast("APM实时上传已打开");
    }
}
