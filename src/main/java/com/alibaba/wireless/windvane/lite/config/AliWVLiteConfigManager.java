package com.alibaba.wireless.windvane.lite.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.orange.OrangeConfig;

/**
 * Loads the WindVane Lite container settings from remote config (namespace "windvane_lite"): the
 * "apiAuthList" JSON array goes into AliWVLiteApiAuthList. It is read once at init and again
 * whenever the namespace changes.
 */
public final class AliWVLiteConfigManager {

    public static final String NAMESPACE = "windvane_lite";
    public static final String KEY_API_AUTH_LIST = "apiAuthList";

    private AliWVLiteConfigManager() {
    }

    public static void initConfig() {
        loadAuthList();
        OrangeConfig.getInstance().registerListener(new String[]{NAMESPACE}, (namespace, args) -> loadAuthList());
    }

    static void loadAuthList() {
        String text = OrangeConfig.getInstance().getConfig(NAMESPACE, KEY_API_AUTH_LIST, "");
        JSONArray array = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                array = JSON.parseArray(text);
            } catch (Exception ignored) {
                array = null;
            }
        }
        AliWVLiteApiAuthList.getInstance().update(array);
    }
}
