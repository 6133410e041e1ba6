package com.alibaba.wireless.cyber.v2.dx;

import android.text.TextUtils;

import com.alibaba.wireless.util.globalSetting.LanguageUtils;

import java.util.Locale;

/**
 * Language for DX templates: the app's chosen language, or the device language when the app has
 * none.
 */
public class AliDXLanguageInterface {

    public String getLanguage() {
        String language = null;
        try {
            language = LanguageUtils.getAppLanguageStr();
        } catch (Throwable ignored) {
        }
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public boolean isLanguage(String language) {
        return language != null && language.equalsIgnoreCase(getLanguage());
    }
}
