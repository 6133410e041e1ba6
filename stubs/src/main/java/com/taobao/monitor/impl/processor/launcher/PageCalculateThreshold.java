// Stand-in for the APM SDK: per-page share of the screen that must be drawn to count as visible.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageCalculateThreshold {
    public static final float DEFAULT_PERCENT = 0.7f;
    private static final Map<String, Float> PERCENTS = new ConcurrentHashMap<>();

    public static void setPageVisiblePercent(String pageName, float percent) {
        if (pageName != null) PERCENTS.put(pageName, percent);
    }

    public static float getPageVisiblePercent(String pageName) {
        Float p = pageName == null ? null : PERCENTS.get(pageName);
        return p == null ? DEFAULT_PERCENT : p;
    }
}
