/*
 * Each call writes one line to logcat, with its fields joined by "|". It then forwards the same
 * values to the remote sink, if one is installed. The sink is held in a volatile static field, so
 * any thread can swap it. When no sink is installed, only logcat gets the line.
 */
package com.alibaba.wireless.cybertron.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Error/info log of cybertron pages. Lines go to the installed remote log (see
 * {@link #setCtRemoteDebugLog}) and always to android.util.Log.
 */
public class CTRemoteLog {

    private static final String TAG = "cybertron";
    /**
     * Null until setCtRemoteDebugLog is called; setting it to null removes the sink again.
     */
    private static volatile ICTRemoteDebugLog sRemoteDebugLog;

    public static void setCtRemoteDebugLog(ICTRemoteDebugLog remoteDebugLog) {
        sRemoteDebugLog = remoteDebugLog;
    }

    public static ICTRemoteDebugLog getCtRemoteDebugLog() {
        return sRemoteDebugLog;
    }

    public static void remoteLoge(String page, String errorCode, String msg) {
        Log.e(TAG, page + "|" + errorCode + "|" + msg);
        // Read once into a local, so a concurrent setCtRemoteDebugLog(null) between the check and
        // the call cannot cause a NullPointerException.
        ICTRemoteDebugLog log = sRemoteDebugLog;
        if (log != null) {
            log.loge(page, errorCode, msg);
        }
    }

    /**
     * Map values are logged as their String form (null values as "null").
     */
    public static void remoteLoge(String page, String errorCode, String msg, Map<String, ?> extra) {
        // Builds a new map and leaves the caller's map unchanged. A null extra gives an empty map,
        // which logs as {}.
        Map<String, String> args = new HashMap<>();
        if (extra != null) {
            for (Map.Entry<String, ?> entry : extra.entrySet()) {
                args.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Log.e(TAG, page + "|" + errorCode + "|" + msg + "|" + args);
        ICTRemoteDebugLog log = sRemoteDebugLog;
        if (log != null) {
            log.loge(page, errorCode, msg, args);
        }
    }

    public static void remoteLogi(String page, String arg, String msg) {
        Log.i(TAG, page + "|" + arg + "|" + msg);
        ICTRemoteDebugLog log = sRemoteDebugLog;
        if (log != null) {
            log.logi(page, arg, msg);
        }
    }
}
