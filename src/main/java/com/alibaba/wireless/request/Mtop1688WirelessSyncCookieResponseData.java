package com.alibaba.wireless.request;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Cookies to write: each entry of {@code cookieList} is a Set-Cookie string for {@code url}. */
public class Mtop1688WirelessSyncCookieResponseData implements IMTOPDataObject {
    private boolean success;
    private String url;
    private List<String> cookieList;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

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
