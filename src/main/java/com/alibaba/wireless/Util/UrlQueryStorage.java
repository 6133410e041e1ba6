/*
 * Process-wide holder for one URL query string, held by an eagerly created singleton; an unset or
 * empty value reads back as "".
 */
package com.alibaba.wireless.util;

import android.text.TextUtils;

public class UrlQueryStorage {
    private static UrlQueryStorage instance = new UrlQueryStorage();
    private String urlQuery;

    private UrlQueryStorage() {
        // 防止在外部实例化该类
    }

    public static UrlQueryStorage getInstance() {
        return instance;
    }

    public void setUrlQuery(String urlQuery) {
        this.urlQuery = urlQuery;
    }

    public String getUrlQuery() {
        if (!TextUtils.isEmpty(urlQuery)) {
            return urlQuery;
        } else {
            return "";
        }
    }
}
