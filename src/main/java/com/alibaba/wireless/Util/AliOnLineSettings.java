/*
 * Keeps one JSON settings string in CommonPreferences and answers typed lookups from it. When
 * nothing has been saved, lookups fall back to the bundled asset "wingwebproduct". Each lookup
 * re-reads and re-parses the whole string, so a saveOnlineEnv takes effect on the next call.
 */
package com.alibaba.wireless.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.CommonPreferences;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.nav.util.AssetsReader;

/**
 * 线上配置
 */
public class AliOnLineSettings {

    public static String ONLINE_SETTINGS = "com.alibaba.mobile.common.configcenter.settings";
    private static final String TAG = "AliOnLineSettings";
    private final String mLocalEnvKey = "WIRELESS_ONLINE_ENV_SETTINGS";
    private static AliOnLineSettings instance;

    private AliOnLineSettings() {
    }

    /**
     * Creates the single instance lazily, with no synchronization.
     */
    public static AliOnLineSettings instance() {
        if (instance == null) {
            instance = new AliOnLineSettings();
        }

        return instance;
    }

    public void saveOnlineEnv(String data) {
        CommonPreferences.getInstance(AppUtil.getApplication()).setString(mLocalEnvKey, data);
    }

    public Boolean getOnlineEnvBoolean(String key) {
        String env = CommonPreferences.getInstance(AppUtil.getApplication()).getString(mLocalEnvKey);
        // The stored string takes precedence, and the asset is read only when that string is null
        // or empty. Null is returned when both are empty.
        if (TextUtils.isEmpty(env)) {
            env = AssetsReader.readAssets("wingwebproduct");
        }
        if (TextUtils.isEmpty(env)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSONObject.parseObject(env);
            if (null == jsonObject) {
                return null;
            }
            // fastjson converts the value to Boolean and gives null for a missing key. A parse or
            // conversion failure is logged and also yields null, so callers must handle true,
            // false and null.
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            Log.e(TAG, "json parse error");
        } catch (Exception e) {
            Log.e(TAG, "other Exception");
        }
        return null;
    }

    public String getOnlineEnvStr(String key) {
        String env = CommonPreferences.getInstance(AppUtil.getApplication()).getString(mLocalEnvKey);
        if (TextUtils.isEmpty(env)) {
            env = AssetsReader.readAssets("wingwebproduct");
        }
        if (TextUtils.isEmpty(env)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSONObject.parseObject(env);
            if (null == jsonObject) {
                return null;
            }
            // Non-string values come back in fastjson's string form; a missing key gives null.
            return jsonObject.getString(key);
        } catch (JSONException e) {
            Log.e(TAG, "json parse error");
        } catch (Exception e) {
            Log.e(TAG, "other Exception");
        }
        return null;
    }
}
