package com.alibaba.wireless.roc.store;

import android.util.LruCache;

/**
 * In-memory backup of the last good data per key (page protocols, first list pages), used when
 * a fresh load fails or to show something before it finishes.
 */
public class BackupStore {

    private static final int MAX_ENTRIES = 64;
    private static final BackupStore sInstance = new BackupStore();

    private final LruCache<String, Object> mCache = new LruCache<>(MAX_ENTRIES);

    public static BackupStore getInstance() {
        return sInstance;
    }

    public void putCache(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        mCache.put(key, value);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public Object getCache(String key) {
        if (key == null) {
            return null;
        }
        return mCache.get(key);
    }

    public void removeCache(String key) {
        if (key != null) {
            mCache.remove(key);
        }
    }
}
