package com.alibaba.wireless.roc.debug;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * Pretty-prints JSON text for the debug screens.
 */
public final class JsonFormatUtil {

    private JsonFormatUtil() {
    }

    /** The JSON text indented, one member a line; empty text stays as it is. */
    public static String formatJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return json;
        }
        return JSON.toJSONString(JSON.parse(json), true);
    }
}
