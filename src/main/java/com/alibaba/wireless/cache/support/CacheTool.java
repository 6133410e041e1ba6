/*
 * Helpers for cache storage: protostuff conversion between values and bytes, and a reflective read
 * of an AliVFS module's on-disk size.
 */
package com.alibaba.wireless.cache.support;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.protostuff.LinkedBuffer;
import com.alibaba.wireless.protostuff.ProtostuffIOUtil;
import com.alibaba.wireless.protostuff.runtime.RuntimeSchema;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.AVFSDiskCache;
import com.taobao.alivfssdk.cache.IAVFSCache;
import com.taobao.alivfssdk.fresco.cache.disk.DiskStorageCache;
import com.taobao.alivfssdk.fresco.cache.disk.FileCache;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CacheTool {
	/**
	 * Serializes the value with protostuff; returns null on null value or failure.
	 */
	public static byte[] toByteData(String key, Object value) {
		if(value == null) {
			return null;
		}
		byte[] buf = null;
		// Wrapping the value in CacheData gives protostuff's runtime schema one fixed class to
		// describe, whatever the value's own type. 256 bytes is the buffer's starting allocation.
		LinkedBuffer buffer = LinkedBuffer.allocate(256);
		CacheData data = new CacheData();
		data.data = value;
		try {
			buf = ProtostuffIOUtil.toByteArray(data,
					RuntimeSchema.getSchema(CacheData.class), buffer);
		} catch (Throwable e) {
			Log.e("CacheManager", "putPersistedCache failed, key=" + key, e);
		}
		return buf;
	}
	
	/**
	 * Deserializes protostuff bytes back into the cached value.
	 * @throws CacheInvalidException if the bytes cannot be read
	 */
	public static Object toObjectData(String key, byte[] data) throws CacheInvalidException {
		// Null input gives null rather than an exception; only bytes that cannot be read raise
		// CacheInvalidException.
		if(data == null) {
			return null;
		}
		CacheData cacheData = new CacheData();
		try {
			ProtostuffIOUtil.mergeFrom(data, cacheData,
					RuntimeSchema.getSchema(CacheData.class));
		} catch (Exception e) {
			Log.e("CacheManager", "getPersistedCache ProtostuffIOUtil.mergeFrom failed! key="
									+ key, e);
			throw new CacheInvalidException("getPersistedCache ProtostuffIOUtil.mergeFrom failed! key="
					+ key);
		}
		return (cacheData.data);
	}

	/**
	 * Uses reflection on the private fields mFileCache and mCountDownLatch to read the disk cache
	 * size. Returns 0 when the module is missing, when its file cache is not an AVFSDiskCache, or
	 * when any reflective step or the wait throws.
	 */
	public static long getAlivfsFileCacheSize(String name){
		AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule(name);
		if (cache != null) {
			IAVFSCache iavfsCache = cache.getFileCache();
			if (iavfsCache instanceof AVFSDiskCache) {
				try {
					Field field = ((AVFSDiskCache) iavfsCache).getClass().getDeclaredField("mFileCache");
					field.setAccessible(true);
					FileCache fileCache = (FileCache) field.get(iavfsCache);
					if (fileCache instanceof DiskStorageCache) {
						// wait briefly for the disk cache to finish loading before reading its size
						Field field2 = ((DiskStorageCache) fileCache).getClass().getDeclaredField("mCountDownLatch");
						field2.setAccessible(true);
						CountDownLatch latch = (CountDownLatch) field2.get(fileCache);
						// The await result is ignored: after at most 300 ms the size is read
						// whether or not the latch has reached zero.
						latch.await(300, TimeUnit.MILLISECONDS);
					}
					return fileCache.getSize();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
}
