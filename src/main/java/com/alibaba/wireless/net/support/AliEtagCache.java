/*
 * Declares the etag cache the net layer uses: a caller marks a request with the etag found under
 * its cache key, asks whether to serve the cached result for a request or its response, and stores
 * and reads back NetResults by key.
 */
package com.alibaba.wireless.net.support;

import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/** Etag cache of mtop requests: marks requests with their etag, decides reads/writes and stores results. */
public interface AliEtagCache {

    void wrapAliEtagRequest(NetRequest request, String key);

    boolean isNeedReadCache(NetRequest request, String key);

    boolean isNeedReadCache(MtopResponse mtopResponse, String cacheKey);

    boolean isNeedReadCache(NetRequest netRequest, MtopResponse mtopResponse, String cacheKey);

    /**
     * Judged from the response headers alone, without the request or its key.
     */
    boolean isNeedWriteCache(Map<String, List<String>> responseHeader);

    boolean putCache(String cacheKey, NetRequest request, NetResult result, MtopResponse response);

    NetResult getCache(NetRequest netRequest, String key);

    NetResult getCache(String key);

    boolean putCache(String cacheKey, NetResult result, MtopResponse response);
}
