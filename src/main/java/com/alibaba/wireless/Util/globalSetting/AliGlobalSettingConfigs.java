/*
 * Reports fixed region and language settings, "CN" and "zh". On the first read of each in a
 * process, it records the device's system country or language. The record goes to private shared
 * preferences named by SCENE. A tracking event is posted two seconds later through Handler_ only
 * when no non-empty value was stored before. The setters accept values but keep nothing, and the
 * display names are fixed strings.
 */
package com.alibaba.wireless.util.globalSetting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.taobao.tao.log.TLog;

import java.util.HashMap;

public class AliGlobalSettingConfigs {
    /**
     * These flags make tracking run at most once per process for each code; the returned value is
     * the same either way.
     */
    private static boolean isGetRegionCode = false; // 是否已经读取过RegionCode
    private static boolean isGetLanguageCode = false; // 是否已经读取过LanguageCode

    private static final String SCENE = "AliGlobalSettingConfigs";

    /**
     * The first call also runs dataTrackRegionCode, which reads shared preferences on the calling
     * thread.
     */
    public static String getRegionCode() {
        if (isGetRegionCode) {
            return "CN";
        }

        // The flag is set before tracking, so an exception inside tracking is not retried by later
        // calls.
        isGetRegionCode = true;
        dataTrackRegionCode();

        return "CN";
    }

    public static String getLanguageCode() {
        if (isGetLanguageCode) {
            return "zh";
        }

        isGetLanguageCode = true;
        dataTrackLanguage();

        return "zh";
    }


    /**
     * Ignores its argument; getRegionCode keeps returning "CN".
     */
    public static void setRegionCode(String regionCode) {
    }

    public static String getRegionName() {
        String name = "中国大陆";
        return name;
    }

    public static void setLanguageCode(String languageCode) {
    }

    public static String getLanguageName() {
        String name = "简体中文";
        return  name;
    }

    private static SharedPreferences getSharedPreferences() {
        return AppUtil.getApplication().getSharedPreferences(SCENE, Activity.MODE_PRIVATE);
    }

    private static void setSharedPreferences(String key, String value) {
        SharedPreferences preferences = getSharedPreferences();
        if (null == preferences) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply commits to memory now and writes to disk asynchronously, so the call returns at
        // once.
        editor.apply();
    }

    /**
     * Uses the first locale of the app configuration on API 24 and above, and the older single
     * locale field below that; on an exception the result stays "" after a log line.
     */
    private static String getSysCountryCode() {
        String sysCountryCode = "";// 系统设置的国家编码
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sysCountryCode = AppUtil.getApplication().getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                sysCountryCode = AppUtil.getApplication().getResources().getConfiguration().locale.getCountry();
            }
        } catch (Exception e) {
            TLog.logi(SCENE, "getCountryCode: exception", "");
        }
        TLog.logi(SCENE, "getCountryCode: ", sysCountryCode);

        return sysCountryCode;
    }

    /**
     * Same approach as getSysCountryCode, but for the language part of the locale, with the same
     * "" fallback.
     */
    private static String getSysCountryLanguage() {
        String sysCountryCode = "";// 系统设置的语言编码
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sysCountryCode =  AppUtil.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                sysCountryCode =  AppUtil.getApplication().getResources().getConfiguration().locale.getLanguage();
            }
        } catch (Exception e) {
            TLog.logi(SCENE, "getLanguageCode: exception", "");
        }
        TLog.logi(SCENE, "getLanguageCode: ", sysCountryCode);

        return sysCountryCode;
    }

    /**
     * Once a non-empty region is stored, this returns without tracking. If the system country is
     * "", the stored empty value does not count, so tracking runs again on a later process start.
     */
    private static void dataTrackRegionCode() {
        String localUserRegion = getSharedPreferences().getString("systemRegionCode", "");
        if (!TextUtils.isEmpty(localUserRegion)) {
            return;
        }

        setSharedPreferences("systemRegionCode", getSysCountryCode());
        final HashMap<String, String> args = new HashMap<>();
        // Reads the country a second time instead of reusing the stored value; the map is final so
        // the delayed Runnable can capture it.
        args.put("systemRegionCode", getSysCountryCode());
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataTrack.getInstance().customEvent("", "init_regioncode", args);
            }
        }, 2000);
    }

    /**
     * Same once-only flow as dataTrackRegionCode, for the system language, stored under
     * systemLanguageCode and tracked as init_languagecode.
     */
    private static void dataTrackLanguage() {
        String localUserLanguage = getSharedPreferences().getString("systemLanguageCode", "");
        if (!TextUtils.isEmpty(localUserLanguage)) {
            return;
        }

        setSharedPreferences("systemLanguageCode", getSysCountryLanguage());
        final HashMap<String, String> args = new HashMap<>();
        args.put("systemLanguageCode", getSysCountryLanguage());
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataTrack.getInstance().customEvent("", "init_languagecode", args);
            }
        }, 2000);
    }
}
