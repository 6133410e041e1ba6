/*
 * Builds string maps that describe cache reads and cache writes and sends them to DLog at info
 * level under a fixed tag and module, with the API name as an extra argument. The public constants
 * are code strings, numbered 110xx for cache use and 120xx for saving, that are offered to
 * callers.
 */
package com.alibaba.wireless.net.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.dlog.DLog;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class NetLog {
    private static final String TAG = "NetServiceSupportByMtopSDK";
    private static final String module = "com.alibaba.wireless.net";

    public static final String USE_CACHE_BY_PLUGIN = "11000";
    public static final String USE_CACHE_BY_ETAG = "11001";
    public static final String USE_CACHE_BY_304 = "11002";
    public static final String USE_CACHE_BY_REQUEST_FAILED = "11003";
    public static final String USE_CACHE_BY_CDN_FAILED = "11004";
    public static final String SAVE_CACHE = "12000";
    public static final String SAVE_CACHE_BY_ETAG = "12001";

    /**
     * The MtopRequest may be null: apiName then becomes empty and data is logged as null.
     * netRequest and netResult are dereferenced without checks. Any exception, including one from
     * serializing netResult.data to JSON, is caught and printed, so a logging failure never
     * reaches the caller.
     */
    public static void responseCache(String method, String cacheKey, MtopRequest request, NetRequest netRequest, NetResult netResult, String message, String plugin) {
        try {
            Map<String, String> logMap = new HashMap<String, String>(7);
            String apiName = request != null ? request.getApiName() : "";

            logMap.put("apiName", apiName);
            logMap.put("cacheKey", cacheKey);
            // The map ends up with nine entries; the initial capacity of seven is only a sizing
            // hint, and HashMap grows as needed.
            logMap.put("responseCode", String.valueOf(netResult.responseCode));
            String data = request != null ? request.getData() : null;
            logMap.put("data", data);
            String resultJson = JSON.toJSONString(netResult.data);
            logMap.put("result", resultJson);
            logMap.put("useCacheBeforeNetRequest", String.valueOf(netRequest.isUseCacheBeforeNetRequest()));
            logMap.put("useCacheAfterNetRequestFail", String.valueOf(netRequest.isUseCacheAfterNetRequestFail()));
            logMap.put("msg", message);
            logMap.put("plugin", plugin);
            DLog.i(TAG, method, logMap, apiName, module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same null rules as responseCache. It records whether the save succeeded in place
     * of the request's cache options and the message.
     */
    public static void saveCache(String method, String cacheKey, MtopRequest request, NetRequest netRequest, NetResult netResult, String plugin, boolean isSucceed) {
        try {
            Map<String, String> logMap = new HashMap<String, String>(5);
            String apiName = request != null ? request.getApiName() : "";
            logMap.put("apiName", apiName);
            logMap.put("cacheKey", cacheKey);
            logMap.put("responseCode", String.valueOf(netResult.responseCode));
            String data = request != null ? request.getData() : null;
            logMap.put("data", data);
            String resultJson = JSON.toJSONString(netResult.data);
            logMap.put("result", resultJson);
            logMap.put("plugin", plugin);
            logMap.put("isSucceed", String.valueOf(isSucceed));
            DLog.i(TAG, method, logMap, apiName, module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
