/*
 * Holds one cached value with its key, an absolute expiry time and a state code; pools read the
 * expiry time and data on lookup, and a pool marks the item ready when it stores it.
 */
package com.alibaba.wireless.jarvan4.cache;

public class CacheItem {

    /**
     * State codes kept in state; a new item holds 0, the loading code, until a pool stores it.
     */
    public static final int CACHE_LOADING = 0;
    public static final int CACHE_READY = 1;
    public static final int CACHE_INVALID = 2;

    /**
     * 有效时间。
     */
    private final int CACHE_INVALID_TIME = 900 * 1000;
    /**
     * 数据。
     */
    private Object mData;
    /**
     * 本次操作的时间戳。
     */
    private long timeStamp;
    /**
     * 过期时间点，由当前时间加上传入的时长得到。
     */
    private long expiredTime;
    /**
     * 状态：加载中、就绪、失效。
     */
    private int state;
    /**
     * 请求来源。
     */
    public String sourceFrom = "";
    /**
     * 原始请求路径。
     */
    public String originUrl = "";
    public String decideUrl = "";
    public double ratio = 1;

    /**
     * 缓存的key。
     */
    private String key;

    public CacheItem(String key) {
        this.key = key;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Takes a duration, not a time point: called at 1,000,000 ms with 60,000 it stores 1,060,000,
     * and the item expires once the clock reaches that.
     */
    public void setExpiredTime(long existTime) {
        expiredTime = System.currentTimeMillis() + existTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getKey() {
        return key;
    }
}
