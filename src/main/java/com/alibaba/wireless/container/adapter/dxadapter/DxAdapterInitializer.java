package com.alibaba.wireless.container.adapter.dxadapter;

import com.alibaba.wireless.core.util.Log;
import com.taobao.android.dinamic.Dinamic;

/**
 * Lets Dinamic templates call the app's plugin center: registers {@link DinamicPluginCenterHandler}
 * under the event name {@link #EVENT_NAME}, once.
 */
public class DxAdapterInitializer {
    public static final String EVENT_NAME = "TBoot";
    private static final String TAG = "DxAdapterInitializer";
    private static boolean isInit = false;

    public static synchronized void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        try {
            Dinamic.registerEventHandler(EVENT_NAME, new DinamicPluginCenterHandler());
        } catch (Exception e) {
            Log.e(TAG, "register " + EVENT_NAME + " failed", e);
        }
    }
}
