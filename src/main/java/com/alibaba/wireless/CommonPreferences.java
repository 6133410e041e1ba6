package com.alibaba.wireless;

import android.content.Context;

/** The app's general settings file ("common_preferences"): flags such as shown guides. */
public class CommonPreferences extends BasePreferences {

    private static final String PREF_NAME = "common_preferences";
    private static volatile CommonPreferences sInstance;

    private CommonPreferences(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CommonPreferences getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CommonPreferences.class) {
                if (sInstance == null) {
                    sInstance = new CommonPreferences(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    protected String getPreferenceName() {
        return PREF_NAME;
    }
}
