/*
 * Keeps fastjson page data for the six most recently used offer ids in one shared instance,
 * reached through INSTANCE or getInstance.
 */
package com.alibaba.wireless.detail_ng.utils.cache;

import androidx.collection.LruCache;

import com.alibaba.fastjson.JSONObject;

public class PageDataCache {
    public static final PageDataCache INSTANCE = new PageDataCache();

    private final LruCache<String, JSONObject> pageCache = new LruCache<String, JSONObject>(6);

    public static PageDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * A null offer id is ignored rather than stored.
     */
    public void addPageDetail(String offerId, JSONObject object) {
        if (offerId != null) {
            pageCache.put(offerId, object);
        }
    }

    public JSONObject getPageData(String offerId) {
        if (offerId != null) {
            return pageCache.get(offerId);
        }
        return null;
    }
}
