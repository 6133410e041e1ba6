package com.alibaba.wireless.shop.ext;

/**
 * Switch for prefetching the shop frame data when a shop link is tapped (on unless turned off).
 */
public final class PrefetchEvoHelper {
    private static final PrefetchEvoHelper INSTANCE = new PrefetchEvoHelper();

    private volatile boolean enabled = true;

    private PrefetchEvoHelper() {
    }

    public static PrefetchEvoHelper getInstance() {
        return INSTANCE;
    }

    public boolean enablePrefetch() {
        return enabled;
    }

    public void setEnablePrefetch(boolean enable) {
        this.enabled = enable;
    }
}
