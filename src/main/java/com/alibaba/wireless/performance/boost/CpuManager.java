/*
 * Thin wrapper that loads the CPU helper library and forwards frequency boost requests to it, with
 * an error logger that a static flag can mute.
 */
package com.alibaba.wireless.performance.boost;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.pref.PrefCat;
import com.alibaba.wireless.pref.cpu.PrefCatCpu;
import com.alibaba.wireless.util.AppUtil;

@Deprecated
public class CpuManager {

    private static final String TAG = "CpuManager";

    private static boolean printErrorLog = true;

    private CpuManager() {

    }

    public static void init(Context context) {
        PrefCat.load();
    }

    /**
     * boost频率
     * @param duration 持续时间
     * @return true boost结果
     */
    public static boolean boostCpu(int duration) {
        // The application comes from AppUtil, not from the context given to init.
        return PrefCatCpu.boostCpu(AppUtil.getApplication(), duration);
    }

    @Deprecated
    public static void stopBoost(){ }

    public static void boostErrorLog(String tag, String msg, Exception exception) {
        if (!printErrorLog) {
            return;
        }
        // Only the exception message is logged, under the caller's tag; a null exception logs the
        // literal text "null".
        Log.e(tag, "exception: " + (exception != null ? exception.getMessage() : "null"));
    }
}
