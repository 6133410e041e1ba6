/*
 * Builds extra crash-report data for broadcast failures. It walks the throwable's cause chain to
 * the innermost cause. When that cause is an AndroidRuntimeException or IllegalArgumentException
 * carrying one of two exact messages, and the application is an AliPanguApplication, it returns a
 * map of recently sent broadcast actions. In every other case it returns null, and an error raised
 * while building the data is only logged.
 */
package com.alibaba.wireless.ha.crashhook;

import android.app.Application;
import android.util.AndroidRuntimeException;

import com.alibaba.wireless.compact.AliPanguApplication;
import com.alibaba.wireless.core.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BroadcastCrashCatcher {
    public static Map<String, Object> getCannotDeliverBroadcastExtraInfo(Application application, Throwable e) {
        try {
            Throwable cause = getCausedThrowable(e);
            if (cause instanceof AndroidRuntimeException || cause instanceof IllegalArgumentException) {
                String msg = cause.getMessage();
                // The message must match one of these strings exactly; any other wording,
                // including a null message, falls through to null.
                if ("can't deliver broadcast".equals(msg) || "regist too many Broadcast Receivers".equals(msg)) {
                    if (application instanceof AliPanguApplication) {
                        Map<String, Object> extra = new HashMap<String, Object>();
                        extra.put("app.sendBroadcast", getSendBroadcastCache());
                        return extra;
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.e("MotuCrashReporter", "crash extra msg error", throwable);
        }
        return null;
    }

    /**
     * Follows getCause() until it returns null or returns the same object, and returns the last
     * link in the chain; for example, A caused by B caused by null yields B.
     */
    private static Throwable getCausedThrowable(Throwable e) {
        Throwable parent = null;
        Throwable cause = e;
        do {
            parent = cause;
            cause = cause.getCause();
        } while (cause != null && parent != cause);
        return parent;
    }


    private static String getSendBroadcastCache() {
        StringBuilder builder = new StringBuilder();
        // Only the values of the cache snapshot are used, each followed by ';'; two actions give
        // "a;b;" and an empty cache gives "".
        for (String action : AliPanguApplication.lastSendBroadcastCache.snapshot().values()) {
            builder.append(action).append(";");
        }
        return builder.toString();
    }
}
