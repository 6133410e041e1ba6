/*
 * Holds process-wide debug flags, preference key names, image-load constants and a few fixed
 * settings. Three flags are read from InitDataPre once, when the class loads, so later preference
 * changes are not seen unless a setter is called. Several getters return constants (empty hosts, a
 * five-minute log period, true switches), and some setters store nothing.
 */
package com.alibaba.wireless.util;

import com.alibaba.wireless.InitDataPre;

public class AliSettings {

    public static final String KEY_TOAST_CLICK_LOG = "TOAST_CLICK_LOG";

    public static final String KEY_TAOBAO_IS_DEBUG = "TAOBAO_IS_DEBUG";

    public static final String KEY_WING_IS_DEBUG = "WING_IS_DEBUG";

    public static final String KEY_WING_ALLOW_REMOTE_CACHE = "WING_ALLOW_REMOTE_CACHE";

    public static final String KEY_WING_ALLOW_PERF = "WING_ALLOW_PERF";

    public static final String KEY_SYS_IS_DEBUG = "SYS_IS_DEBUG";

    public static final String KEY_APPMONITOR_SWITCHER = "APPMONITOR_SWITCHER";

    public static final String KEY_MTOP_SPDY_SWITCHER = "MTOP_SPDY_SWITCHER";

    public static final String KEY_HTTPS_SWITCHER = "MTOP_HTTPS_SWITCHER";

    public static final String KEY_LOGIN_ECODE = "LOGIN_ECODE";

    public static final String MODEL_PIC_LOAD = "picLoadModel";

    public static final String MODEL_PRE = "_model_";

    /**
     * These are the image-load levels; MODEL_AUTO (-1) is what getImageLoadModel returns when no
     * picLoadModel value is stored.
     */
    public static final int MODEL_LOW = 1;

    public static final int MODEL_MIDDLE = 2;

    public static final int MODEL_HIGHT = 3;

    public static final int MODEL_AUTO = -1;

    public static final int MODEL_LOW_SCALE = 3;

    public static final int MODEL_MIDDLE_SCALE = 2;

    public static final String OS_VERSION_PREFIX = "android:";

    public static final int MIN_WIDTH = 110;

    /**
     * These fields are volatile, so a change made on one thread is visible to readers on other
     * threads; the public flags below are not volatile.
     */
    private static volatile boolean usePreReleaseServer;
    private static volatile boolean useDebugServer;
    /**
     * Read once from KEY_SYS_IS_DEBUG when the class initializes, with false as the default;
     * setDebug changes only this field and does not write the preference.
     */
    private static volatile boolean debug = InitDataPre.getInstance().getBoolean(KEY_SYS_IS_DEBUG, false);
    public static boolean TOAST_CLICK_LOG = InitDataPre.getInstance().getBoolean(KEY_TOAST_CLICK_LOG, false);
    public static boolean TAO_SDK_DEBUG = InitDataPre.getInstance().getBoolean(KEY_TAOBAO_IS_DEBUG, false);

    public static String GRAY_TIME = null;
    public static String GRAY_INDIVIDUATION = null;
    /**
     * 是否打开appmonitor和趣测的日志
     */
    public static boolean isAppMonitorLogOpen = false;

    public static boolean isUsePreReleaseServer() {
        return usePreReleaseServer;
    }

    public static void setUsePreReleaseServer(boolean usePreReleaseServer) {
        AliSettings.usePreReleaseServer = usePreReleaseServer;
    }

    public static boolean isUseDebugServer() {
        return useDebugServer;
    }

    public static void setUseDebugServer(boolean useDebugServer) {
        AliSettings.useDebugServer = useDebugServer;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debugWarn(String msg) {
        // Shows the message as a toast only while debug is true; otherwise the message is dropped.
        if (debug) {
            ToastUtil.showToast(msg);
        }
    }

    public static void setDebug(boolean debug) {
        AliSettings.debug = debug;
    }

    public static boolean isAppMonitorLogOpen() {
        return isAppMonitorLogOpen;
    }

    public static void setAppMonitorLogOpen(boolean appMonitorLogOpen) {
        AliSettings.isAppMonitorLogOpen = appMonitorLogOpen;
    }

    public static int getLoadModel() {
        return getImageLoadModel();
    }

    public static int getImageLoadModel() {
        // Returns the stored picLoadModel, or MODEL_AUTO when none is stored.
        return InitDataPre.getInstance().getInt(MODEL_PIC_LOAD, MODEL_AUTO);
    }

    public static String getTradeVersion() {
        return "";
    }

    public static void setTradeVersion(String version) {
    }

    public static String getAppKey() {
        return "";
    }

    public boolean isGray() {
        return isGray;
    }

    public void setGray(boolean isGray) {
        this.isGray = isGray;
    }

    /**
     * Unlike the other flags, this is an instance field, so each AliSettings object starts from
     * the value TAO_SDK_DEBUG holds at the time it is constructed.
     */
    private boolean isGray = AliSettings.TAO_SDK_DEBUG;

    public static String getDebugHost() {
        return "";
    }

    public static String getPreReleaseHost() {
        return "";
    }

    public static String getReleaseHost() {
        return "";
    }

    public static void setPreReleaseHost(String preHost) {
    }

    public static int getSendLogTaskPeriod() {
        // 5 * 60 * 1000 = 300000 ms, which is five minutes.
        return 5 * 60 * 1000;
    }

    public static boolean isAppClickLogEnable() {
        return true;
    }

    /**
     * 发送日志时是否使用同步请求
     *
     * @return true
     */
    public static boolean isAppendLogSync() {
        return true;
    }
}
