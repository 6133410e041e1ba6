/*
 * Application base that records the process start time in its constructor, publishes itself as a
 * static singleton and caches the package name in onCreate. It installs MultiDex when the base
 * context is attached. Version strings are built from the package manager's info for this package:
 * getVersion joins them with the cached package name, and isFirstEnterApp compares that string
 * with the version stored at first entry. getInstance and PACKAGE_NAME stay null until onCreate
 * has run.
 */
package com.alibaba.wireless;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.wireless.compact.AliPanguApplication;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;

public class AliBaseApplication extends AliPanguApplication {
    public static final String TAG = AliBaseApplication.class.getSimpleName();
    /**
     * Set once per construction, before any lifecycle callback of this application, so it marks
     * the earliest point this class sees.
     */
    public static long appStartTime;

    public AliBaseApplication() {
        super();
        appStartTime = System.currentTimeMillis();
    }

    public static AliBaseApplication getInstance() {
        return mInstance;
    }

    protected static AliBaseApplication mInstance;

    public static String PACKAGE_NAME;

    public void onCreate() {

        super.onCreate();
        mInstance = this;
        initPackageName();
    }

    private void initPackageName() {
        PACKAGE_NAME = getPackageName();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // The install is wrapped so that a MultiDex failure is only logged and attaching
            // continues.
            MultiDex.install(this);
        } catch (Throwable e) {
            Log.e(TAG, "MultiDex.install error:", e);
        }
    }

    /**
     * The result has the form "package:version". For example, versionName "1.2.3" (5 characters,
     * not over 8) with versionCode 42 gives "pkg:1.2.3_42". If the package lookup throws, only the
     * "package:" prefix is returned.
     */
    public String getVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append(PACKAGE_NAME).append(":");
        try {
            String mVersionName = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
            // Long version names are used as-is; short ones get the version code appended
            if (mVersionName != null && mVersionName.length() > 8) {
                sb.append(mVersionName);
            } else {
                int mVersionNumber = getPackageManager().getPackageInfo(
                        getPackageName(), 0).versionCode;
                sb.append(mVersionName);
                sb.append("_");
                sb.append(mVersionNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public String getV5Version() {
        StringBuilder sb = new StringBuilder();
        try {
            String mVersionName = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
            // An empty or missing version name falls back to "5.0.0", while a failed lookup
            // returns an empty string.
            if (mVersionName != null && mVersionName.length() > 0) {
                sb.append(mVersionName);
            } else {
                sb.append("5.0.0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public boolean isFirstEnterApp() {
        String version = InitDataPre.getInstance().getFirstEnterAPPVer();
        // True when no version was recorded or the recorded one differs from getVersion, so any
        // change of version name or code counts as a new first entry.
        return (TextUtils.isEmpty(version) || !version.equals(getVersion()));
    }

    public String getDeviceUUIDString() {
        return DeviceIDManager.getInstance().getDeviceID(AppUtil.getApplication());
    }

}
