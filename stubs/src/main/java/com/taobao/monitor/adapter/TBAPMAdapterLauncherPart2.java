// Stand-in for the APM adapter: second init step; starts the APM when TBAPMConstants.open is set.
package com.taobao.monitor.adapter;

import android.app.Application;

import com.taobao.monitor.APMLauncher;
import com.taobao.monitor.adapter.common.TBAPMConstants;

import java.util.HashMap;
import java.util.Map;

public class TBAPMAdapterLauncherPart2 {
    private static volatile boolean sDone;

    public void init(Application application, Map<String, Object> params) {
        if (sDone) return;
        sDone = true;
        if (TBAPMConstants.open) {
            APMLauncher.init(application, params == null ? new HashMap<>() : params);
        }
    }

    public static boolean isDone() {
        return sDone;
    }
}
