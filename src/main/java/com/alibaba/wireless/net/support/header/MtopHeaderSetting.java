/*
 * Registers custom HTTP headers with the mtop SDK through MtopSetting.setParam in the "HEADER"
 * category and silently ignores any call whose instance id, key or value is null or empty. The
 * two-argument form targets the "INNER" instance, and the i18n setters supply the language and
 * region header names.
 */
package com.alibaba.wireless.net.support.header;

import android.text.TextUtils;

import mtopsdk.mtop.intf.MtopSetting;

public class MtopHeaderSetting {
    public static final String KEY_I18N_LANG = "x-i18n-language";
    public static final String KEY_I18N_REGION = "x-i18n-regionID";

    public static void setCustomHeader(String instanceId, String key, String value) {
        if (!TextUtils.isEmpty(instanceId) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            MtopSetting.setParam(instanceId, "HEADER", key, value);
        }
    }

    public static void setCustomHeader(String key, String value) {
        setCustomHeader("INNER", key, value);
    }

    public static void setI18NLang(String value) {
        setCustomHeader(KEY_I18N_LANG, value);
    }

    public static void setI18NRegion(String value) {
        setCustomHeader(KEY_I18N_REGION, value);
    }
}
