package com.alibaba.wireless.image.quality;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.util.AppUtil;

/**
 * Keeps the image strategy config on the device (as JSON in the "image_strategy" preferences),
 * so a config received once is used from the next start on. Without a stored config the default
 * applies: sizes unscaled, the 1688 CDN hosts parsed as CDN URLs.
 */
public final class ImageDBMgr {

    private static final String TAG = "ImageDBMgr";
    private static final String PREF_NAME = "image_strategy";
    private static final String KEY_CONFIG = "strategy_config";

    static final String[] DEFAULT_CDN_HOSTS = {"cbu01.alicdn.com", "img.alicdn.com", "gw.alicdn.com"};

    private ImageDBMgr() {
    }

    public static ImageConfig getStrategyData() {
        SharedPreferences sp = prefs();
        String json = sp == null ? null : sp.getString(KEY_CONFIG, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                ImageConfig stored = JSON.parseObject(json, ImageConfig.class);
                if (stored != null) {
                    return stored;
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "stored image strategy unreadable, using default", e);
            }
        }
        return defaultConfig();
    }

    public static boolean saveStrategyData(ImageConfig config) {
        SharedPreferences sp = prefs();
        if (sp == null || config == null) {
            return false;
        }
        return sp.edit().putString(KEY_CONFIG, JSON.toJSONString(config)).commit();
    }

    public static ImageConfig defaultConfig() {
        ImageConfig config = new ImageConfig();
        config.setDivideNum(1);
        config.setMultiplyNum(1);
        for (String host : DEFAULT_CDN_HOSTS) {
            config.getDetails().put(host, new ImageConfig.ImageConfigDetail());
        }
        return config;
    }

    private static SharedPreferences prefs() {
        Context context = AppUtil.getApplication();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
