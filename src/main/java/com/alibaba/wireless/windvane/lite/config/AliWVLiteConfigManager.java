package com.alibaba.wireless.windvane.lite.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OrangeConfig;

/**
 * Loads the WindVane Lite container settings from remote config (namespace "windvane_lite"): the
 * "apiAuthList" JSON array goes into AliWVLiteApiAuthList, the "urlWhiteList" JSON array into
 * AliWVLiteUrlWhiteList. They are read once at init and again
 * whenever the namespace changes.
 */
public final class AliWVLiteConfigManager {

    public static final String NAMESPACE = "windvane_lite";
    public static final String KEY_API_AUTH_LIST = "apiAuthList";
    public static final String KEY_URL_WHITE_LIST = "urlWhiteList";

    private AliWVLiteConfigManager() {
    }

    public static void initConfig() {
        loadAll();
        OrangeConfig.getInstance().registerListener(new String[]{NAMESPACE}, (namespace, args) -> loadAll());
    }

    static void loadAll() {
        loadAuthList();
        AliWVLiteUrlWhiteList.getInstance().update(readArray(KEY_URL_WHITE_LIST));
    }

    static void loadAuthList() {
        AliWVLiteApiAuthList.getInstance().update(readArray(KEY_API_AUTH_LIST));
    }

    /** The config value as a JSON array; null when absent or not a JSON array. */
    private static JSONArray readArray(String key) {
        String text = OrangeConfig.getInstance().getConfig(NAMESPACE, key, "");
        JSONArray array = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                array = JSON.parseArray(text);
            } catch (Exception ignored) {
                array = null;
            }
        }
        return array;
    }
}
