package com.alibaba.wireless.popview.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data that the decision engine (rehoboam) prefetched for a page, keyed by the page URL.
 */
public class DataCenter {
    private static final DataCenter INSTANCE = new DataCenter();
    private final Map<String, Object> configs = new ConcurrentHashMap<>();

    public static DataCenter getInstance() {
        return INSTANCE;
    }

    /** The data prefetched for this URL, or null. */
    public Object getConfig(String url) {
        return url == null ? null : configs.get(url);
    }
}
