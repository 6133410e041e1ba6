package com.alibaba.wireless.detail_ng.performance;

import android.content.Intent;

/**
 * Marks the moment a navigation to the detail page starts: a new performance token and the
 * NAV_START_ACTIVITY_TIME extra that DetailController records as the "startPage" stage.
 */
public final class NavToODClickUtils {
    public static final String NAV_START_ACTIVITY_TIME = "NAV_START_ACTIVITY_TIME";

    private NavToODClickUtils() {
    }

    public static void onNavClickedToDetail(Intent intent) {
        long now = System.currentTimeMillis();
        String token = PerformanceTokenUtil.newToken();
        PerformanceUtils.putPerformanceStageValue(token, "navClick", now);
        if (intent != null) {
            intent.putExtra(NAV_START_ACTIVITY_TIME, now);
        }
    }
}
