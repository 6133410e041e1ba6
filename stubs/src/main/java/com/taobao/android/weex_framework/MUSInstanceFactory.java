// Stand-in for the Weex 2 (MUS) SDK: creates page instances.
package com.taobao.android.weex_framework;

import android.content.Context;

/**
 * Always builds a MUSDKInstance, which renders nothing, unlike the SDK's engine-backed instances.
 */
public class MUSInstanceFactory {
    private static final MUSInstanceFactory sInstance = new MUSInstanceFactory();

    public static MUSInstanceFactory getInstance() {
        return sInstance;
    }

    public MUSInstance createInstance(Context context, MUSInstanceConfig config) {
        return new MUSDKInstance(context, config);
    }

    public MUSInstance createInstance(Context context) {
        return new MUSDKInstance(context, new MUSInstanceConfig());
    }
}
