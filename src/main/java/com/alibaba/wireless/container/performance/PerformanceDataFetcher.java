/*
 * Keeps page performance values in a process-wide singleton, grouped by a page or fragment key,
 * each group mapping a metric name (such as the constants below) to a string value. Callers write
 * values one at a time with putPerformanceData, then collect the whole group once with
 * getPerformanceData, which takes it out of the store. The same key must be used for writing and
 * reading, because getPerformanceData looks the group up by exact match.
 */
package com.alibaba.wireless.container.performance;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责存取页面性能数据
 * 该类不具备线程安全性,应该在调用处由外界保证线程安全
 */
public class PerformanceDataFetcher {

    public static final String PRELOAD_HIT = "tsp_whpha_preload_hit";

    public static final String DATA_PREFETCH_HIT = "tsp_whpha_data_hit";

    public static final String DATA_PREFETCH_LOAD_TIME = "tsp_whpha_data_load";

    public static final String DATA_PREFETCH_API_LOAD_TIME = "tsp_whpha_protocol_data_load";

    /**
     * manifest.json 全过程耗时
     */
    public static final String PHA_MANIFEST_LOAD_TIME = "tsp_whpha_manifest_load";

    /**
     * manifest 是否命中
     */
    public static final String PHA_MANIFEST_PREFETCH_HIT = "tsp_whpha_manifest_hit";

    /**
     * APP WORKER JS 耗时
     */
    public static final String PHA_APP_WORKER_LOAD_TIME = "tsp_whpha_appworker_load";

    /**
     * APP WORKER JS 是否命中
     */
    public static final String PHA_APP_WORKER_PREFETCH_HIT = "tsp_whpha_appworker_hit";

    /**
     * HTML 耗时
     */
    public static final String HTML_LOAD_TIME = "tsp_whpha_tpl_load";

    /**
     * HTML 是否命中
     */
    public static final String HTML_HIT = "tsp_whpha_tpl_hit";

    /**
     * BUNDLE 耗时
     */
    public static final String BUNDLE_LOAD_TIME = "tsp_whpha_bundle_load";

    /**
     * BUNDLE 是否命中
     */
    public static final String BUNDLE_HIT = "tsp_whpha_bundle_hit";

    private static PerformanceDataFetcher instance = new PerformanceDataFetcher();

    /**
     * The outer key is the fragment id or page name. Each inner HashMap holds metric name to value
     * for that key and lives until getPerformanceData removes it.
     */
    private Map<String, Map<String, String>> performanceMap = new ConcurrentHashMap<>();

    private PerformanceDataFetcher() {
    }

    public static PerformanceDataFetcher getInstance() {
        return instance;
    }

    /**
     * An empty or null fragmentId drops the value. The first write for an id creates its inner
     * map. A second write of the same property overwrites the first, so only the latest value is
     * kept.
     */
    public void putPerformanceData(String fragmentId, String propert, String value) {
        if (!TextUtils.isEmpty(fragmentId)) {
            Map<String, String> values = performanceMap.get(fragmentId);
            if (values == null) {
                values = new HashMap<>();
                performanceMap.put(fragmentId, values);
            }
            values.put(propert, value);
        }
    }

    /**
     * Removing instead of reading means each group is delivered once: a second call for the same
     * name, an empty name or an unknown name returns null.
     */
    public Map<String, String> getPerformanceData(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            return performanceMap.remove(pageName);
        }
        return null;
    }

}
