/*
 * Lazily builds one shared manager that maps scene names to cache pools and, when it is built,
 * registers two WindVane JS bridge plugins. Adding a cache first checks a global switch, which is
 * always on in debug builds and otherwise read once from Orange remote config. For a new scene it
 * then makes a handler, registers it and builds the pool, and it passes the request params to that
 * pool. Only addCache fills the map, so a lookup returns null for a scene until addCache has run
 * for it.
 */
package com.alibaba.wireless.jarvan4.cache;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.jarvan4.cache.handler.AbstractHandler;
import com.alibaba.wireless.jarvan4.cache.handler.HandlerCenter;
import com.alibaba.wireless.jarvan4.cache.handler.HandlerFactory;
import com.alibaba.wireless.jarvan4.cache.jsapi.SceneCacheBridge;
import com.alibaba.wireless.jarvan4.cache.jsapi.VeloOptBridge;
import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SceneCacheManager {
    /**
     * volatile so that getInstance's double-checked lock never hands out a partly built instance.
     */
    private static volatile SceneCacheManager cacheManager;

    private static ConcurrentHashMap<String, SceneCachePool> cacheMap;

    boolean hasReadConfig = false;
    /**
     * 从配置读取的开关。
     */
    boolean enable = false;

    private SceneCacheManager() {
        cacheMap = new ConcurrentHashMap<>();
        WVPluginManager.registerPlugin("SceneCache", SceneCacheBridge.class);
        WVPluginManager.registerPlugin("VeloOpt", VeloOptBridge.class);
    }

    public static SceneCacheManager getInstance() {
        if(cacheManager == null) {
            synchronized (SceneCacheManager.class) {
                if(cacheManager == null) {
                    cacheManager = new SceneCacheManager();
                }
            }
        }

        return cacheManager;
    }

    public void addCache(String sceneName, Map<String, Object> params) {
        if (!enableCache()) {
            return;
        }
        SceneCachePool sceneCachePool = cacheMap.get(sceneName);
        // On the first request for a scene the handler is registered in HandlerCenter before the
        // pool is built, because doRequest looks the handler up there by scene name.
        if (sceneCachePool == null) {
            AbstractHandler abstractHandler = HandlerFactory.createHandler(sceneName);
            HandlerCenter.getInstance().register(sceneName, abstractHandler);
            sceneCachePool = new SceneCachePool(sceneName, abstractHandler);
            cacheMap.put(sceneName, sceneCachePool);
        }
        sceneCachePool.doRequest(params);
    }

    public SceneCachePool getCachePool(String cacheKey) {
        return cacheMap.get(cacheKey);
    }

    public boolean enableCache() {
        if (Global.isDebug()) {
            return true;
        }
        // The switch is read only on the first non-debug call, so later config changes are not
        // seen; a missing value counts as false.
        if (!hasReadConfig) {
            hasReadConfig = true;
            enable = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("android_scene_cache_config", "enable", "false"));
        }
        return enable;
    }

    public boolean isCacheEnable(String sceneName) {
        SceneCachePool cachePool = getCachePool(sceneName);
        // True only when a pool exists for the scene, the stored switch is set and the pool's
        // handler allows caching.
        return cachePool != null && enable && cachePool.cachePoolEnable();
    }
}
