/*
 * Lazily created singleton exposing an A/B switch; hitUpgrade returns true unconditionally, so
 * callers always see the switch on.
 */
package com.taobao.taolive.sdk.utils.abtest;

/**
 * 这个类是封装AB测试的流转controller，提供稳定的开关接口
 */
public class LiveSDKABManager {
    private static LiveSDKABManager instance;

    public static LiveSDKABManager getInstance() {
        if (instance == null) {
            instance = new LiveSDKABManager();
        }
        return instance;
    }

    private LiveSDKABManager() {
    }

    public boolean hitUpgrade() {
        return true;
    }

}
