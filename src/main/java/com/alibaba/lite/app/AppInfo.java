/*
 * Gives code that reads IAppInfo the application's identity: the Application, package name, a
 * fixed version name and code, TTID, app key, launcher icon id and an emulator check. The values
 * are kept in static fields, so every instance shares them. AppConfigInitializer sets the
 * application, TTID and key at startup. If the key is still empty when read, it is filled from the
 * security guard store.
 */
package com.alibaba.lite.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.info.IAppInfo;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.util.AppBaseUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

class AppInfo implements IAppInfo {

    /**
     * The setters below write these statics, so a value set through one instance is visible
     * through any other.
     */
    private static Application application;
    public static volatile boolean isFromOtherApp = false;
    public volatile static int activityCount = 0;
    public static String appKey;
    private static String ttid;

    @Override
    public Application getApplication() {
        if (null != application) {
            return application;
        }
        return null;
    }

    public void setApplication(Application application) {
        this.application = application;
        AppBaseUtil.setApplication(application);
    }

    @Override
    public String getVersionName() {
        return "2.2.8";
    }

    @Override
    public String getPackageName() {
        // Throws NullPointerException if called before setApplication.
        return application.getPackageName();
    }

    public void setAppKey(String appKey) {
        AppInfo.appKey = appKey;
    }

    @Override
    public String getAppKey() {
        // A null or empty key falls back to index 0 of the security store, and the result is kept
        // in the static field for later calls.
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }

        SecurityGuardManager guardManager = SecurityGuardManager.getInstance(getApplication());
        // 初始化 AppKey
        appKey = guardManager.getStaticDataStoreComp().getAppKeyByIndex(0);
        return appKey;
    }

    @Override
    public int getVersionCode() {
        return 128;
    }

    @Override
    public int getPackageIcon() {
        // Reads the icon resource id from the app's own ApplicationInfo. Any failure is logged and
        // 0 is returned.
        try {
            PackageManager pm = application.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
            ApplicationInfo ai = pi.applicationInfo;
            return ai.icon;
        } catch (Exception e) {
            com.alibaba.wireless.core.util.Log.e("VersionUtil", e.getMessage(), e);
        }
        return 0;
    }


    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    @Override
    public String getTTID() {
        return ttid;
    }

    @Override
    public boolean isSimulator() {
        // With no application there is nothing to query, so the device is reported as not an
        // emulator.
        if (application == null) {
            return false;
        }
        try {
            return com.alibaba.wireless.security.open.SecurityGuardManager.getInstance(application)
                    .getSimulatorDetectComp().isSimulator();
        } catch (SecException e) {
            android.util.Log.e("AppInfo", "isSimulator: ", e);
        }
        return false;
    }

    @Override
    public boolean disableAPM() {
        return false;
    }
}
