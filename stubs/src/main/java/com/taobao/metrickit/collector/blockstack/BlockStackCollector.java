// Stand-in for MetricKit: how long (ms) the main thread must block before its stack is taken.
package com.taobao.metrickit.collector.blockstack;

public class BlockStackCollector {
    private static volatile long sObserverDuration = 1000L;

    public static void setObserverDuration(long durationMillis) {
        sObserverDuration = durationMillis;
    }

    public static long getObserverDuration() {
        return sObserverDuration;
    }
}
