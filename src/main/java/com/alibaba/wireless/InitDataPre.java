package com.alibaba.wireless;

import com.alibaba.wireless.util.AppUtil;

/**
 * The start-up settings file "init_data_config" (shared with the WindVane and developer
 * settings): debug switches read at class load, and the app version of the first start.
 */
public class InitDataPre extends BasePreferences {

    private static final String PREF_NAME = "init_data_config";
    private static final String KEY_FIRST_ENTER_APP_VER = "first_enter_app_ver";

    private static volatile InitDataPre sInstance;

    private InitDataPre() {
        mContext = AppUtil.getApplication();
    }

    public static InitDataPre getInstance() {
        if (sInstance == null) {
            synchronized (InitDataPre.class) {
                if (sInstance == null) {
                    sInstance = new InitDataPre();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected String getPreferenceName() {
        return PREF_NAME;
    }

    /** While the application is not there yet (class-load reads), answers the defaults. */
    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return !ready() ? defValue : super.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return !ready() ? defValue : super.getInt(key, defValue);
    }

    /** Picks up the application once it exists (the instance may be made before it). */
    private boolean ready() {
        if (mContext == null) {
            mContext = AppUtil.getApplication();
        }
        return mContext != null;
    }

    public String getFirstEnterAPPVer() {
        return !ready() ? null : getString(KEY_FIRST_ENTER_APP_VER, null);
    }

    public void setFirstEnterAPPVer(String version) {
        setString(KEY_FIRST_ENTER_APP_VER, version);
    }
}
