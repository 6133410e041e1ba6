/*
 * Answers whether a URL may stay in the Lite container. update swaps the configured rules under
 * the instance lock, and isWhiteUrl reads them under the same lock. A URL is checked in order: it
 * must be http(s) with a host, then the trusted-domain check, then each rule in config order,
 * stopping at the first match.
 */
package com.alibaba.wireless.windvane.lite.config;

import android.net.Uri;
import android.taobao.windvane.WindVaneSDK;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Windvane Lite 容器的 URL 白名单：白名单内的 http(s) 页面留在 Lite 容器内打开，其他交给外层路由。
 * 放行容器信任的域名（WindVaneSDK.isTrustedUrl），以及远程配置 "urlWhiteList" 中的规则：
 * 规则是域名（匹配该域名及其子域名）或以 "^" 开头的正则（匹配整个 url）。
 */
public class AliWVLiteUrlWhiteList {
    private final List<String> mRules = new ArrayList<>();

    private AliWVLiteUrlWhiteList() {
    }

    public static AliWVLiteUrlWhiteList getInstance() {
        return InstanceHolder.instance;
    }

    /** Replaces the configured rules; null or empty data leaves only the trusted domains. */
    synchronized void update(JSONArray data) {
        // Clearing first means a config that is missing or not an array drops every earlier rule.
        mRules.clear();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            String rule = data.getString(i);
            if (!TextUtils.isEmpty(rule)) {
                mRules.add(rule.trim());
            }
        }
    }

    public synchronized boolean isWhiteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // For example, a mailto or relative URL returns false before any rule is tried.
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        if (WindVaneSDK.isTrustedUrl(url)) {
            return true;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String rule : mRules) {
            if (rule.startsWith("^")) {
                try {
                    // matches needs the whole URL to fit the pattern, not just a part of it.
                    if (url.matches(rule)) {
                        return true;
                    }
                } catch (RuntimeException ignored) {
                    // a bad pattern grants nothing
                }
            } else {
                String domain = rule.toLowerCase(Locale.ROOT);
                // Both sides are lowercased, and a subdomain must end with a dot plus the rule. So
                // the rule "example.com" grants example.com and m.example.com but not
                // badexample.com.
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final class InstanceHolder {
        static final AliWVLiteUrlWhiteList instance = new AliWVLiteUrlWhiteList();
    }
}
