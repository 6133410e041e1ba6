/*
 * Decides whether a network call should be answered from the cache, using an etag value stored in
 * a deletable cache and the response code. A single shared instance lazily takes its
 * DeletableCache from ServiceManager. Before sending, wrapAliEtagRequest copies the stored etag
 * onto requests whose payload is an AliEtagRequest. After the reply, the isNeedReadCache overloads
 * turn a 304 or a failed call into a cache read, and isNeedWriteCache asks for a write whenever
 * the mtop-ali-etag header is present. putCache then clears the request's etag state.
 */
package com.alibaba.wireless.net.support.etag;

import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.cache.DeletableCache;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.support.AliEtagCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.mtop.domain.MtopResponse;

@Deprecated
public class AliEtagCacheSupport implements AliEtagCache {
    private static final String TAG = "AliEtagCacheSupport";

    private static final String ALI_ETAG_RESPONSE = "mtop-ali-etag";

    private static AliEtagCacheSupport instance = new AliEtagCacheSupport();

    private DeletableCache cache = null;

    public static AliEtagCacheSupport instance() {
        return instance;
    }

    /**
     * Looks up CacheService in ServiceManager on the first call, keeps its deletable cache in the
     * field and returns that same object on later calls.
     */
    public DeletableCache getCache() {
        if (cache != null) {
            return cache;
        }
        CacheService cacheService = ServiceManager.get(CacheService.class);
        cache = cacheService.getDeletableCache();
        return cache;
    }

    /**
     * Any exception from the cache lookup is printed and turned into null, so callers treat a
     * broken cache the same as a miss.
     */
    private Object getAliEtag(String key) {
        try {
            return getCache().getCache(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void wrapAliEtagRequest(NetRequest request, String key) {
        // A payload that is not an AliEtagRequest has its etag cleared. Otherwise a stored value
        // is attached only on a hit; on a miss, whatever etag the request already holds is left in
        // place.
        if (!(request.getRequestDO() instanceof AliEtagRequest)) {
            request.setAliEtag(null);
        } else {
            Object cache = getAliEtag(key);
            if (cache != null) {
                request.setAliEtag(cache);
            }
        }
        // The wrapped flag is set on both branches; putCache resets it afterwards.
        request.setWrapAliEtag(true);
    }

    @Override
    public boolean isNeedReadCache(NetRequest request, String key) {
        // Checked before the network call: the cache is read only when wrapAliEtagRequest attached
        // an etag and the request opted into using the cache first. The key argument is not
        // consulted.
        if (request == null) {
            return false;
        }

        if (request.getAliEtag() != null && request.isUseCacheBeforeNetRequest()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isNeedReadCache(MtopResponse mtopResponse, String cacheKey) {
        // Asks the cache store itself, not the request: a 304 together with a stored value for
        // cacheKey means the cached copy is still valid. A 304 with nothing stored only logs a
        // warning in debug builds and returns false.
        if (getAliEtag(cacheKey) != null && mtopResponse.getResponseCode() == 304) {
            if (Global.isDebug()) {
                Log.d(TAG, "hit cache access network 304" + ", apiName=" + mtopResponse.getApi() + ";apiVersion=" + mtopResponse.getV());
            }

            return true;
        }

        if (mtopResponse.getResponseCode() == 304) {

            if (Global.isDebug()) {
                Log.w(TAG, "首页白屏miss cache access network 304" + ", apiName=" + mtopResponse.getApi() + ";apiVersion=" + mtopResponse.getV());
            }

        }

        return false;
    }

    @Override
    public boolean isNeedReadCache(NetRequest netRequest, MtopResponse mtopResponse, String cacheKey) {
        // Goes by the etag attached to the request. For example, an etag plus a 304 gives true. An
        // etag plus a failed API result plus useCacheAfterNetRequestFail also gives true. Without
        // an etag the method gives false for every response.
        Object etag = netRequest.getAliEtag();
        if (etag != null && mtopResponse.getResponseCode() == 304) {
            if (Global.isDebug()) {
                Log.d(TAG, "hit cache access network 304" + ", apiName=" + mtopResponse.getApi() + ";apiVersion=" + mtopResponse.getV());
            }

            return true;
        }

        if (etag != null && netRequest.isUseCacheAfterNetRequestFail() && !mtopResponse.isApiSuccess()) {
            if (Global.isDebug()) {
                Log.d(TAG, "hit cache access network fail" + ", apiName=" + mtopResponse.getApi() + ";apiVersion=" + mtopResponse.getV());
            }

            return true;
        }

        if (mtopResponse.getResponseCode() == 304) {

            if (Global.isDebug()) {
                Log.w(TAG, "首页白屏miss cache access network 304" + ", apiName=" + mtopResponse.getApi() + ";apiVersion=" + mtopResponse.getV());
            }

        }

        return false;
    }

    @Override
    public boolean isNeedWriteCache(Map<String, List<String>> responseHeader) {
        // A null header map means nothing to write. Otherwise a write is needed exactly when the
        // mtop-ali-etag header is present; its value is not examined.
        if (responseHeader == null) {
            return false;
        }

        String value = HeaderHandlerUtil.getSingleHeaderFieldByKey(responseHeader, ALI_ETAG_RESPONSE);
        boolean result = value != null;

        if (result && Global.isDebug()) {
            Log.d(TAG, "update cache access network 200");
        }

        return result;
    }

    @Override
    public boolean putCache(String cacheKey, NetRequest request, NetResult result, MtopResponse response) {
        // The result comes from the three-argument putCache. After that, the etag and the wrapped
        // flag are reset so a reused request starts without stale etag state.
        boolean c = putCache(cacheKey, result, response);
        request.setAliEtag(null);
        request.setWrapAliEtag(false);
        return c;
    }

    /**
     * Copies each header's value list into a new ArrayList under the same key. The strings are
     * shared, but adding to or removing from the copies leaves the source lists unchanged.
     */
    private Map<String, List<String>> createNewMapAndList(Map<String, List<String>> oldHeaderFields) {
        Map<String, List<String>> all = new HashMap<String, List<String>>();

        Set<String> filedName = oldHeaderFields.keySet();
        for (String key : filedName) {
            List<String> values = oldHeaderFields.get(key);

            List<String> newValues = new ArrayList<String>(values);
            all.put(key, newValues);
        }

        return all;
    }

    @Override
    public NetResult getCache(NetRequest netRequest, final String key) {
        return null;
    }

    @Override
    public NetResult getCache(final String key) {
        return null;
    }

    @Override
    public boolean putCache(String cacheKey, NetResult result, MtopResponse response) {
        return false;
    }
}
