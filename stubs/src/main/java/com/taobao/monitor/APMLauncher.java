// Stand-in for the APM SDK: starts the local APM (ApmImpl) on the Application.
package com.taobao.monitor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.taobao.application.common.impl.ApmImpl;
import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.impl.data.GlobalStats;

import java.util.HashMap;
import java.util.Map;

public class APMLauncher {
    private static volatile boolean sInitialized;
    private static Application sApplication;
    private static final Map<String, Object> PARAMS = new HashMap<>();

    /** Once per Application (a new Application object is a new process start); again for the same one does nothing. */
    public static synchronized void init(Application application, Map<String, Object> params) {
        if (application == null || application == sApplication) return;
        sApplication = application;
        sInitialized = true;
        if (params != null) PARAMS.putAll(params);
        if (GlobalStats.launchStartTime == 0) GlobalStats.launchStartTime = SystemClock.uptimeMillis();
        Global.instance().setContext(application);
        readLaunchHistory(application, params == null ? null : params.get("appVersion"));
        ApmImpl.instance().attach(application);
    }

    /** First install: no launch stored yet; first launch: first start of this app version. */
    private static void readLaunchHistory(Application application, Object appVersion) {
        SharedPreferences sp = application.getSharedPreferences("apm_launch", Context.MODE_PRIVATE);
        String version = appVersion == null ? "" : String.valueOf(appVersion);
        GlobalStats.isFirstInstall = !sp.contains("last_version");
        GlobalStats.isFirstLaunch = !version.equals(sp.getString("last_version", null));
        sp.edit().putString("last_version", version).apply();
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static synchronized Object getParam(String key) {
        return PARAMS.get(key);
    }
}
