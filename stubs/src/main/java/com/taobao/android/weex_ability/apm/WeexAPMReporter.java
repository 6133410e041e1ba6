// Stand-in for the Weex 2 (MUS) SDK: per-page APM maps (performance stages, properties, biz info).
package com.taobao.android.weex_ability.apm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeexAPMReporter {
    private final Map<String, Object> performanceInfo = new ConcurrentHashMap<>();
    private final Map<String, Object> propertyInfo = new ConcurrentHashMap<>();
    private final Map<String, Object> bizInfo = new ConcurrentHashMap<>();

    public Map<String, Object> getPerformanceInfo() { return performanceInfo; }
    public Map<String, Object> getPropertyInfo() { return propertyInfo; }
    public Map<String, Object> getBizInfo() { return bizInfo; }
}
