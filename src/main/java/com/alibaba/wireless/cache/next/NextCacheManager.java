/*
 * Hands out NextCache instances keyed by container name from a static map that all managers share.
 * Managers built with the same name therefore read and write the same store. Each call resolves
 * the cache and then delegates to it.
 */
package com.alibaba.wireless.cache.next;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shares one NextCache per container name.
 */
public class NextCacheManager {

	private String mContainerName;
	private static final Map<String, NextCache> cacheMap = new ConcurrentHashMap<String, NextCache>();

	public NextCacheManager(String containerName) {
		mContainerName = containerName;
	}

	public <T> T get(String key) {
		NextCache cache = getCacheImpl(mContainerName);
		if (null != cache) {
			return cache.<T> getAsObject(key);
		}
		return null;
	}

	public InputStream getAsStream(String key) {
		NextCache cache = getCacheImpl(mContainerName);
		if (null != cache) {
			return cache.getAsStream(key);
		}
		return null;
	}

	/**
	 * The boolean from NextCache.put is not passed on, so the caller cannot tell whether the write
	 * succeeded.
	 */
	public <T> void put(String key, T value) {
		NextCache cache = getCacheImpl(mContainerName);
		if (null != cache) {
			cache.<T> put(key, value);
		}
	}

	public void putStream(String key, InputStream value) {
		NextCache cache = getCacheImpl(mContainerName);
		if (null != cache) {
			cache.put(key, value);
		}
	}

	/**
	 * Double-checked lookup: the lock-free get serves the common case, and the second get under
	 * the map lock stops two threads from both creating a cache for the same name.
	 */
	private NextCache getCacheImpl(String containerName) {
		Map<String, NextCache> cache = cacheMap;
		NextCache c = cache.get(containerName);
		if (null == c) {
			synchronized (cache) {
				c = cache.get(containerName);
				if (null == c) {
					c = new NextCache(containerName);
					cache.put(containerName, c);
				}
			}

		}
		return c;
	}
}
