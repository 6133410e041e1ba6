package com.alibaba.wireless.v5.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wireless.util.AppUtil;

/**
 * Keeps the last ad of each place on the device: its JSON, when it was saved (server time, ms) and
 * whether the user closed it. Keys are chosen by the caller (AliPublicAd builds them from the
 * place and keyword).
 */
public final class AdStorageService {
    private static final String PREFS = "v5_public_ad";
    private static final AdStorageService INSTANCE = new AdStorageService();

    private AdStorageService() {
    }

    public static AdStorageService getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppUtil.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getAdContent(String key) {
        return prefs().getString(key, null);
    }

    public void saveAdContent(String key, String content) {
        prefs().edit().putString(key, content).apply();
    }

    /** When the ad was saved; 0 when it never was or the stored text is no number. */
    public long getAdTime(String key) {
        try {
            return Long.parseLong(prefs().getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void saveAdTime(String key, String time) {
        prefs().edit().putString(key, time).apply();
    }

    public boolean getCloseTag(String key) {
        return Boolean.parseBoolean(prefs().getString(key, "false"));
    }

    public void saveAdCloseTag(String key, String closed) {
        prefs().edit().putString(key, closed).apply();
    }

    /** True when the stored content differs from the given one (or none is stored). */
    public boolean isNeedUpdate(String key, String content) {
        return !TextUtils.equals(getAdContent(key), content);
    }
}
