package com.alibaba.wireless.cache;

import com.alibaba.wireless.core.Service;

/**
 * The cache service: a default deletable cache (may be cleared to free space), a default
 * persisted cache (kept), and named caches of both kinds.
 */
public interface CacheService extends Service {

    DeletableCache getDeletableCache();

    PersistedCache getPersistedCache();

    DeletableCache getDeletableCache(String name);

    PersistedCache getPersistedCache(String name);

    DeletableCache createDeletableCache(String name, String dirName, int maxSize);

    PersistedCache createPersistedCache(String name, String dirName, int maxSize);
}
