package com.alibaba.wireless.detail.core.monitor;

import com.alibaba.wireless.ut.DataTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the legacy detail page: each stage's cost (in milliseconds) is reported as a custom event,
 * with how the page got its data (method, a static-data hit) and the VM tuning applied.
 */
public final class ODPerformanceMonitor {
    private static final String PAGE_NAME = "Page_LST_OfferDetail";
    private static final String EVENT = "od_performance";

    private static final ODPerformanceMonitor INSTANCE = new ODPerformanceMonitor();

    private long navTime;
    private String method;
    private String optMethod;
    private boolean hitStatic;

    private ODPerformanceMonitor() {
    }

    public static ODPerformanceMonitor getInstance() {
        return INSTANCE;
    }

    /** When the page was asked for (milliseconds); stage costs are measured from it. */
    public long getNavTime() {
        return navTime;
    }

    public void setNavTime(long navTime) {
        this.navTime = navTime;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setOptMethod(String optMethod) {
        this.optMethod = optMethod;
    }

    public void setHitStatic(boolean hitStatic) {
        this.hitStatic = hitStatic;
    }

    public void sendPerformance(String stage, long cost) {
        Map<String, String> args = new HashMap<>();
        args.put("stage", stage);
        args.put("cost", String.valueOf(cost));
        args.put("method", method);
        args.put("optMethod", optMethod);
        args.put("hitStatic", String.valueOf(hitStatic));
        DataTrack.getInstance().customEvent(PAGE_NAME, EVENT, args);
    }
}
