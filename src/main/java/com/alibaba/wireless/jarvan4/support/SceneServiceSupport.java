/*
 * Implements the scene cache service by handing each call to a singleton. Cache reads and writes
 * go to SceneCacheManager, and image preloading goes to ImagePreloadHandler.
 */
package com.alibaba.wireless.jarvan4.support;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cache.NullSceneCacheService;
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager;
import com.alibaba.wireless.jarvan4.cache.image.ImagePreloadHandler;

import java.util.Map;

public class SceneServiceSupport extends NullSceneCacheService {
    @Override
    public void getCache(String sceneName, String key) {
        // The cache pool for the scene is resolved first, then the key is looked up within that
        // pool.
        SceneCacheManager.getInstance().getCachePool(sceneName).getCache(key);
    }

    @Override
    public void setCache(String sceneName, Map<String, Object> params) {
        SceneCacheManager.getInstance().addCache(sceneName, params);
    }

    @Override
    public void batchPreloadImage(Map<String, JSONObject> map, String SceneName) {
        ImagePreloadHandler.getInstance().batchPreloadImage(map, SceneName);
    }
}
