/*
 * Process-wide in-memory cache holding at most five values by string key, each wrapped with the
 * time it was stored and a lifetime in milliseconds. Reads return null for missing or expired
 * entries, and the least recently used entry is evicted when a sixth key is added.
 */
package com.alibaba.wireless.detail.cache;

import android.util.LruCache;

public class MemCache<V> implements ICache<V>{
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms.
	 */
	public static final long DEFAULT_EXPIRE_TIME = 30 * 60 * 1000;
	private static MemCache sInstance;
	private static final int MAX_COUNT = 5;
	private LruCache<String, CacheEntry> mCache;
	public static MemCache getInstance(){
		if (sInstance == null){
			synchronized (MemCache.class) {
				if (sInstance == null){
					sInstance = new MemCache();
				}
			}
		}
		return sInstance;
	}
	
	private MemCache(){
		
	}
	
	private LruCache<String, CacheEntry> getCache(){
		if (mCache == null){
			// LruCache counts each entry as size 1 by default, so MAX_COUNT caps the number of
			// keys.
			mCache = new LruCache<String, CacheEntry>(MAX_COUNT);
		}
		return mCache;
	}
	/**
	 * 默认30分钟
	 * @param expireTime 过期时间
	 */
	@Override
	public boolean cacheData(String key, V data, long expireTime){
		CacheEntry cacheEntry = CacheEntry.wrap(data, expireTime);
		getCache().put(key, cacheEntry);
		return true;
	}
	public boolean cacheData(String key, V data){
		return cacheData(key, data, DEFAULT_EXPIRE_TIME);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public V getCache(String key){
		CacheEntry<V> enty = getCache().get(key);
		// Expired entries stay in the cache and only read as null; they leave through eviction,
		// removeCache or clear.
		if (enty == null || isExpired(enty)){
			return null;
		}
		return enty.data;
	}
	
	@Override
	public boolean removeCache(String key){
		CacheEntry removed = getCache().remove(key);
		return removed != null;
	}
	@Override
	public void clear(){
		getCache().evictAll();
	}
	private boolean isExpired(CacheEntry cacheEntry){
		// An entry is expired once elapsed time reaches its lifetime. One stored at T with
		// 1,800,000 ms reads as null at T + 1,800,000, and a lifetime of 0 or less is expired at
		// once.
		return (cacheEntry == null || (System.currentTimeMillis() - cacheEntry.cacheTime) >= cacheEntry.expireTime);
	}
	
	public static class CacheEntry<T>{
		private T data;
		private long cacheTime;
		private long expireTime;
		
		public static <D> CacheEntry<D> wrap(D data, long expireTime){
			CacheEntry<D> cacheEntry = new CacheEntry<D>();
			cacheEntry.data = data;
			cacheEntry.cacheTime = System.currentTimeMillis();
			cacheEntry.expireTime = expireTime;
			return cacheEntry;
		}
		
		public T getData(){
			return this.data;
		}
		
		public void setData(T data){
			this.data = data;
		}
	}
}
