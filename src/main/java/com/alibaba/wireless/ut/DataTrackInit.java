/*
 * Sets up UT analytics and the crash reporter for the app from a map of string settings such as
 * app key, channel and version. utInit prepares the base spm and then wires UT to the application,
 * optionally turns on Activity-based page tracking with spm attaching, starts the view tracker and
 * copies optional language, region and preload ids into UT global properties. initMotuCrashMonitor
 * hands the channel, user nick and version to MotuCrashReporter, and configInit passes spm and
 * data configs to their centers.
 */
package com.alibaba.wireless.ut;

import android.app.Application;
import android.util.Log;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.ut.attacher.DataAttachCenter;
import com.alibaba.wireless.ut.constants.GlobalsContext;
import com.alibaba.wireless.ut.core.IDataConfig;
import com.alibaba.wireless.ut.core.ISpmConfig;
import com.alibaba.wireless.ut.spm.SpmDataAttacher;
import com.alibaba.wireless.ut.spm.SpmDataCenter;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.viewtracker.api.TrackerManager;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.lang.reflect.Method;
import java.util.HashMap;

public class DataTrackInit {

    public static final String APPKEY_TAG = "appkey";
    public static final String TTID_TAG = "ttid";
    public static final String VERSION_TAG = "appversion";
    public static final String LANGUAGE_ID = "language_id";
    public static final String REGION_ID = "region_id";
    public static final String PRELOAD_ID = "preload_id";
    public static final String SPM_A = "spm_a";

    private DataTrackInit() {
    }

    /**
     * UT埋点初始化
     *
     * @param initMap     包含appkey、ttid、appversion三个关键信息
     */
    public static void utInit(Application application, final HashMap<String, String> initMap, final boolean isDebug) {
        // spm_a is optional; when present it is set before createBaseSpm runs so the base spm can
        // use it.
        if (initMap != null && initMap.containsKey(SPM_A)) {
            SpmDataCenter.getInstance().setSpmA(initMap.get(SPM_A));
        }
        SpmDataCenter.getInstance().createBaseSpm();
        // This overload always turns on automatic page tracking by passing autoPage true.
        utInit(application, initMap, isDebug, true);
        // debug包通过反射初始化VerifyManager
        if (Global.isDebug()) {
            try {
                // The class is looked up by name and its static getInstance is invoked, so a debug
                // build without that class only logs the failure.
                Class<?> c = Class.forName("com.alibaba.wireless.verify.VerifyManager");
                Method method = c.getDeclaredMethod("getInstance");
                method.setAccessible(true);
                method.invoke(null);
            } catch (Exception e) {
                Log.e("DataTrackInit", "utInit error: ", e);
            }
        }
    }

    /**
     * 初始化埋点是否自动埋点
     *
     * @param initMap     包含appkey、ttid、appversion三个关键信息
     */
    public static void utInit(Application application, final HashMap<String, String> initMap, final boolean isDebug, boolean autoPage) {

        // The anonymous IUTApplication reads initMap each time UT calls a getter, so values come
        // from the map as it is at that moment, and initMap must not be null here.
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {

            @Override
            public String getUTAppVersion() {
                return initMap.get(VERSION_TAG);
            }

            @Override
            public String getUTChannel() {
                return initMap.get(TTID_TAG);
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(initMap.get(APPKEY_TAG));
            }

            @Override
            public boolean isUTLogEnable() {
                return isDebug;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                // Returns true for the crash-handler question and null for the crash listener;
                // crash reporting is set up separately through initMotuCrashMonitor.
                return true;
            }
        });

        // UT's own automatic page tracking is turned off every time; page events come from
        // PageAutoTrack only when autoPage is true.
        UTAnalytics.getInstance().turnOffAutoPageTrack();

        if(autoPage) {
            // The lifecycle callbacks are registered on AppUtil.getApplication(), not on the
            // application argument.
            AppUtil.getApplication().registerActivityLifecycleCallbacks(new PageAutoTrack());
            DataAttachCenter.getInstance().addExtraAttacher("spm", new SpmDataAttacher());
        }
        GlobalsContext.mApplication = application;

        // autoPage is passed for both of the first two flags, so they are either both on or both
        // off.
        TrackerManager.getInstance().init(autoPage, autoPage, isDebug);

        // Only keys present in the map become global properties; a missing language, region or
        // preload id sets nothing.
        if (initMap.containsKey(LANGUAGE_ID)) {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(LANGUAGE_ID, initMap.get(LANGUAGE_ID));
        }
        if (initMap.containsKey(REGION_ID)) {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(REGION_ID, initMap.get(REGION_ID));
        }
        if (initMap.containsKey(PRELOAD_ID)) {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(PRELOAD_ID, initMap.get(PRELOAD_ID));
        }

    }

    /**
     * initMotu
     *
     * @param initMap              map<"ttid"->channel;"appversion"->xx>
     */
    public static void initMotuCrashMonitor(String nick, Application application,
                                            final HashMap<String, String> initMap,
                                            IUTCrashCaughtListener caughtListener) {
        MotuCrashReporter.getInstance().setTTid(initMap.get(TTID_TAG));
        MotuCrashReporter.getInstance().setUserNick(nick);
        MotuCrashReporter.getInstance().setAppVersion(initMap.get(VERSION_TAG));
        MotuCrashReporter.getInstance().setCrashCaughtListener(caughtListener);
        MotuCrashReporter.getInstance().registerLifeCallbacks(application);
    }

    /**
     * config inject
     */
    public static void configInit(ISpmConfig iSpmConfig,IDataConfig iDataConfig){
        SpmDataCenter.getInstance().init(iSpmConfig);
        DataAttachCenter.getInstance().init(iDataConfig);
    }
}
