/*
 * Registers TBootPlugin with the WindVane plugin manager under the name "TBoot"; a static flag
 * makes repeated init calls do nothing.
 */
package com.alibaba.wireless.container.adapter.h5adapter;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

public class H5AdapterInitializer {
    private static boolean isInit = false;
    public static void init(Application context) {
        if (isInit) {
            return;
        }
        isInit = true;
        WVPluginManager.registerPlugin("TBoot", TBootPlugin.class);
    }
}
