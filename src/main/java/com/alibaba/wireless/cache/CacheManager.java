/*
 * Static entry point for key-value persistence. Each call looks up the CacheService once through
 * ServiceManager, then forwards to one of its caches: the ...PersistedCache methods use the
 * deletable cache, and the ...Persisted methods use the persisted cache.
 */
package com.alibaba.wireless.cache;

import com.alibaba.wireless.core.ServiceManager;

public class CacheManager {
    private static boolean isInit;
    private static CacheService cacheService;

    /**
     * Looks up the service on first use and keeps it in the static field; if the lookup gives
     * null, it is tried again on the next call.
     */
    private static CacheService getCacheService() {
        if(cacheService == null) {
            cacheService = ServiceManager.get(CacheService.class);
        }
        return cacheService;
    }
    
    public static boolean putPersistedCache(String key, Object value) {
            return getCacheService().getDeletableCache().putCache(key, value);
    }

    public static Object getPersistedCache(String key) {
        return getCacheService().getDeletableCache().getCache(key);
    }

    public static void removePersistedCache(String key) {
        getCacheService().getDeletableCache().removeCache(key);
    }

    public static boolean putPersisted(String key, Object value) {
        return getCacheService().getPersistedCache().putCache(key, value);
    }

    public static Object getPersisted(String key) {
        return getCacheService().getPersistedCache().getCache(key);
    }

    public static void removePersisted(String key) {
        getCacheService().getPersistedCache().removeCache(key);
    }
}
