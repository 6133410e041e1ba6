/*
 * Sets up crash reporting and safe mode for an Application. Callers set the app key and channel
 * infix first, then call init. init reads the package version name and configures the crash
 * reporter with log dumps, main-thread-only ANR capture, all-thread dumps and deduplication. It
 * fills defaults for an unset key or infix, builds a channel string and enables reporting, then
 * initializes SafeModeManager.
 */
package com.alibaba.wireless.galio;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.lite.R;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.wireless.safemode.SafeModeManager;

public class Galio {
    private final Application mApplication;

    private String mAppKey;
    private String mChannelInfix;

    public static final String TAG = "Galio";

    public Galio(Application application) {
        mApplication = application;
    }

    /**
     * The setters must run before this; values set afterwards are not read again.
     */
    public void init() {
        initCrashHandler();
        initSafeMode();
    }

    /**
     * 设置AppKey
     */
    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    /**
     * 设置渠道号分隔符。
     * 默认 @alibaba_android_
     */
    public void setChannelInfix(String channelInfix) {
        mChannelInfix = channelInfix;
    }

    private void initCrashHandler() {
        // Stays null if the package lookup fails, in which case the reporter gets a null version
        // and no channel is built.
        String appVersion = null;
        try {
            appVersion = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        MotuCrashReporter.getInstance().setAppVersion(appVersion);

        ReporterConfigure configure = new ReporterConfigure();
        configure.setEnableDumpSysLog(true);
        configure.setEnableDumpRadioLog(true);
        configure.setEnableDumpEventsLog(true);

        configure.setEnableCatchANRException(true);
        configure.setEnableANRMainThreadOnly(true);
        configure.setEnableDumpAllThread(true);


        configure.enableDeduplication = true;

        if (TextUtils.isEmpty(mAppKey)) {
            // 如果没有传入AppKey，使用默认AppKey
            mAppKey = "YOUR_APP_KEY";
        }

        if (TextUtils.isEmpty(mChannelInfix)) {
            mChannelInfix = "@alibaba_android_";
        }

        String channel = null;
        if (appVersion != null) {
            try {
                channel = mApplication.getResources().getString(R.string.ttid) + mChannelInfix + appVersion;
            } catch (Exception ex) {
                //ignore
            }
        }

        // The first argument is the key with "@android" appended, for example "k" becomes
        // "k@android".
        MotuCrashReporter.getInstance().enable(mApplication, mAppKey + "@android", mAppKey, appVersion, channel, null, configure);
    }

    private void initSafeMode() {
        SafeModeManager.getInstance().init(mApplication);
    }
}
