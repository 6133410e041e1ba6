/*
 * Lazily initialized CacheService that holds one default deletable cache, one default persisted
 * cache, and per-name caches created on demand. init only records the context. doLazyInit falls
 * back to the application context when none was given and then builds the two defaults, so the
 * plain getters return null until it has run.
 */
package com.alibaba.wireless.cache.support;

import android.content.Context;

import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.cache.DeletableCache;
import com.alibaba.wireless.cache.PersistedCache;
import com.alibaba.wireless.core.LazyInitService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;

public class CacheServiceSupport extends LazyInitService implements CacheService {
	private Context context;
    private DeletableCache deletableCache; //可删除的持久化缓存
    private PersistedCache persistedCache; //不可删除的持久化缓存
    private HashMap<String, DeletableCache> deletableCacheMap = new HashMap<String, DeletableCache>();
    private HashMap<String, PersistedCache> persistedCacheMap = new HashMap<String, PersistedCache>();
    
	@Override
    public void init(Context context, ServiceConfig config) {
        this.context = context;
    }

    @Override
    public void doLazyInit() {
    	if(context == null) {
    		context = AppUtil.getApplication();
    	}
    	deletableCache = new DeletableCacheImpl();
    	persistedCache = new PersistedCacheImpl(context, "file4persisted.cache");
    }

	@Override
	public DeletableCache getDeletableCache() {
		return deletableCache;
	}

	@Override
	public PersistedCache getPersistedCache() {
		return persistedCache;
	}

	@Override
	public DeletableCache getDeletableCache(String name) {
		// Deletable and persisted named caches live in separate maps, so asking both getters for
		// the same name gives two distinct PersistedCacheImpl objects. Repeated calls to one
		// getter return the instance stored the first time.
		DeletableCache cache = deletableCacheMap.get(name);
		if(cache == null) {
			// A PersistedCacheImpl can serve here because it implements DeletableCache as well as
			// PersistedCache.
			cache = new PersistedCacheImpl(context, name);
			deletableCacheMap.put(name, cache);
		}
		return cache;
	}

	@Override
	public PersistedCache getPersistedCache(String name) {
		PersistedCache cache = persistedCacheMap.get(name);
		if(cache == null) {
			cache = new PersistedCacheImpl(context, name);
			persistedCacheMap.put(name, cache);
		}
		return cache;
	}

	@Override
	public DeletableCache createDeletableCache(String name, String dirName,
			int maxSize) {
		return null;
	}

	@Override
	public PersistedCache createPersistedCache(String name, String dirName,
			int maxSize) {
		return null;
	}

	@Override
	public void destory() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void resume() {
	}

}
