/*
 * Initialises ZCache at most once per process. setup installs a default config, maps the integer
 * environment code, starts ZCache with the app key and secret, and then registers the package-app
 * WebView filter for WindVane forward events.
 */
package com.alibaba.wireless.windvane.init;

import android.content.Context;
import android.taobao.windvane.packageapp.WVPackageAppWebViewClientFilter;
import android.taobao.windvane.service.WVEventService;

import com.alibaba.wireless.core.util.Log;
import com.taobao.zcache.Environment;
import com.taobao.zcache.ZCache;
import com.taobao.zcache.ZCacheConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The initialize of ZCache.
 */
public class AliZCacheInitializer {
    private static final String TAG = "AliZCacheInitializer";
    /**
     * compareAndSet lets exactly one caller do the work even when callers race; every later call
     * only logs, even when it passes different arguments.
     */
    private static final AtomicBoolean sInit = new AtomicBoolean(false);

    /**
     * 初始化ZCache
     *
     * @param context 上下文
     * @param appKey  appKey
     * @param secret  secret
     * @param env     环境: 1为Debug, 2为Daily, 其余为Release
     */
    public static void setup(Context context, String appKey, String secret, int env) {
        if (sInit.compareAndSet(false, true)) {
            ZCacheConfig config;
            Environment _env;
            config = new ZCacheConfig();
            // The config is set before the environment and setup so that ZCache.setup starts with
            // both in place.
            ZCache.setConfig(config);
            // The code maps 0 to Release, 1 to Debug and 2 to Daily, and treats any other code as
            // Release.
            switch (env) {
                case 0:
                    _env = Environment.Release;
                    break;
                case 1:
                    _env = Environment.Debug;
                    break;
                case 2:
                    _env = Environment.Daily;
                    break;
                default:
                    _env = Environment.Release;
                    break;
            }

            ZCache.setEnv(_env);
            ZCache.setup(context, appKey, secret);
            // The filter is registered only after ZCache is set up, so forwarded events reach a
            // started cache.
            WVEventService.getInstance().addEventListener(WVPackageAppWebViewClientFilter.getInstance(),
                WVEventService.WV_FORWARD_EVENT);
            Log.i(TAG, "zcache init success.");
        } else {
            Log.i(TAG, "zcache has been init.");
        }
    }
}
