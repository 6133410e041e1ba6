package com.alibaba.wireless.v5.ad;

import com.alibaba.wireless.util.timestamp.TimeStampManager;

/** Helpers of the public ad. */
public final class AdUtil {
    private AdUtil() {
    }

    /** True when the server time now lies within [startTime, endTime] (ms). */
    public static boolean isBetween(long startTime, long endTime) {
        long now = TimeStampManager.getServerTime();
        return now >= startTime && now <= endTime;
    }
}
