// Stand-in for the RUM SDK's instrumentation hooks: counts clicks and touches per class; connections pass through unchanged.
package com.alibabacloud.rum.android.sdk.track;

import android.view.MotionEvent;
import android.view.View;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This only counts events in memory (clicks per owner class name, "?" for null) and returns
 * connections untouched, whereas the RUM SDK reports them for monitoring.
 */
public class TrackInstrument {
    private static final Map<String, AtomicInteger> CLICKS = new ConcurrentHashMap<>();
    private static final AtomicInteger TOUCHES = new AtomicInteger();

    public static void trackViewOnClick(Class<?> owner, View view) {
        String key = owner == null ? "?" : owner.getName();
        CLICKS.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
    }

    public static void trackViewOnTouch(View view, MotionEvent event) {
        TOUCHES.incrementAndGet();
    }

    public static URLConnection trackHttpUrlConnection(URLConnection connection) {
        return connection;
    }

    public static Map<String, Integer> getClickCounts() {
        Map<String, Integer> m = new HashMap<>();
        for (Map.Entry<String, AtomicInteger> e : CLICKS.entrySet()) m.put(e.getKey(), e.getValue().get());
        return m;
    }

    public static int getTouchCount() {
        return TOUCHES.get();
    }
}
