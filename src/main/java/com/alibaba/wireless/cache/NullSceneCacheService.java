/*
 * Do-nothing SceneCacheService in which every method has an empty body, so it can fill any place
 * that expects a scene cache while storing, returning and preloading nothing.
 */
package com.alibaba.wireless.cache;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceConfig;

import java.util.Map;

public class NullSceneCacheService implements SceneCacheService {

	@Override
	public void init(Context context, ServiceConfig config) {
	}

	@Override
	public void setCache(String key, Map<String, Object> data) {
	}

	@Override
	public void getCache(String key, String name) {
	}

	@Override
	public void batchPreloadImage(Map<String, JSONObject> datas, String from) {
	}

	@Override
	public void destory() {
	}

	@Override
	public void lazyInit() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void resume() {
	}

}
