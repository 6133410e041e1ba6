// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public final class WpkUtils {
    private static final Map<String, String> FIELDS = new HashMap<>();

    private WpkUtils() {
    }

    public static synchronized void setWpkCommonCustomFields(Map<String, String> fields) {
        if (fields != null) {
            FIELDS.putAll(fields);
        }
    }

    public static synchronized Map<String, String> getWpkCommonCustomFields() {
        return new HashMap<>(FIELDS);
    }
}
