/*
 * Singleton over a named preference store that holds the web container's switches and the last
 * cache-clear time. Every accessor maps one key constant to the base class's getBoolean/setBoolean
 * or getLong/setLong, and the store is named by getPreferenceName. Each getter supplies its own
 * default: false for every boolean flag except forced HTTPS, which defaults to true, and 0 for the
 * clear-cache time. Other classes read these values, for example UriUtils for the HTTPS upgrade
 * and AliWVGlobalScriptsManager for the debug script.
 */
package com.alibaba.wireless.windvane.sp;

import com.alibaba.wireless.BasePreferences;
import com.alibaba.wireless.util.AppUtil;

public class WVSp extends BasePreferences {
    private static WVSp mInstance;

    private static final String PREF_NAME = "init_data_config";
    /**
     * These two keys are public so that other code can refer to the same entries; the remaining
     * keys are only reachable through the accessors below.
     */
    public static final String IS_USE_SYSTEM = "ali_wv_is_use_system";
    public static final String IS_USE_UC_NETWORK = "ali_wv_is_use_uc_net";
    private static final String USE_INTERCEPT = "ali_wv_use_intercept";
    private static final String USE_HTTPS = "ali_wv_use_https";
    private static final String IS_DEBUGGABLE = "ali_wv_is_debuggable";
    private static final String LAST_CLEAR_CACHE_TIME = "ali_wv_last_clear_cache_time";
    private static final String AIR_DOMAIN_FORCE_GREY = "ali_wv_air_domain_force_grey";
    private static final String IS_USE_ERUDA = "ali_wv_is_use_eruda";

    /**
     * The application context is used so that the long-lived singleton holds no reference to an
     * Activity.
     */
    private WVSp() {
        mContext = AppUtil.getApplication();
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and each later call returns
     * that same object.
     */
    public static synchronized WVSp getInstance() {
        if (mInstance == null) {
            mInstance = new WVSp();
        }
        return mInstance;
    }

    public void setUseSystem(boolean useSys) {
        setBoolean(IS_USE_SYSTEM, useSys);
    }

    public boolean isUseSystem() {
        return getBoolean(IS_USE_SYSTEM, false);
    }

    public void setUCNet(boolean useUc) {
        setBoolean(IS_USE_UC_NETWORK, useUc);
    }

    public boolean isUseUCNet() {
        return getBoolean(IS_USE_UC_NETWORK, false);
    }

    @Override
    protected String getPreferenceName() {
        return PREF_NAME;
    }

    public boolean isStopIntercept() {
        return getBoolean(USE_INTERCEPT, false);
    }

    /**
     * Returns the value read back after writing, so the caller sees what the store now reports
     * rather than the argument it passed.
     */
    public boolean setStopIntercept(boolean isStopIntercept) {
        setBoolean(USE_INTERCEPT, isStopIntercept);
        return isStopIntercept();
    }

    public boolean setForceHttps(boolean forceHttps) {
        setBoolean(USE_HTTPS, forceHttps);

        return getForceHttps();
    }

    public boolean getForceHttps() {
        // Defaults to true, so http URLs are upgraded by UriUtils.changeUrlSchemeToHttps until
        // this is explicitly set to false.
        return getBoolean(USE_HTTPS, true);
    }

    public void setReleaseDebugable(boolean isDebugable) {
        setBoolean(IS_DEBUGGABLE, isDebugable);
    }

    public boolean isReleaseDebugable() {
        return getBoolean(IS_DEBUGGABLE, false);
    }

    public void setLastClearCacheTime(long time) {
        setLong(LAST_CLEAR_CACHE_TIME, time);
    }

    public long getLastClearCacheTime() {
        // 0 means no clear-cache time has been stored yet.
        return getLong(LAST_CLEAR_CACHE_TIME, 0L);
    }

    public void setAirDomainForceGrey(boolean flag) {
        setBoolean(AIR_DOMAIN_FORCE_GREY, flag);
    }

    public boolean isAirDomainForceGrey() {
        return getBoolean(AIR_DOMAIN_FORCE_GREY, false);
    }

    public void setUseEruda(boolean useEruda) {
        setBoolean(IS_USE_ERUDA, useEruda);
    }

    public boolean isUseEruda() {
        return getBoolean(IS_USE_ERUDA, false);
    }

}
