/*
 * A process-wide in-memory cache holding at most five entries, each stamped with its store time
 * and a lifetime. Reads return null for missing or expired entries, and expired entries stay in
 * place until they are evicted, removed or cleared.
 */
package com.alibaba.wireless.detail_ng.utils.cache;

import android.util.LruCache;

public class MemCache<V> implements ICache<V> {
    /**
     * LruCache counts each entry as size 1 by default, so a sixth distinct key evicts the least
     * recently used entry.
     */
    private static final int MAX_COUNT = 5;
    /**
     * 30 minutes, that is 1,800,000 milliseconds.
     */
    public static final long DEFAULT_EXPIRE_TIME = 30 * 60 * 1000;
    private static MemCache sInstance;
    private LruCache<String, CacheEntry> mCache;

    private MemCache() {
    }

    /**
     * Double-checked creation, so concurrent first callers share one instance.
     */
    public static MemCache getInstance() {
        if (sInstance == null) {
            synchronized (MemCache.class) {
                if (sInstance == null) {
                    sInstance = new MemCache();
                }
            }
        }
        return sInstance;
    }

    private LruCache<String, CacheEntry> getCache() {
        if (mCache == null) {
            mCache = new LruCache<>(MAX_COUNT);
        }
        return mCache;
    }

    @Override
    public boolean cacheData(String key, V data, long expireTime) {
        getCache().put(key, CacheEntry.wrap(data, expireTime));
        return true;
    }

    public boolean cacheData(String key, V data) {
        return cacheData(key, data, DEFAULT_EXPIRE_TIME);
    }

    @Override
    public V getCache(String key) {
        CacheEntry<V> entry = getCache().get(key);
        if (entry == null || isExpired(entry)) {
            return null;
        }
        return entry.data;
    }

    @Override
    public boolean removeCache(String key) {
        return getCache().remove(key) != null;
    }

    @Override
    public void clear() {
        getCache().evictAll();
    }

    private boolean isExpired(CacheEntry entry) {
        // An entry expires once the elapsed time reaches its lifetime: stored at 1000 with a
        // lifetime of 500, it is expired at 1500.
        return entry == null || System.currentTimeMillis() - entry.cacheTime >= entry.expireTime;
    }

    public static class CacheEntry<T> {
        private T data;
        private long cacheTime;
        private long expireTime;

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public static <D> CacheEntry<D> wrap(D data, long expireTime) {
            CacheEntry<D> entry = new CacheEntry<>();
            entry.setData(data);
            entry.cacheTime = System.currentTimeMillis();
            entry.expireTime = expireTime;
            return entry;
        }
    }
}
