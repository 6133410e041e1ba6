package com.alibaba.wireless.cybertron.protocol;

import com.alibaba.wireless.roc.model.PageConfigDO;

/**
 * A cybertron layout protocol turned into a roc page layout, with the cybertron page fields.
 */
public class CTPageProtocol extends PageConfigDO {

    private String prefetchPageDataCacheKey;
    private long cacheTime;
    private String renderType;
    private boolean preRenderCache;

    public String getPrefetchPageDataCacheKey() {
        return prefetchPageDataCacheKey;
    }

    public void setPrefetchPageDataCacheKey(String prefetchPageDataCacheKey) {
        this.prefetchPageDataCacheKey = prefetchPageDataCacheKey;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    /** True when this page is rendered from a cached protocol. */
    public boolean isPreRenderCache() {
        return preRenderCache;
    }

    public void setPreRenderCache(boolean preRenderCache) {
        this.preRenderCache = preRenderCache;
    }
}
