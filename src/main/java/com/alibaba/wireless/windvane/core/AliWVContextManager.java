package com.alibaba.wireless.windvane.core;

/**
 * Remembers the page context of the web view that is in front, so bridges that start other
 * screens (album, camera) can reach it, and whether web caches are to be cleared on the next
 * web view.
 */
public final class AliWVContextManager {

    private static AliWvContext sCurrent;
    private static boolean sNeedClearCache;

    private AliWVContextManager() {
    }

    public static synchronized void set(AliWvContext context) {
        sCurrent = context;
    }

    public static synchronized AliWvContext get() {
        return sCurrent;
    }

    /** Forgets the context only when it is still the current one. */
    public static synchronized void clear(AliWvContext context) {
        if (sCurrent == context) {
            sCurrent = null;
        }
    }

    public static synchronized boolean isNeedClearCache() {
        return sNeedClearCache;
    }

    public static synchronized void setNeedClearCache(boolean needClearCache) {
        sNeedClearCache = needClearCache;
    }
}
