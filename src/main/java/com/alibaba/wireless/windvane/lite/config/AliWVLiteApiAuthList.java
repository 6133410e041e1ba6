/*
 * Holds a single, process-wide allowlist that decides whether a given API may be called from a
 * given page URL. update replaces the whole list from a JSON array of objects with "url" and "api"
 * string arrays, where every string is a regular expression. isAgreeAuth grants access only when
 * some entry has a URL pattern matching the entire URL and an API pattern matching the entire API
 * name.
 */
package com.alibaba.wireless.windvane.lite.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Windvane Lite 容器鉴权列表
 */
public class AliWVLiteApiAuthList {
    /**
     * Rebuilt in place by update and read by isAgreeAuth; each entry pairs its URL patterns with
     * its own API patterns.
     */
    private final List<ApiAuthData> apiAuthList = new ArrayList<>();

    private AliWVLiteApiAuthList() {
    }

    public static AliWVLiteApiAuthList getInstance() {
        return InstanceHolder.instance;
    }

    void update(JSONArray data) {
        // Old rules are dropped first, so a null or empty update leaves an empty list and every
        // later check returns false.
        if (!apiAuthList.isEmpty()) {
            apiAuthList.clear();
        }

        if (data == null || data.isEmpty()) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            JSONArray urlArray = jsonObject.getJSONArray("url");
            JSONArray apiArray = jsonObject.getJSONArray("api");
            ApiAuthData authData = new ApiAuthData();

            // 添加url规则
            if (urlArray != null && !urlArray.isEmpty()) {
                for (int j = 0; j < urlArray.size(); j++) {
                    String urlRule = urlArray.getString(j);
                    if (!TextUtils.isEmpty(urlRule)) {
                        authData.urlSet.add(urlRule);
                    }
                }
            }
            // 添加api规则
            if (apiArray != null && !apiArray.isEmpty()) {
                for (int j = 0; j < apiArray.size(); j++) {
                    String apiRule = apiArray.getString(j);
                    if (!TextUtils.isEmpty(apiRule)) {
                        authData.apiSet.add(apiRule);
                    }
                }
            }

            // 支持url和api同时配置，缺一不可
            if (!authData.urlSet.isEmpty() && !authData.apiSet.isEmpty()) {
                apiAuthList.add(authData);
            }
        }
    }

    /**
     * 判断该url下该api是否允许调用
     *
     * @param url 组件所在页面的url
     * @param api api名
     */
    public boolean isAgreeAuth(String url, String api) {
        // A missing URL or API name is always denied.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(api)) {
            return false;
        }

        for (ApiAuthData authData : apiAuthList) {
            if (authData == null) {
                continue;
            }

            for (String urlRule : authData.urlSet) {
                if (url.matches(urlRule)) {
                    for (String apiRule : authData.apiSet) {
                        if (api.matches(apiRule)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The holder class creates the instance lazily on the first getInstance call, and class
     * initialization guarantees that only one instance exists.
     */
    private static final class InstanceHolder {
        static final AliWVLiteApiAuthList instance = new AliWVLiteApiAuthList();
    }

    /**
     * Using sets removes duplicate rule strings within an entry.
     */
    private static class ApiAuthData {
        private final Set<String> urlSet = new HashSet<>();
        private final Set<String> apiSet = new HashSet<>();
    }
}
