// Stand-in for the ZCache offline-package cache: keeps its setup; no packages are downloaded.
package com.taobao.zcache;

import android.content.Context;

public final class ZCache {
    private static volatile Context context;
    private static volatile ZCacheConfig config;
    private static volatile Environment env = Environment.Release;
    private static volatile String appKey;
    private static volatile boolean setup;

    private ZCache() {
    }

    public static void setContext(Context c) { context = c; }
    public static Context getContext() { return context; }
    public static void setConfig(ZCacheConfig c) { config = c; }
    public static ZCacheConfig getConfig() { return config; }
    public static void setEnv(Environment e) { if (e != null) env = e; }
    public static Environment getEnv() { return env; }

    public static void setup(Context c, String key, String secret) {
        if (c != null) {
            context = c;
        }
        appKey = key;
        setup = true;
    }

    public static boolean isSetup() { return setup; }
    public static String getAppKey() { return appKey; }
}
