/*
 * Performs one-time setup of the container adapters, in this order: it registers the H5 bridge
 * plugin, initializes the Dx adapter and the TBoot API, then registers the event handler plugins.
 */
package com.alibaba.wireless.container.adapter;

import android.app.Application;

import com.alibaba.tboot.api.TBootApiInitializer;
import com.alibaba.wireless.container.adapter.dxadapter.DxAdapterInitializer;
import com.alibaba.wireless.container.adapter.h5adapter.H5AdapterInitializer;
import com.alibaba.wireless.event.service.EventHandlerRegister;

public class ContainerXAdapterInitializer {
    private static boolean isInit = false;
    public static void init(Application application) {
        if (isInit) {
            return;
        }
        // The flag is set before any setup call, so a later init call returns early and no
        // registration runs twice.
        isInit = true;
        H5AdapterInitializer.init(application);
        DxAdapterInitializer.init();
        TBootApiInitializer.init(application);
        EventHandlerRegister.registerPlugin();
    }
}
