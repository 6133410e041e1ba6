/*
 * Keeps at most one prefetch per page address, keyed by scheme, host and path. init merges in a
 * protocol object that maps those keys to JSON arrays of DataPrefetches. startPrefetch, when the
 * URI asks for it, starts a CommonDataPrefetch and stores it; getPreloadData later removes it and
 * returns its response, waiting briefly if the response has not arrived.
 */
package com.alibaba.wireless.container.windvane.preload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class CommonDataPrefetchHelper {

    private ConcurrentHashMap<String, CommonDataPrefetch> resMap;

    private JSONObject originProtocol;

    /**
     * Created eagerly at class load, so the whole app shares this one map and protocol.
     */
    private static CommonDataPrefetchHelper instance = new CommonDataPrefetchHelper();

    private static final String TAG = "CommonDataPrefetch";

    public static CommonDataPrefetchHelper getInstance() {
        return instance;
    }

    private CommonDataPrefetchHelper() {
        originProtocol = new JSONObject();
        resMap = new ConcurrentHashMap<>();
    }

    /**
     * Adds or overwrites protocol entries; a null origin is ignored.
     */
    public void init(JSONObject origin) {
        if(null != origin){
            originProtocol.putAll(origin);
        }
    }

    //预请求mtop，存储CacheData
    public void startPrefetch(Uri uri) {
        // A request starts only when the dataPrefetch query parameter is true and the protocol
        // holds an entry for the URI's key.
        boolean dataPrefetch = uri.getBooleanQueryParameter("dataPrefetch", false);
        if (!dataPrefetch) {
            return;
        }
        String urlKey = getUrlKey(uri);
        if (originProtocol != null && originProtocol.containsKey(urlKey)) {
            String jsonString = originProtocol.getString(urlKey);
            List<DataPrefetches> prefetchesList = JSON.parseArray(jsonString,DataPrefetches.class);
            // The full URI, query included, is passed on so that templates can read its
            // parameters; a later prefetch for the same key replaces the stored one.
            CommonDataPrefetch commonDataPrefetch = new CommonDataPrefetch(uri.toString(),prefetchesList);
            resMap.put(urlKey, commonDataPrefetch);
        }
    }

    //获取mtop数据
    public String getPreloadData(String preloadHash) {
        String hashKey = getUrlKey(preloadHash);
        if (TextUtils.isEmpty(hashKey)) {
            return "";
        }
        // remove lets each prefetch be read once; a second call for the same page gets "".
        CommonDataPrefetch commonDataPrefetch = resMap.remove(hashKey);
        if(commonDataPrefetch != null && commonDataPrefetch.cacheData != null ){
            if (!TextUtils.isEmpty(commonDataPrefetch.cacheData.result)) {
                Log.d(TAG, "get cache result success");
                return commonDataPrefetch.cacheData.result;
            } else {
                try {
                    long start = System.currentTimeMillis();
                    Log.d(TAG, "wait result from mtop");
                    // Waits at most 2 seconds. On timeout await returns false without throwing, so
                    // result is returned as it stands, which is null if no response has come yet;
                    // an interrupt lands in the catch and ends with "".
                    commonDataPrefetch.cacheData.latch.await(2, TimeUnit.SECONDS);
                    String resultCache = commonDataPrefetch.cacheData.result;
                    Log.d(TAG, "get result cost time :" + (System.currentTimeMillis() - start));
                    return resultCache;
                } catch (Exception e) {
                    Log.d(TAG, "request time out");
                }
            }
        }
        return "";
    }

    /**
     * Public form used by getPreloadData; an empty path gives "", which the caller treats as no
     * key.
     */
    public String getUrlKey(String preloadPath) {
        if (TextUtils.isEmpty(preloadPath)) {
            return "";
        }
        Uri uri = Uri.parse(preloadPath);
        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }

    private String getUrlKey(Uri uri) {
        if (uri == null) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }
}
