/*
 * Finds the current process name and whether it is the app's main process, caching both in static
 * fields. getProcessName first asks ActivityThread through ReflectUtils. Only when that gives null
 * does it match android.os.Process.myPid() against the running process list. isMainProcess
 * compares that name with the package name.
 */
package com.alibaba.uniapi.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.analytics.utils.ReflectUtils;
import com.alibaba.lite.adapter.SecurityMethodCallCache;

import java.util.List;

public class ProcessUtils {
    public static final String ACTIVITY_THREAD = "android.app.ActivityThread";
    public static final String CURRENT_ACTIVITY_THREAD = "currentActivityThread";
    public static final String GET_PROCESS_NAME = "getProcessName";

    /**
     * A null value means not computed yet. Once set, the value is kept for the life of the
     * process.
     */
    private static Boolean isMainProcess = null;
    private static Boolean isLiteProcess = null;

    private static String currentProcessName;

    public static String getProcessName(Context context) {
        try {
            // The cache is used only when non-empty, so an empty name causes a fresh lookup on the
            // next call.
            if (currentProcessName != null && currentProcessName.length() > 0) {
                return currentProcessName;
            }
            try {
                Object object = ReflectUtils.invokeMethod(ACTIVITY_THREAD, CURRENT_ACTIVITY_THREAD);
                currentProcessName = (String) ReflectUtils.invokeMethod(object, GET_PROCESS_NAME);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The fallback runs only when reflection gave null. An empty string from reflection
            // skips it and is returned as is.
            if (currentProcessName == null) {
                if (context == null) {
                    return null;
                }

                int pid = android.os.Process.myPid();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> rappList = SecurityMethodCallCache.getRunningAppProcesses(am);
                if (rappList == null) {
                    return null;
                } else {
                    // Takes the processName of the entry whose pid equals ours. If no entry
                    // matches, the name stays null and null is returned.
                    for (ActivityManager.RunningAppProcessInfo procInfo : rappList) {
                        if (procInfo.pid == pid) {
                            currentProcessName = procInfo.processName;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentProcessName;
    }

    public static boolean isMainProcess(Context context) {
        // Under Robolectric (Build.MODEL equal to "robolectric", any case) this returns true
        // without a lookup and without touching the cache.
        if (isInTestProcess()) {
            return true;
        }

        // 为了缓解同步IPC，保存缓存
        if (isMainProcess == null) {
            String mainProcessName = getProcessName(context);
            // A null context or a failed name lookup caches false, so after such a first call
            // every later call returns false.
            if (context != null && TextUtils.equals(mainProcessName, context.getPackageName())) {
                isMainProcess = true;
            } else {
                isMainProcess = false;
            }
        }
        return isMainProcess;
    }

    public static boolean isInTestProcess() {
        return "robolectric".equalsIgnoreCase(Build.MODEL);
    }

}
