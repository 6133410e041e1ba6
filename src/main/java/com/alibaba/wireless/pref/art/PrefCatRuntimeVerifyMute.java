/*
 * Wraps two pref_cat native calls. Each returns false when the library cannot load, so false also
 * means unavailable.
 */
package com.alibaba.wireless.pref.art;

import com.alibaba.wireless.pref.PrefCat;

public class PrefCatRuntimeVerifyMute {

    private PrefCatRuntimeVerifyMute() {
    }

    public static boolean disableVerify() {
        if (PrefCat.load()) {
            return disableVerifyNative();
        }
        return false;
    }

    public static boolean isVerifyEnable() {
        if (PrefCat.load()) {
            return isVerifyEnableNative();
        }
        return false;
    }

    private static native boolean disableVerifyNative();

    private static native boolean isVerifyEnableNative();
}
