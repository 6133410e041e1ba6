/*
 * Cache backed by a NextCache named persistedCache that serves as both DeletableCache and
 * PersistedCache. Values go to the NextCache, while a synchronized key list records the keys
 * written, so getCacheSize can add up the stored lengths of those keys.
 */
package com.alibaba.wireless.cache.support;

import android.content.Context;

import com.alibaba.wireless.cache.DeletableCache;
import com.alibaba.wireless.cache.PersistedCache;
import com.alibaba.wireless.cache.next.NextCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersistedCacheImpl implements DeletableCache, PersistedCache{

	private NextCache mNextCache;
	private List<String> mKeys;

	public PersistedCacheImpl(Context context, String dirName) {
		// The module name is fixed, so every instance, whatever dirName it is given, reads and
		// writes the same next_persistedCache store.
		mNextCache = new NextCache("persistedCache");
		mKeys = Collections.synchronizedList(new ArrayList<String>());
	}

	@Override
	public boolean putCache(String key, Object value) {
		// Holding the list lock makes the contains-then-add check atomic, so each key is recorded
		// once.
		synchronized (mKeys) {
			if (!mKeys.contains(key)) {
				mKeys.add(key);
			}
		}
		return mNextCache.put(key, value);
	}

	@Override
	public Object getCache(String key) {
		mKeys.remove(key);
		return mNextCache.getAsObject(key);
	}

	@Override
	public boolean removeCache(String key) {
		return mNextCache.remove(key);
	}

	@Override
	public long getCacheSize() {
		long result = 0;
		// Iterating a synchronized list requires holding its lock, so putCache cannot change the
		// list during the loop. Keys with no stored length (-1) add nothing to the total.
		synchronized (mKeys) {
			int size = mKeys.size();
			for (int i = 0; i < size; i++) {
				long length = mNextCache.getLength(mKeys.get(i));
				if (length > 0) {
					result += length;
				}
			}
		}
		return result;
	}

	@Override
	public boolean clean() {
		// Memory is cleared first, while the current module is still held; after clear(), the next
		// call would fetch a new module instead.
		mNextCache.clearMemory();
		mNextCache.clear();
		return true;
	}

	public void setCacheDir(String dir) {
	}
}
