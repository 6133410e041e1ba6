package com.alibaba.wireless.detail_ng.performance;

/**
 * Token of the detail page being measured. A new token is taken on each navigation to a detail
 * page, so stage values of different page opens stay apart.
 */
public final class PerformanceTokenUtil {
    private static volatile String sToken = newTokenValue();

    private PerformanceTokenUtil() {
    }

    private static String newTokenValue() {
        return "od_" + System.currentTimeMillis() + "_" + System.nanoTime();
    }

    public static String getToken() {
        return sToken;
    }

    /** Starts measuring a new page open and returns its token. */
    public static synchronized String newToken() {
        sToken = newTokenValue();
        return sToken;
    }
}
