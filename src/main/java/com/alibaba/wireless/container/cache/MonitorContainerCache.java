/*
 * Wraps another IAVFSCache and forwards every interface call to it with the same arguments, timing
 * each call with SystemClock.elapsedRealtime. Each method follows the same three steps: read the
 * clock, call the wrapped cache, then read the clock again and pass the method label, primary key
 * and elapsed milliseconds to printLog before returning the delegate's result. printLog reads the
 * Global profiling flags to decide whether anything is written, so with profiling off the wrapper
 * adds only two clock reads per call. Results, arguments and callbacks pass through unchanged.
 */
package com.alibaba.wireless.container.cache;

import android.os.SystemClock;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.watcher.ApmWatcher;
import com.taobao.alivfssdk.cache.IAVFSCache;
import com.taobao.tao.log.TLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

/**
 * Delegating cache that logs the duration of every call when profiling is enabled.
 */
public class MonitorContainerCache implements IAVFSCache {
	/**
	 * Log tag passed to TLog.logd for every timing line this wrapper writes.
	 */
	private static final String TAG = "Escape.avsf";
	/**
	 * Wrapped cache that receives every call. The constructor does not check it, so a null here
	 * only shows up as a NullPointerException on the first delegated call.
	 */
	private IAVFSCache mCache;
	/**
	 * Printed as "name = ..." in each log line, so output from several wrappers sharing the same
	 * tag can be told apart.
	 */
	private String mName;

	/**
	 * Stores the delegate and label as given. Nothing is validated or opened here, and no shown
	 * code reassigns either field afterwards.
	 */
	public MonitorContainerCache(IAVFSCache cache, String name) {
		mCache = cache;
		mName = name;
	}

	/**
	 * Writes at most one debug line per timed call. The duration is in milliseconds because every
	 * caller subtracts two elapsedRealtime readings. The two branches test isProfDetailEnable with
	 * opposite signs, so they never both run, and nothing is written when isProfEnable is false.
	 * Both flags are read again on each call, so changing them takes effect on the next cache
	 * operation without recreating the wrapper.
	 */
	protected void printLog(String method, String cacheKey, long duration) {
		if (Global.isProfEnable() && !Global.isProfDetailEnable()) {
			TLog.logd(TAG, method + ", name = " + mName + ", cacheKey = " + cacheKey + ", launchStatus = " + ApmWatcher.getStatusStr() + ", duration = " + duration);
		}

		// The detailed form adds the name and priority of the current thread. printLog runs
		// synchronously right after the delegate returns, so this is the thread that made the
		// cache call.
		if (Global.isProfEnable() && Global.isProfDetailEnable()) {
			Thread currentThread = Thread.currentThread();
			TLog.logd(TAG, method + ", name = " + mName + ", cacheKey = " + cacheKey + ", launchStatus = " + ApmWatcher.getStatusStr() + ", duration = " + duration + ", threadName = " + currentThread.getName() + ", threadPriority = " + currentThread.getPriority());
		}
	}

	@Override
	public Set<String> keySet() {
		// The second clock read happens before printLog runs, so building and writing the message
		// is not counted in the duration. For example, readings of 1000 and 1012 log "duration =
		// 12". elapsedRealtime is monotonic, so changes to the wall clock cannot make the
		// difference negative.
		long start = SystemClock.elapsedRealtime();
		Set<String> result = mCache.keySet();
		// keySet has no single key, so an empty string is logged as cacheKey. removeAllObject,
		// clearMemCache and close do the same.
		printLog("keySet", "", SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean containObjectForKey(String key, int policy) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.containObjectForKey(key, policy);
		// Every containObjectForKey overload logs under the same label with only the primary key.
		// The policy and subKey arguments are forwarded but not printed, so the log cannot tell
		// the overloads apart.
		printLog("containObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean containObjectForKey(String key) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.containObjectForKey(key);
		printLog("containObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean containObjectForKey(String key, String subKey) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.containObjectForKey(key, subKey);
		printLog("containObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean containObjectForKey(String key, String subKey, int policy) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.containObjectForKey(key, subKey, policy);
		printLog("containObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public void containObjectForKey(String key, OnObjectContainedCallback onObjectContainedCallback) {
		long start = SystemClock.elapsedRealtime();
		mCache.containObjectForKey(key, onObjectContainedCallback);
		// For callback overloads, the measured span ends when the wrapped method returns. A
		// callback the delegate invokes after returning falls outside it, so this duration covers
		// only the call into the cache. The "Async" suffix on the label marks that difference.
		printLog("containObjectForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public void containObjectForKey(String key, String subKey, OnObjectContainedCallback2 onObjectContainedCallback) {
		long start = SystemClock.elapsedRealtime();
		mCache.containObjectForKey(key, subKey, onObjectContainedCallback);
		printLog("containObjectForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public List<String> extendsKeysForKey(String key) {
		long start = SystemClock.elapsedRealtime();
		// The list the delegate returns is handed back as the same reference. The wrapper neither
		// copies nor inspects it.
		List<String> result = mCache.extendsKeysForKey(key);
		printLog("extendsKeysForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public <T> T objectForKey(String key, Class<T> objectClass) {
		long start = SystemClock.elapsedRealtime();
		// If the delegate throws, control leaves before printLog. Failed calls therefore produce
		// no timing line, and the exception reaches the caller unchanged. The same holds for every
		// method here.
		T result = mCache.objectForKey(key, objectClass);
		// The objectForKey overloads share one label. The extendsKey, class and policy arguments
		// are forwarded unchanged, but only key is printed.
		printLog("objectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public <T> T objectForKey(String key, String extendsKey, Class<T> objectClass) {
		long start = SystemClock.elapsedRealtime();
		T result = mCache.objectForKey(key, extendsKey, objectClass);
		printLog("objectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public <T> T objectForKey(String key, String extendsKey, Class<T> objectClass, int policy) {
		long start = SystemClock.elapsedRealtime();
		T result = mCache.objectForKey(key, extendsKey, objectClass, policy);
		printLog("objectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public <T> T objectForKey(String key, int policy) {
		long start = SystemClock.elapsedRealtime();
		T result = mCache.objectForKey(key, policy);
		printLog("objectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public <T> T objectForKey(String key) {
		long start = SystemClock.elapsedRealtime();
		T result = mCache.objectForKey(key);
		printLog("objectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public <T> T objectForKey(String key, String extendsKey) {
		long start = SystemClock.elapsedRealtime();
		T result = mCache.objectForKey(key, extendsKey);
		printLog("objectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public <T> void objectForKey(String key, Class<T> objectClass, OnObjectGetCallback<T> callback) {
		long start = SystemClock.elapsedRealtime();
		// The callback object goes straight to the delegate without being wrapped, so when and how
		// it is invoked is neither timed nor logged here.
		mCache.objectForKey(key, objectClass, callback);
		printLog("objectForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public <T> void objectForKey(String key, String extendsKey, Class<T> objectClass, OnObjectGetCallback2<T> callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.objectForKey(key, extendsKey, objectClass, callback);
		printLog("objectForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public boolean setObjectForKey(String key, Object object) {
		long start = SystemClock.elapsedRealtime();
		// The delegate's boolean is returned as is. printLog receives no outcome, so a false
		// result is logged with its duration exactly like a success.
		boolean result = mCache.setObjectForKey(key, object);
		printLog("setObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean setObjectForKey(String key, String extendsKey, Object object) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.setObjectForKey(key, extendsKey, object);
		printLog("setObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean setObjectForKey(String key, Object object, int policy) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.setObjectForKey(key, object, policy);
		printLog("setObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean setObjectForKey(String key, String extendsKey, Object object, int policy) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.setObjectForKey(key, extendsKey, object, policy);
		printLog("setObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public void setObjectForKey(String key, Object object, OnObjectSetCallback callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.setObjectForKey(key, object, callback);
		// As with the other callback variants, this logs only the time until the wrapped cache's
		// method returns, not the time until the write completes.
		printLog("setObjectForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public void setObjectForKey(String key, String extendsKey, Object object, OnObjectSetCallback2 callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.setObjectForKey(key, extendsKey, object, callback);
		printLog("setObjectForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public void setObjectForKey(String key, Object object, int policy, OnObjectSetCallback callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.setObjectForKey(key, object, policy, callback);
		printLog("setObjectForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public void setObjectForKey(String key, String extendsKey, Object object, int policy, OnObjectSetCallback2 callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.setObjectForKey(key, extendsKey, object, policy, callback);
		printLog("setObjectForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public boolean removeObjectForKey(String key, int policy) {
		long start = SystemClock.elapsedRealtime();
		// Removal outcomes are not logged, so only the duration and primary key identify each
		// remove call in the output.
		boolean result = mCache.removeObjectForKey(key, policy);
		printLog("removeObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean removeObjectForKey(String key) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.removeObjectForKey(key);
		printLog("removeObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean removeObjectForKey(String key, String extendsKey) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.removeObjectForKey(key, extendsKey);
		printLog("removeObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean removeObjectForKey(String key, String extendsKey, int policy) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.removeObjectForKey(key, extendsKey, policy);
		printLog("removeObjectForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public void removeObjectForKey(String key, OnObjectRemoveCallback callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.removeObjectForKey(key, callback);
		// The remove callback is passed through untouched, so the line logged here carries no
		// information about whether the removal later succeeded.
		printLog("removeObjectForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public void removeObjectForKey(String key, String extendsKey, OnObjectRemoveCallback2 callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.removeObjectForKey(key, extendsKey, callback);
		printLog("removeObjectForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public boolean removeAllObject() {
		long start = SystemClock.elapsedRealtime();
		// The full-clear call is timed like any other, with an empty cacheKey, and its boolean
		// result is returned unchanged.
		boolean result = mCache.removeAllObject();
		printLog("removeAllObject", "", SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public void removeAllObject(OnAllObjectRemoveCallback callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.removeAllObject(callback);
		// Only the time until the wrapped clear method returns is recorded. Completion reported
		// through the callback is not measured.
		printLog("removeAllObjectAsync", "", SystemClock.elapsedRealtime() - start);
	}

	@Override
	public InputStream inputStreamForKey(String key) {
		long start = SystemClock.elapsedRealtime();
		// Only the time to obtain the stream is measured. Reading from the returned stream happens
		// later in the caller and is not timed by this wrapper.
		InputStream result = mCache.inputStreamForKey(key);
		printLog("inputStreamForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public InputStream inputStreamForKey(String key, String extendsKey) {
		long start = SystemClock.elapsedRealtime();
		InputStream result = mCache.inputStreamForKey(key, extendsKey);
		printLog("inputStreamForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public void inputStreamForKey(String key, OnStreamGetCallback callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.inputStreamForKey(key, callback);
		// The stream callback is handed over unchanged, so any reading done inside it is outside
		// the logged duration.
		printLog("inputStreamForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public void inputStreamForKey(String key, String extendsKey, OnStreamGetCallback2 callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.inputStreamForKey(key, extendsKey, callback);
		printLog("inputStreamForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public boolean setStreamForKey(String key, InputStream inputStream) {
		long start = SystemClock.elapsedRealtime();
		// The wrapper neither reads nor closes inputStream itself. Time spent consuming it is
		// counted only if the delegate reads it before returning.
		boolean result = mCache.setStreamForKey(key, inputStream);
		printLog("setStreamForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean setStreamForKey(String key, String extendsKey, InputStream inputStream) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.setStreamForKey(key, extendsKey, inputStream);
		printLog("setStreamForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean setStreamForKey(String key, InputStream inputStream, int policy) {
		long start = SystemClock.elapsedRealtime();
		// The policy argument is forwarded but not logged, so this line looks the same as the
		// other setStreamForKey overloads in the output.
		boolean result = mCache.setStreamForKey(key, inputStream, policy);
		printLog("setStreamForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public boolean setStreamForKey(String key, String extendsKey, InputStream inputStream, int policy) {
		long start = SystemClock.elapsedRealtime();
		boolean result = mCache.setStreamForKey(key, extendsKey, inputStream, policy);
		printLog("setStreamForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public void setStreamForKey(String key, InputStream inputStream, OnStreamSetCallback callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.setStreamForKey(key, inputStream, callback);
		// For callback writes, the logged span ends when the delegate returns, independent of when
		// the callback reports the result.
		printLog("setStreamForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public void setStreamForKey(String key, String extendsKey, InputStream inputStream, OnStreamSetCallback2 callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.setStreamForKey(key, extendsKey, inputStream, callback);
		printLog("setStreamForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public void setStreamForKey(String key, InputStream inputStream, int policy, OnStreamSetCallback callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.setStreamForKey(key, inputStream, policy, callback);
		printLog("setStreamForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public void setStreamForKey(String key, String extendsKey, InputStream inputStream, int policy, OnStreamSetCallback2 callback) {
		long start = SystemClock.elapsedRealtime();
		mCache.setStreamForKey(key, extendsKey, inputStream, policy, callback);
		printLog("setStreamForKeyAsync", key, SystemClock.elapsedRealtime() - start);
	}

	@Override
	public long lengthForKey(String key) {
		long start = SystemClock.elapsedRealtime();
		// The delegate's long is returned unchanged. The wrapper does not interpret the value, so
		// whatever the delegate uses for an absent key passes straight through.
		long result = mCache.lengthForKey(key);
		printLog("lengthForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public long lengthForKey(String key, String extendsKey) {
		long start = SystemClock.elapsedRealtime();
		long result = mCache.lengthForKey(key, extendsKey);
		printLog("lengthForKey", key, SystemClock.elapsedRealtime() - start);
		return result;
	}

	@Override
	public void clearMemCache() {
		long start = SystemClock.elapsedRealtime();
		// The memory clear is timed with an empty key. Nothing in this wrapper holds its own
		// cached data, so the delegate alone determines what is cleared.
		mCache.clearMemCache();
		printLog("clearMemCache", "", SystemClock.elapsedRealtime() - start);
	}

	@Override
	public void close() throws IOException {
		long start = SystemClock.elapsedRealtime();
		// An IOException from the delegate propagates and skips logging. After a successful close,
		// the wrapper still holds mCache, and any later calls are still forwarded to it.
		mCache.close();
		printLog("close", "", SystemClock.elapsedRealtime() - start);
	}
}
