package com.alibaba.wireless.config;

import java.util.List;

/** Alipay cookies the server hands out: Set-Cookie strings for {@code url}. */
public class AliPayCookie {
    private String url;
    private List<String> cookieList;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getCookieList() {
        return cookieList;
    }

    public void setCookieList(List<String> cookieList) {
        this.cookieList = cookieList;
    }
}
