/*
 * Startup entry points for the boost features. warmUp loads the saved flags and, in the UI process
 * only, starts listening for remote changes, while the other methods hand CPU frequency and
 * core-binding requests to the CPU helpers.
 */
package com.alibaba.wireless.performance.boost;

import android.app.Application;
import android.util.Log;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.pref.cpu.PrefCatCpu;

@Deprecated
public class AppPerformanceBoostHelper {
    private static final String TAG = "AppPerformanceBoost";

    public static void warmUp(Application application, boolean isUIProcess) {
        // 从本地读取配置，用于控制提效方案是否生效
        PerformanceConfig.loadLocalConfig(application);
        // Only the UI process registers listeners, so only that process rewrites the shared
        // properties file.
        if (isUIProcess) {
            PerformanceConfig.listenConfigChange();
        }
    }

    public static void cpuFreqBoost(final Application application, final int duration){
        // The boost runs on a pool thread, so the caller does not wait for the helper to load or
        // for the frequency request.
        AliThreadPool.instance().runTaskNow(new Runnable() {
            @Override
            public void run() {
                CpuManager.init(application);
                if (CpuManager.boostCpu(duration)) {
                    Log.i(TAG, "boost cpu freq success");
                }
            }
        });
    }

    public static void mainThreadBindCore(int duration, int core){
        PrefCatCpu.autoBindBigCore();
    }

    public static void renderThreadBindCore(int duration, int core){
        PrefCatCpu.autoBindBigCore("RenderThread");
    }
}
