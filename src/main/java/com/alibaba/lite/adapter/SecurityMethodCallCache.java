/*
 * Wraps system calls that read the external storage directory, the running process list and
 * default sensors. Each result is kept in static fields, and calls inside a short window get the
 * stored value instead of querying the system again. Every wrapper counts its calls and logs
 * whether the cache served them. A fresh query also logs the arguments and the current call stack.
 * The storage directory is read only after the privacy protocol has been accepted. The static
 * state has no synchronization.
 */
package com.alibaba.lite.adapter;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.util.Log;

import com.alibaba.lite.splash.PrivacyProtocolManager;
import com.alibaba.wireless.util.AppUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全相关系统调用缓存器
 */
public class SecurityMethodCallCache {
    private static final String TAG = "SecurityMethodCallCache";
    /**
     * Cache windows are 5000 ms here, 500 ms for processes and 2000 ms for sensors.
     */
    private static final long CACHE_EXPIRED_TIME_FOR_GET_EXTERNAL_STORAGE_DIRECTORY = 5000;// 5秒缓存期

    private static long callGetExternalStorageDirectoryCount = 0;
    private static long cacheExternalStorageDirectoryTime = 0;
    private static File cacheExternalStorageDirectory;

    public static File getExternalStorageDirectory() {
        callGetExternalStorageDirectoryCount++;
        // A cache hit needs a non-null stored directory read less than 5000 ms ago. A call 4999 ms
        // after the read reuses it, and a call at 5000 ms reads again.
        if (cacheExternalStorageDirectory != null && System.currentTimeMillis() - cacheExternalStorageDirectoryTime < CACHE_EXPIRED_TIME_FOR_GET_EXTERNAL_STORAGE_DIRECTORY) {
            logCallCount("getExternalStorageDirectory", callGetExternalStorageDirectoryCount, true);
            Log.d(TAG, "getExternalStorageDirectory: " + cacheExternalStorageDirectory);
            return cacheExternalStorageDirectory;
        }
        try {
            logStackTrace("getExternalStorageDirectory");
            // Returning here stores nothing, so the first call after privacy is accepted goes
            // straight to the system.
            if (!PrivacyProtocolManager.getInstance().getReadStatus(AppUtil.getApplication())) {
                Log.d(TAG, "getExternalStorageDirectory: privacy not accepted");
                return null;
            }
            cacheExternalStorageDirectoryTime = System.currentTimeMillis();
            cacheExternalStorageDirectory = Environment.getExternalStorageDirectory();
            logCallCount("getExternalStorageDirectory", callGetExternalStorageDirectoryCount, false);
            Log.d(TAG, "getExternalStorageDirectory: " + cacheExternalStorageDirectory);
            return cacheExternalStorageDirectory;
        } catch (Exception e) {
            Log.e(TAG, "Error in getExternalStorageDirectory", e);
            // Any failure is rethrown unchecked, with the original exception as its cause.
            throw new RuntimeException(e);
        }
    }

    private static long callGetRunningAppProcessesCount = 0;
    private static final long CACHE_EXPIRED_TIME_FOR_GET_RUNNING_APP_PROCESSES = 500;// 500毫秒缓存期
    private static long cacheGetRunningAppProcessesTime = 0;
    private static List<ActivityManager.RunningAppProcessInfo> cacheGetRunningAppProcesses;

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager am) {
        callGetRunningAppProcessesCount++;
        // Every caller inside the 500 ms window gets the same list instance.
        if (cacheGetRunningAppProcesses != null && System.currentTimeMillis() - cacheGetRunningAppProcessesTime < CACHE_EXPIRED_TIME_FOR_GET_RUNNING_APP_PROCESSES) {
            logCallCount("getRunningAppProcesses", callGetRunningAppProcessesCount, true);
            Log.d(TAG, "getRunningAppProcesses: " + cacheGetRunningAppProcesses);
            return cacheGetRunningAppProcesses;
        }
        // The timestamp is taken just before the query, so the window counts from the start of the
        // read.
        cacheGetRunningAppProcessesTime = System.currentTimeMillis();
        cacheGetRunningAppProcesses = am.getRunningAppProcesses();
        logCallCount("getRunningAppProcesses", callGetRunningAppProcessesCount, false);
        Log.d(TAG, "getRunningAppProcesses: " + cacheGetRunningAppProcesses);
        return cacheGetRunningAppProcesses;
    }

    private static long callGetDefaultSensorCount = 0;
    private static final long CACHE_EXPIRED_TIME_FOR_GET_DEFAULT_SENSOR = 2000;// 2000毫秒缓存期
    private static long cacheGetDefaultSensorTime = 0;
    private static Map<Integer, Sensor> cacheGetDefaultSensor = new HashMap<>();

    public static Sensor getDefaultSensor(SensorManager sm, int type) {
        callGetDefaultSensorCount++;
        // One timestamp is shared by all sensor types, and a fresh query for any type resets the
        // window for all stored types. Example: type 1 is read at 0 ms and type 4 at 1500 ms. A
        // call for type 1 at 3000 ms is still a hit, because the window restarted at 1500 ms.
        if (cacheGetDefaultSensor != null && System.currentTimeMillis() - cacheGetDefaultSensorTime < CACHE_EXPIRED_TIME_FOR_GET_DEFAULT_SENSOR && cacheGetDefaultSensor.containsKey(type)) {
            logCallCount("getDefaultSensor", callGetDefaultSensorCount, true);
            Log.d(TAG, "getDefaultSensor: " + cacheGetDefaultSensor.get(type) + ", type: " + type);
            return cacheGetDefaultSensor.get(type);
        }
        try {
            cacheGetDefaultSensorTime = System.currentTimeMillis();
            Sensor defaultSensor = sm.getDefaultSensor(type);
            // A null result for a missing sensor is stored too, and it counts as cached because
            // the hit test uses containsKey.
            cacheGetDefaultSensor.put(type, defaultSensor);
            logCallCount("getDefaultSensor,type" + type, callGetDefaultSensorCount, false);
            logStackTrace("getDefaultSensor", type);
            return defaultSensor;
        } catch (Exception e) {
            Log.e(TAG, "Error in getDefaultSensor", e);
            throw new RuntimeException(e);
        }
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
        try {
            logStackTrace("getInstalledPackages", flags);
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Error in getInstalledPackages", e);
            throw new RuntimeException(e);
        }
    }


    /**
     * The log tag is the name passed in, so each wrapper's counts appear under their own tag. For
     * sensors the tag includes the type, for example "getDefaultSensor,type1".
     */
    private static void logCallCount(String tag, long count, boolean useCache) {
        Log.i(tag, tag + " called " + count + " times, use cache: " + useCache);
    }

    private static void logStackTrace(String tag, Object... params) {
        Log.i(tag, tag + " called with arguments: " + Arrays.toString(params));
        Log.i(tag, "Call stack trace:");
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Each frame is written as its own error-level line under the given tag.
        for (StackTraceElement element : stackTrace) {
            Log.e(tag, element.toString());
        }
    }

}
