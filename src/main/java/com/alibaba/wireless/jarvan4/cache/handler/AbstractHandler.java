/*
 * Sets the contract each scene's preload handler fulfils: where data and cache keys sit in a
 * response, how to build the prefetch request, how to store fetched data, and whether requested
 * keys are already cached. By default a handler is disabled, holds 50 entries and stays valid for
 * 15 minutes.
 */
package com.alibaba.wireless.jarvan4.cache.handler;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.net.NetRequest;

import java.util.List;
import java.util.Map;

public abstract class AbstractHandler {

    public abstract String dataKeyPath();

    public abstract String cacheKeyKeyPath();

    public abstract String getCacheKey();

    public abstract void writeCache(String key,JSONObject value);

    public abstract void attachCache(JSONObject data,Object params);

    public abstract NetRequest createNetRequest(Map<String, Object> params);

    public abstract boolean needFilter(List<String> list,String scene);

    /**
     * 参数中能够提取出的key,可以根据key获取是否命中
     */
    public List<String> getFilteredList(Map<String, Object> params){
        return null;
    }

    /**
     * 是否允许该类型的预加载
     */
    public boolean enableCache(){
        return false;
    }
    /**
     * 缓存的长度
     */
    public int cacheSize(){
        return 50;
    }
    /**
     * 缓存的时效
     */
    public long cacheValidTime(){
        // 15 * 60 * 1000 = 900000 milliseconds, i.e. 15 minutes.
        return 15*60*1000;
    }
}
