package com.alibaba.wireless.detail_ng.utils.cache;

/**
 * A keyed cache whose entries expire: {@link #cacheData} stores a value for expireTime
 * milliseconds, {@link #getCache} answers it until then (null afterwards or when absent).
 */
public interface ICache<V> {

    boolean cacheData(String key, V data, long expireTime);

    V getCache(String key);

    boolean removeCache(String key);

    void clear();
}
