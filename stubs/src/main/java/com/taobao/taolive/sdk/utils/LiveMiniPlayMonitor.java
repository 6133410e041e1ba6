// Stand-in for the live-room SDK's mini player monitor: records the player's events and performance spans locally.
package com.taobao.taolive.sdk.utils;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveMiniPlayMonitor {
    private static final List<String> EVENTS = new ArrayList<>();
    private static final Map<String, Long> STARTED = new ConcurrentHashMap<>();
    private static final Map<String, Long> SPANS = new ConcurrentHashMap<>();

    private LiveMiniPlayMonitor() {
    }

    /** Events recorded so far ("start", "pause", ... each followed by the player's code). */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** The last measured span of this name in ms, or null. */
    public static Long span(String name) {
        return SPANS.get(name);
    }

    public static void tracePerformanceStart(String name) {
        STARTED.put(name, SystemClock.elapsedRealtime());
    }

    public static void tracePerformanceEnd(String name) {
        Long start = STARTED.remove(name);
        if (start != null) {
            SPANS.put(name, SystemClock.elapsedRealtime() - start);
        }
    }

    public static void trackPlayerLoadUrl(String code, Object data) {
        record("loadUrl", code);
    }

    public static void trackPlayerStart(String code, Object data) {
        record("start", code);
    }

    public static void trackPlayerIsVisible(String code, Object data) {
        record("visible", code);
    }

    public static void trackPlayerPause(String code, Object data) {
        record("pause", code);
    }

    public static void trackPlayerEventError(String code, Object data) {
        record("error", code);
    }

    public static void trackPlayerRelease(String code, Object data) {
        record("release", code);
    }

    private static void record(String event, String code) {
        synchronized (EVENTS) {
            EVENTS.add(event + " " + code);
        }
    }
}
