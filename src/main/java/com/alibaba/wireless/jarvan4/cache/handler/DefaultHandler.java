/*
 * Serves as the fallback handler for unknown scenes and as the base of the scene handlers. It
 * reports empty key paths and builds no request, and it treats any key list as already cached. It
 * stores data in the pool named by getScene, which is empty here.
 */
package com.alibaba.wireless.jarvan4.cache.handler;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.jarvan4.cache.CacheItem;
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager;
import com.alibaba.wireless.jarvan4.cache.SceneCachePool;
import com.alibaba.wireless.net.NetRequest;

import java.util.List;
import java.util.Map;

public class DefaultHandler extends AbstractHandler {

    @Override
    public String dataKeyPath() {
        return "";
    }

    @Override
    public String cacheKeyKeyPath() {
        return "";
    }

    @Override
    public String getCacheKey() {
        return "";
    }

    public String getScene() {
        return "";
    }

    /**
     * 默认写入至value，需要额外生成id的，需要单独重写该方法
     */
    @Override
    public void writeCache(String id, JSONObject value) {
        // The pool comes from getScene, so a subclass must override getScene for its writes to
        // reach its own pool. Each call builds a new item, so fields set earlier on a pooled item
        // for the same id are not carried over.
        SceneCachePool pool = SceneCacheManager.getInstance().getCachePool(getScene());
        CacheItem item = new CacheItem(id);
        item.setData(value);
        item.setExpiredTime(cacheValidTime());
        pool.setCache(id, item);
    }

    @Override
    public void attachCache(JSONObject data, Object params) {

    }

    @Override
    public NetRequest createNetRequest(Map<String, Object> params) {
        return null;
    }

    @Override
    public boolean needFilter(List<String> list,String scene) {
        // True is the answer the subclasses give when every requested key is already pooled.
        return true;
    }

}
