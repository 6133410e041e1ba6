/*
 * Turns on Android StrictMode thread and VM checks under detailed profiling. It also turns a
 * StrictMode violation-info object into a log line off the calling thread, optionally with a
 * trimmed stack trace.
 */
package com.alibaba.wireless.watcher.strictmode;

import android.os.StrictMode;
import android.util.Log;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.watcher.ApmWatcher;

public class StrictModeUtils {
    private static final String TAG = "Escape.strictmode";

    public static void init() {
        if (Global.isProfDetailEnable()) {
            // Only the thread and VM policies are set here. With every check enabled, violations
            // are written to the log and the drop box rather than stopping the app.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyDropBox()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyDropBox()
                    .penaltyLog()
                    .build());
        }
    }

    public static void printLog(Object violationInfo) {

        if (!Global.isDebug()) {
            return;
        }

        // Every value is read on the calling thread and captured as a final, so the background
        // task only formats and logs them.
        final ViolationInfoWrapper wrapper = new ViolationInfoWrapper(violationInfo);
        final int durationMillis = wrapper.getDurationMillis();
        final Throwable throwable = wrapper.getThrowable();
        final String launchStatus = ApmWatcher.getStatusStr();
        final String stackTrace = wrapper.getStackTrace();

        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The two conditions exclude each other: profiling without detail gives a short
                // line, detail adds the filtered stack trace, and no profiling logs nothing.
                if (Global.isProfEnable() && !Global.isProfDetailEnable()) {
                    Log.e(TAG, "launchStatus = " + launchStatus + ", durationMillis = " + durationMillis + ", throwable = " + throwable);
                }

                if (Global.isProfEnable() && Global.isProfDetailEnable()) {
                    StringBuilder sb = stackTrace == null ? new StringBuilder() : filterStackTrace(stackTrace);
                    Log.e(TAG, "launchStatus = " + launchStatus + ", durationMillis = " + durationMillis + ", throwable = " + throwable + ", stackTrace = " + sb);
                }
            }
        });
    }

    private static StringBuilder filterStackTrace(String stackTrace) {
        StringBuilder sb = new StringBuilder();
        // The lookbehind splits after each newline and keeps it, so appended frames stay on
        // separate lines. Example: for a trace with frames android, com.alibaba.a, com.taobao.b,
        // com.alibaba.c, only the a and b frames are kept, because the loop returns at the second
        // match.
        String[] split = stackTrace.split("(?<=\\n)");
        int count = 0;
        for (String str : split) {
            if (str.trim().isEmpty()) {
                continue;
            }
            if (str.startsWith("\tat com.alibaba") || str.startsWith("\tat com.taobao")) {
                sb.append(str);
                count ++;
                if (count >= 2) {
                    return sb;
                }
            }
        }
        return sb;
    }
}
