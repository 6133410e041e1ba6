/*
 * Service contract for scene caches: store a map of values under a key, look up by name and key,
 * and preload images in a batch.
 */
package com.alibaba.wireless.cache;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.Service;

import java.util.Map;

public interface SceneCacheService extends Service {
	public void setCache(String key, Map<String, Object> datas);

	public void getCache(String name, String key);

	public void batchPreloadImage(Map<String, JSONObject> data, String from);
}
