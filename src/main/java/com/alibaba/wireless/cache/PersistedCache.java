package com.alibaba.wireless.cache;

/** A key/value cache whose entries stay until they are removed. */
public interface PersistedCache {

    boolean putCache(String key, Object value);

    Object getCache(String key);

    boolean removeCache(String key);
}
