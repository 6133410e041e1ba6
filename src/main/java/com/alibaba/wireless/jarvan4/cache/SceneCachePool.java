/*
 * Keeps one scene's cached items in an LRU map sized by the scene's handler, and runs each request
 * for the scene through an interceptor chain. Reads through getCache drop items that are expired
 * or hold no data and report a hit or invalid event. Writes report any stored data and then mark
 * the item ready.
 */
package com.alibaba.wireless.jarvan4.cache;

import androidx.collection.LruCache;

import com.alibaba.wireless.jarvan4.cache.handler.AbstractHandler;
import com.alibaba.wireless.jarvan4.cache.handler.HandlerCenter;
import com.alibaba.wireless.jarvan4.cache.interceptor.AbstractInterceptor;
import com.alibaba.wireless.jarvan4.cache.interceptor.CacheInterceptor;
import com.alibaba.wireless.jarvan4.cache.interceptor.FilterInterceptor;
import com.alibaba.wireless.jarvan4.cache.interceptor.RequestInterceptor;
import com.alibaba.wireless.jarvan4.cache.interceptor.SwitchInterceptor;
import com.alibaba.wireless.jarvan4.cache.utils.CacheReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 按场景分离的缓存池。
 */
public class SceneCachePool {

    private LruCache<String, CacheItem> mCache;
    private AbstractHandler mHandler;

    private String sceneName;

    /**
     * Takes the size from the handler already registered for this scene but does not keep that
     * handler; mHandler stays null until attachHandler is called.
     */
    public SceneCachePool(String sceneName) {
        this.sceneName = sceneName;
        AbstractHandler abstractHandler = HandlerCenter.getInstance().getHandler(sceneName);
        mCache = new LruCache<>(abstractHandler.cacheSize());
    }

    public SceneCachePool(String sceneName, AbstractHandler handler) {
        this.mHandler = handler;
        this.sceneName = sceneName;
        mCache = new LruCache<>(handler.cacheSize());
    }

    /**
     * Returns null for a missing, expired or empty item.
     */
    public CacheItem getCache(String cacheKey) {
        CacheItem cacheItem = mCache.get(cacheKey);
        if(!isCacheValid(cacheItem)) {
            cacheItem = null;
        }
        return cacheItem;
    }

    /**
     * Returns the stored item as it is, even if it is expired, and reports nothing.
     */
    public CacheItem getCacheItem(String cacheKey) {
        CacheItem cacheItem = mCache.get(cacheKey);
        return cacheItem;
    }

    /**
     * The item is stored, replacing any older item under the key, and only then set to ready; a
     * null item fails on getData before anything is stored.
     */
    public void setCache(String cacheKey, CacheItem cacheItem) {
        //上报写缓存
        if (cacheItem.getData() != null) {
            Map<String, String> args = new HashMap<>();
            args.put("scene", sceneName);
            CacheReportHelper.commitEvent("scene_add_cache", args);
        }
        mCache.put(cacheKey, cacheItem);
        cacheItem.setState(CacheItem.CACHE_READY);
    }

    private boolean isCacheValid(CacheItem cacheItem) {
        // Expiry is checked against the current clock: with expiredTime 1,060,000 the item is a
        // hit at 1,059,999 and invalid at 1,060,000.
        if (cacheItem != null && cacheItem.getExpiredTime() > System.currentTimeMillis() && cacheItem.getData() != null) {
            Map<String, String> args = new HashMap<>();
            args.put("scene", sceneName);
            CacheReportHelper.commitEvent("scene_hit_cache", args);
            return true;
        } else {
            if (cacheItem != null) {
                Map<String, String> args = new HashMap<>();
                args.put("scene", sceneName);
                CacheReportHelper.commitEvent("scene_cache_invalid", args);
            }
            return false;
        }
    }

    private void removeCache(CacheItem cacheItem) {
        mCache.remove(cacheItem.getKey());
    }

    /**
     * Checks presence and expiry only; unlike getCache it ignores null data and sends no event.
     */
    public boolean containsCache(String cacheKey) {
        CacheItem cacheItem = mCache.get(cacheKey);
        return cacheItem != null && cacheItem.getExpiredTime() > System.currentTimeMillis();
    }

    public void doRequest(Map<String, Object> args) {
        // The handler comes from HandlerCenter on each call, not from mHandler.
        AbstractHandler abstractHandler = HandlerCenter.getInstance().getHandler(sceneName);
        //组装责任链。
        AbstractInterceptor switchInterceptor = new SwitchInterceptor(sceneName);
        //预留塞handler
        switchInterceptor.setHandler(abstractHandler);
        switchInterceptor.next(new FilterInterceptor())
                .next(new CacheInterceptor())
                .next(new RequestInterceptor());
        switchInterceptor.doIntercept(args);
    }


    public boolean cachePoolEnable() {
        return mHandler.enableCache();
    }

    public void attachHandler(AbstractHandler handler) {
        mHandler = handler;
    }


}
