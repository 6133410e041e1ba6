/*
 * Gives each container name one shared ContainerCache and forwards get and put calls to it, so all
 * managers built with the same name read and write the same cache module.
 */
package com.alibaba.wireless.container.cache;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContainerCacheManager {

    /**
     * Static, so it is shared by all instances; it is keyed by the container name, which
     * ContainerCache then prefixes.
     */
    private static final Map<String, ContainerCache> cacheMap = new ConcurrentHashMap<>();

    public ContainerCacheManager(String containerName) {
        mContainerName = containerName;
    }

    private String mContainerName;

    public <T> T get(String cacheKey) {
        T result = null;
        ContainerCache cacheImpl = getCacheImpl(mContainerName);

        if (cacheImpl != null) {
            result = (T) cacheImpl.getAsObject(cacheKey);
        }

        return result;
    }

    public InputStream getAsStream(String cacheKey) {
        InputStream out = null;
        ContainerCache cacheImpl = getCacheImpl(mContainerName);

        if (cacheImpl != null) {
            out = cacheImpl.getAsStream(cacheKey);
        }

        return out;
    }

    public <T> void put(String cacheKey, T out) {
        ContainerCache cacheImpl = getCacheImpl(mContainerName);

        if (cacheImpl != null) {
            // Because out is typed as T, this call binds to the generic object overload even when
            // the value is a stream; putStream is the path that stores stream content.
            cacheImpl.put(cacheKey, out);
        }
    }

    public void putStream(String cacheKey, InputStream out) {
        ContainerCache cacheImpl = getCacheImpl(mContainerName);

        if (cacheImpl != null) {
            cacheImpl.put(cacheKey, out);
        }
    }

    /**
     * Double-checked creation: the lock-free map read serves the common case, and the second read
     * under the lock keeps two threads from creating separate caches for one name.
     */
    private ContainerCache getCacheImpl(String name) {
        ContainerCache cache;
        cache = cacheMap.get(name);
        if (cache == null) {
            synchronized (cacheMap) {
                cache = cacheMap.get(name);
                if (cache == null) {
                    cache = new ContainerCache(name);
                    cacheMap.put(name, cache);
                }
            }
        }

        return cache;
    }
}
