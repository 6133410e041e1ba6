package com.alibaba.wireless.windvane.pagecache.intercept.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory contents of web resources fetched ahead of the pages that load them, keyed by URL.
 */
public class ResourceCache {
    private static final ResourceCache INSTANCE = new ResourceCache();
    private final Map<String, String> resources = new ConcurrentHashMap<>();

    public static ResourceCache getInstance() {
        return INSTANCE;
    }

    public void putRes(String url, String content) {
        resources.put(url, content);
    }

    /** The content fetched for this URL, or null. */
    public String getRes(String url) {
        return url == null ? null : resources.get(url);
    }
}
