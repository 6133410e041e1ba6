/*
 * Gradual-rollout gating and typed remote configuration. A device id (utdid) is hashed into one of
 * 10000 buckets and compared against a threshold, which can come from an OrangeConfig key.
 * getConfigValue converts the config string to the type of its default. The utdid is resolved once
 * per process: from the static cache, then SharedPreferences, then UTDevice, and the result is
 * persisted.
 */
package com.alibaba.wireless.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.ut.device.UTDevice;

public class DivineOrangeUtil {

    private static final String TAG = "DOUtil";
    private static final String SP_DEFAULT_UTDID_KEY = "sp_default_utdid_key";
    public static volatile String sUtdid = "";
    private static final int UTDID_AB_TEST_DEFAULT_VALUE = 10000;

    public static boolean isUtdidGreyHit(String namespace, String key, int utdidAbTestValue10000) {
        // 获取灰度值
        int realUTDidAbTestVal = getConfigValue(namespace, key, utdidAbTestValue10000);
        return isUtdidGreyHit(realUTDidAbTestVal);
    }

    public static boolean isUtdidGreyHit(int utdidAbTestValue10000) {
        String utdid = getDefaultSPUtdid(AppUtil.getApplication());
        if(TextUtils.isEmpty(utdid)){
            // 识别不了用户不进行灰度，默认没有命中
            return false;
        }
        // Maps the device to a bucket from 0 to 9999. A threshold of 500 admits buckets 0–499
        // (about 5% of devices), 0 admits none, and 10000 admits all.
        int gDebugVal = Math.abs(utdid.hashCode()) % UTDID_AB_TEST_DEFAULT_VALUE;
        // 判断当前是否命中灰度
        boolean isGreyHit = gDebugVal < utdidAbTestValue10000;
        return isGreyHit;
    }

    public static <T> T getConfigValue(String namespace, String key, T defaultVal) {
        String value;
        try {
            // Passing the default as a string means an absent key parses back to the default. If
            // the config value does not parse as Integer or Long, the NumberFormatException is
            // caught and the original default is returned. Types other than the four handled are
            // always returned unchanged.
            value = OrangeConfig.getInstance().getConfig(namespace, key, String.valueOf(defaultVal));
            if (defaultVal instanceof String) {
                defaultVal = (T) String.valueOf(value);
            } else if (defaultVal instanceof Integer) {
                defaultVal = (T) Integer.valueOf(value);
            } else if (defaultVal instanceof Boolean) {
                // Any text other than a case-insensitive "true" becomes false.
                defaultVal = (T) Boolean.valueOf(value);
            } else if (defaultVal instanceof Long) {
                defaultVal = (T) Long.valueOf(value);
            }
        } catch (Throwable e) {
            AdapterForTLog.logw(TAG, "get error", e);
        }
        AdapterForTLog.logd(TAG, "get group:" + namespace + " key:" + key + " v:" + defaultVal);
        return defaultVal;
    }

    public static String getDefaultSPUtdid(Application application) {
        String utdid = "";
        // The volatile static cache avoids reading preferences after the first successful lookup.
        if (!TextUtils.isEmpty(sUtdid)) {
            utdid = sUtdid;
        } else {
            if (null != application) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(application);
                utdid = sp.getString(SP_DEFAULT_UTDID_KEY, "");
                sUtdid = utdid;
                if (TextUtils.isEmpty(utdid)) {
                    // Fetched only when nothing was stored, then saved so later launches reuse the
                    // same id. With a null application, "" is returned and isUtdidGreyHit reports
                    // no hit.
                    utdid = UTDevice.getUtdid(application);
                    sUtdid = utdid;
                    sp.edit().putString(SP_DEFAULT_UTDID_KEY, utdid).apply();
                }
            } else {
                AdapterForTLog.logw(TAG, "ab get utdid fail");
            }
        }
        return utdid;
    }
}
