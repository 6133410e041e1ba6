// Stand-in for the TBoot plugin kernel: plugins registered by name, actions found by annotation and called by reflection.
package com.alibaba.tboot.plugin.util;

import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;

/** Null-safe helpers that finish an action: success results carry success=true, failures false and a status. */
public final class PluginCallBackUtil {
    private PluginCallBackUtil() {
    }

    public static void callSuccess(IPluginCallback callback) {
        callSuccess(callback, new PluginResult());
    }

    public static void callSuccess(IPluginCallback callback, String status) {
        PluginResult result = new PluginResult();
        result.setStatus(status);
        callSuccess(callback, result);
    }

    public static void callSuccess(IPluginCallback callback, java.util.Map<String, ?> data) {
        callSuccess(callback, new PluginResult(data));
    }

    public static void callSuccess(IPluginCallback callback, PluginResult result) {
        if (callback == null) {
            return;
        }
        if (result == null) {
            result = new PluginResult();
        }
        result.setSuccess(true);
        callback.callSuccess(result);
    }

    public static void callFailed(IPluginCallback callback) {
        callFailed(callback, "FAILED");
    }

    public static void callFailed(IPluginCallback callback, String status) {
        PluginResult result = new PluginResult();
        result.setStatus(status);
        callFailed(callback, result);
    }

    public static void callFailed(IPluginCallback callback, PluginResult result) {
        if (callback == null) {
            return;
        }
        if (result == null) {
            result = new PluginResult();
            result.setStatus("FAILED");
        }
        result.setSuccess(false);
        if ("SUCCESS".equals(result.getStatus())) {
            result.setStatus("FAILED");
        }
        callback.callFailed(result);
    }
}
