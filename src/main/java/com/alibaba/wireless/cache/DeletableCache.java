package com.alibaba.wireless.cache;

/** A key/value cache that reports its size and may be cleaned as a whole to free space. */
public interface DeletableCache {

    boolean putCache(String key, Object value);

    Object getCache(String key);

    boolean removeCache(String key);

    long getCacheSize();

    boolean clean();
}
