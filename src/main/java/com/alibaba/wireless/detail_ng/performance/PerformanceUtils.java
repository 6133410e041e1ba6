package com.alibaba.wireless.detail_ng.performance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects timing values of the detail page per token: stage values (timestamps or flags, kept as
 * text) and durations in milliseconds. PerformanceModule reports both when the page closes.
 */
public final class PerformanceUtils {
    /** Containers of the most recent pages only. */
    private static final int MAX_TOKENS = 8;

    private static final Map<String, Map<String, String>> sStages = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> sDurations = new LinkedHashMap<>();

    private PerformanceUtils() {
    }

    private static Map<String, String> container(Map<String, Map<String, String>> all, String token) {
        String key = token == null ? "" : token;
        Map<String, String> map = all.get(key);
        if (map == null) {
            map = new HashMap<>();
            all.put(key, map);
            if (all.size() > MAX_TOKENS) {
                Iterator<String> it = all.keySet().iterator();
                it.next();
                it.remove();
            }
        }
        return map;
    }

    /** Stage values of the page; never null (an empty map for a new token). */
    public static synchronized Map<String, String> getPerformanceContainer(String token) {
        return container(sStages, token);
    }

    public static synchronized Map<String, String> getDurationPerformanceContainer(String token) {
        return container(sDurations, token);
    }

    public static synchronized void putPerformanceStageValue(String token, String stage, Object value) {
        container(sStages, token).put(stage, String.valueOf(value));
    }

    /** Puts the latest value of a stage that may happen several times (e.g. the last render). */
    public static synchronized void appendAndPutPerformanceStageValue(String token, String stage, Object value) {
        putPerformanceStageValue(token, stage, value);
    }

    public static synchronized void putDurationPerformanceStageValue(String token, String stage, long duration) {
        container(sDurations, token).put(stage, String.valueOf(duration));
    }

    /** Adds a duration to what the stage already took (e.g. several renders). */
    public static synchronized void appendDurationPerformanceStageValue(String token, String stage, long duration) {
        Map<String, String> map = container(sDurations, token);
        long old = 0;
        String prev = map.get(stage);
        if (prev != null) {
            try {
                old = Long.parseLong(prev);
            } catch (NumberFormatException ignored) {
                old = 0;
            }
        }
        map.put(stage, String.valueOf(old + duration));
    }
}
