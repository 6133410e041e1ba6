package com.alibaba.wireless.windvane.config;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Decides per page whether the web container's progress bar is forbidden. A page forbids it
 * with the query parameter "forbidProgressBar=true"; remote config (namespace "windvane_config")
 * can forbid it for whole hosts ("progressBarForbiddenHosts") or URLs without query
 * ("progressBarForbiddenUrls"), each a JSON array of strings.
 */
public class AliWVLoadingConfig {

    public static final String PARAM_FORBID_PROGRESS_BAR = "forbidProgressBar";
    static final String KEY_FORBIDDEN_HOSTS = "progressBarForbiddenHosts";
    static final String KEY_FORBIDDEN_URLS = "progressBarForbiddenUrls";

    private AliWVLoadingConfig() {
    }

    public static AliWVLoadingConfig getInstance() {
        return InstanceHolder.instance;
    }

    /** False for a null URI. */
    public boolean isProgressBarForbidden(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (uri.isHierarchical() && "true".equalsIgnoreCase(uri.getQueryParameter(PARAM_FORBID_PROGRESS_BAR))) {
            return true;
        }
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host) && contains(KEY_FORBIDDEN_HOSTS, host)) {
            return true;
        }
        String urlWithoutQuery = uri.buildUpon().clearQuery().fragment(null).build().toString();
        return contains(KEY_FORBIDDEN_URLS, urlWithoutQuery);
    }

    private static boolean contains(String key, String value) {
        String config = AliWVOrangeConfigManager.getConfig(key, null);
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            JSONArray array = JSONObject.parseArray(config);
            return array != null && array.contains(value);
        } catch (Exception e) {
            return false;
        }
    }

    private static final class InstanceHolder {
        static final AliWVLoadingConfig instance = new AliWVLoadingConfig();
    }
}
